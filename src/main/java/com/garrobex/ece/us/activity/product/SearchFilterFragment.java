/*
 * Drives the side filter panel of a product search screen: price range, in-stock and GSA
 * checkboxes, two sort spinners, and pop-up lists for warehouse, manufacturer, family, category
 * and attribute values. Starting values come from the argument map and from shared TempData
 * fields, with saved preferences as a fallback. Choices are written into tempMap, checkMap and
 * selectedItem and back into TempData, and each change sets isUpdate. On the show button, a
 * changed filter makes toSearch check the prices and swap in a ProductListFragment built from
 * tempMap; otherwise the sliding menu just shows the current content. Keyword and sort events from
 * EventBus reset the filters or move the spinners to match.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.AttItemListAdapter;
import com.garrobex.ece.us.adapter.AttListAdapter;
import com.garrobex.ece.us.adapter.CatListAdapter;
import com.garrobex.ece.us.adapter.FamilyListAdapter;
import com.garrobex.ece.us.adapter.VenderListAdapter;
import com.garrobex.ece.us.adapter.WarehouseAdapter;
import com.garrobex.ece.us.bean.SearchEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeEntity;
import com.garrobex.ece.us.vo.AttributeItemEntity;
import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.CatFacetEntity;
import com.garrobex.ece.us.vo.FamilyFacetEntity;
import com.garrobex.ece.us.vo.VendFacetEntity;
import com.garrobex.ece.us.vo.WarehouseVo;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchFilterFragment extends Fragment {
    private static final String TAG = "SearchMainFragmentActivity";
    /**
     * Holds the last instance built by newInstance.
     */
    private static SearchFilterFragment instance = null;

    private FragmentManager fragmentManager;

    /**
     * When fromWay equals this value, clearSelected keeps the family and category choice and the
     * family and category click handlers ignore taps, so that choice stays fixed.
     */
    private static final String fromWayType = "productCategrories";

    /**
     * Compared with TempData.countryType in onCreateView to choose which SharedPreferences file
     * holds the saved search settings.
     */
    private static final String packCountryCA = "PackageCA";
    private static final String packCountryUS = "PackageUS";

    private TextView clearAll;
    private TextView showButton;
    private EditText priceFrom;
    private EditText priceTo;
    private CheckBox inStockOnlyBox;

    private Spinner sortBySpinner;
    private Spinner sortDirectionSpinner;

    private LinearLayout showSearchPage;
    private CheckBox settingGsa;
    private LinearLayout showGSASetting;
    private ImageView gsaLine;

    private LinearLayout warehouse;
    private LinearLayout showVederLayout;
    private LinearLayout showFamilyLayout;
    private LinearLayout showCatLayout;
    private TextView showWarehouse;
    private TextView showVender;
    private TextView showFamily;
    private TextView showCat;

    private TextView selectVender;
    private TextView selectFamily;
    private TextView selectCat;

    /**
     * Selected attribute values, keyed and valued by the same "attrID,valueID" string;
     * buildAttList matches its values to tick items, and toSearch sends the map itself as
     * attributeValuePair.
     */
    private Map<String, String> checkMap = new HashMap<String, String>();
    /**
     * Maps an attribute ID to the comma-terminated text of its chosen values, which is shown as
     * that attribute's select value in the list.
     */
    private Map<String, String> selectedItem = new HashMap<String, String>();
    /**
     * Working text for the attribute pop-up that is open; each ticked value is added in front as
     * "value,".
     */
    private String selectMessage = "";

    //Sort
    private String[] sortBy = UserData.sortValue;
    /**
     * Parallel to sortBy: the spinner shows sortBy[i] but stores sortByKey[i] in
     * TempData.tempSortby, so both arrays must keep the same order and length.
     */
    private String[] sortByKey = UserData.sortField;
    /**
     * The direction spinner stores the display text itself in TempData.tempSortdirection, so there
     * is no separate key array.
     */
    private String[] sortDirection = UserData.sortDirectionValue;
    private FrameLayout showTitle;
    private ListView attributeList;
    private LinearLayout showAttList;

    /**
     * Screen size read in onCreateView; buildSearchSetting and both pop-up builders size views
     * from it, so it has to be filled before they run.
     */
    public DisplayMetrics dm;

    /**
     * The search criteria: starts as the argument map, is replaced by the activity's searchMap on
     * a keyword event, and is edited by the list handlers before toSearch passes it to the next
     * ProductListFragment.
     */
    private HashMap<String, Object> tempMap = new HashMap<String, Object>();
    private List<WarehouseVo> listWarehouseData = new ArrayList<WarehouseVo>();
    private List<VendFacetEntity> vendFacetListData = new ArrayList<VendFacetEntity>();
    private List<AttributeEntity> attListData = new ArrayList<AttributeEntity>();
    private List<FamilyFacetEntity> familyListData = new ArrayList<FamilyFacetEntity>();
    private List<CatFacetEntity> catListData = new ArrayList<CatFacetEntity>();
    private View view;
    private VenderListAdapter vendListAdapter;
    private FamilyListAdapter familyAdapter;
    private CatListAdapter catAdapter;
    private AttListAdapter attListAdapter;

    public PopupWindow popupWindow;
    private WarehouseAdapter warehouseAdapter;//warehouse

    private String keyword = "";
    private String vendorNo = "";
    private String familyId = "";
    private String catId = "";
    private String fromWay = "";

    /**
     * Codes passed to createListPoPWindom to pick which list the pop-up shows and which click
     * handler it gets.
     */
    private int vendorType = 1;
    private int familyType = 2;
    private int catType = 3;
    private int warehouseType = 4;
    private AttributeListEntity attributeListEntity;
    /**
     * Positions of the last family and category taps, used to clear the old row's mark when
     * another row is chosen; both start at 0 on a new fragment.
     */
    private int selectFamilyIndex;
    private int selectCatIndex;
    /**
     * Set whenever a filter may differ from the last search; the show button searches only when it
     * is true. Reset to false each time the view is created.
     */
    private Boolean isUpdate = false;

    SharedPreferences preference;

    /**
     * LocNo of the chosen warehouse, or empty when none is chosen; at most one warehouse is chosen
     * at a time.
     */
    private String selectWarehouseLoc = "";

    /**
     * Stores the criteria map under the key mMap in the arguments, where onCreateView reads it
     * back.
     */
    public static SearchFilterFragment newInstance(HashMap<String, Object> mMap) {

        instance = new SearchFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable("mMap", mMap);
        instance.setArguments(args);

        return instance;
    }

    /**
     * The order matters: dm is filled before buildSearchSetting sizes the spinners, tempMap is
     * read before getSearchMessage, and getSearchMessage sets familyId before buildList uses it to
     * decide whether the category row appears.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_left, null);

        MyApplication.getInstance().addActivity(getActivity());

        isUpdate = false;

        // Settings are kept per country, so US and CA sessions restore their own saved GSA,
        // in-stock and sort choices.
        if (TempData.countryType.equals(packCountryUS)) {
            preference = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        } else if (TempData.countryType.equals(packCountryCA)) {
            preference = getActivity().getSharedPreferences("settingCA", Context.MODE_PRIVATE);
        }

        showTitle = (FrameLayout)view.findViewById(R.id.showTitle);
        showWarehouse = (TextView)view.findViewById(R.id.showWarehouse);
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        buildSearchSetting();
        // Must come before getSearchMessage and buildList, which both read tempMap.
        tempMap = (HashMap<String, Object>) getArguments().getSerializable("mMap");

        getSearchMessage();
        buildList();
        fragmentManager = getFragmentManager();

        showSearchPage = (LinearLayout)view.findViewById(R.id.showSearchPage);
        ViewGroup.LayoutParams layoutParams = showSearchPage.getLayoutParams();
        // The panel leaves the sliding menu offset uncovered; a 1080px wide screen with a 200px
        // offset gives a panel 880px wide.
        layoutParams.width = dm.widthPixels - (int)getResources().getDimension(R.dimen.slidingmenu_offset);
        showSearchPage.setLayoutParams(layoutParams);

        clearAll = (TextView)view.findViewById(R.id.clearAll);
        clearAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSelected();
            }
        });

        showButton = (TextView)view.findViewById(R.id.showBut);
        showButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Price edits set no flag while typing, so the fields are compared with TempData
                // here before deciding whether to search.
                checkPriceUpdate();

                // With no change the menu just closes onto the results already shown.
                if (isUpdate) {
                    toSearch();
                } else {
                    ((SearchMainFragmentActivity)getActivity()).getSlidingMenu().showContent();
                }

                // The selections go to TempData in both cases, so the next panel built by
                // buildAttList restores them.
                TempData.tempSearchSelectedItem = selectedItem;
                TempData.tempSearchCheckMap = checkMap;
            }
        });

        // EventBus throws when the same subscriber registers twice, hence the isRegistered check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onCreateView so no events reach a fragment whose views
        // are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread because it touches views. A keyword event clears every filter; sort
     * events store the value in TempData before moving the spinner, so the spinner listener then
     * sees an equal value and flags no update. Events with an empty condition or another type are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchEvent search) {
        // search_type: 3 = keyword, 1 = sort by, 2 = sort direction
        if (search.search_type == 3
                && !StringUtil.isEmpty(search.search_condition)) {
            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynKeyword, + " + search.search_condition + ") <-- ");

            // The activity's map replaces tempMap before clearSelected writes empty values into
            // it, so the reset lands in the activity's current criteria.
            tempMap = ((SearchMainFragmentActivity) (getActivity())).searchMap;

            // clear history info.
            clearSelected();

            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynKeyword, + " + search.search_condition + ") --> ");
        } else if (search.search_type == 1
                && !StringUtil.isEmpty(search.search_condition)) {
            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynSortby, + " + search.search_condition + ") <-- ");

            TempData.tempSortby = search.search_condition;
            // If no key matches, TempData holds the new value while the spinner stays where it
            // was.
            for (int i = 0; i < sortByKey.length; i++) {
                if (sortByKey[i].equals(TempData.tempSortby)) {
                    sortBySpinner.setSelection(i);
                    break;
                }
            }

            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynSortby, + " + search.search_condition + ") --> ");
        } else if (search.search_type == 2
                && !StringUtil.isEmpty(search.search_condition)) {
            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynSortdirection, + " + search.search_condition
                            + ") <-- ");

            TempData.tempSortdirection = search.search_condition;
            for (int i = 0; i < sortDirection.length; i++) {
                if (TempData.tempSortdirection.equals(sortDirection[i])) {
                    sortDirectionSpinner.setSelection(i);
                    break;
                }
            }

            UtilLog.d(TAG,
                    "SearchFilterFragment EventBus.onSynEvent(SynSortdirection, + " + search.search_condition
                            + ") --> ");
        }
    }

    /**
     * Copies the starting criteria from tempMap into the labels and fields. Any exception is
     * caught and printed, which leaves every field after the failing step at its earlier value.
     */
    public void getSearchMessage() {
        try
        {

            selectVender = (TextView)view.findViewById(R.id.selectVender);
            selectFamily = (TextView)view.findViewById(R.id.selectFamily);
            selectCat = (TextView)view.findViewById(R.id.selectCat);
            if (tempMap.get("vendorName") != null) {
                String vendorName = tempMap.get("vendorName").toString();
                if (vendorName != null && !"".equals(vendorName)) {
                    // Vendor names are stored with a ';' after each one, so the last character is
                    // dropped for display: "Bolt;Acme;" shows as "Bolt;Acme".
                    selectVender.setText(vendorName.substring(0,vendorName.length() - 1));
                }
                else
                    selectVender.setText("");
            }

            if (tempMap.get("familyDesc") != null) {
                selectFamily.setText(tempMap.get("familyDesc").toString());
            }

            // When a category is already set, the family label and IDs come from the first family
            // facet and the category text from the first category facet, overriding any familyDesc
            // set just above. Empty or null facet lists throw here, and the catch skips the rest.
            if (tempMap.get("catId") != null && !"".equals(tempMap.get("catId"))) {
                String familyDesc = TempData.tempSearchFamilyFacet.get(0).getFamilyDesc();
                String familyId = TempData.tempSearchFamilyFacet.get(0).getFamilyId();

                selectFamily.setText(familyDesc);
                tempMap.put("familyDesc", familyDesc);
                tempMap.put("familyId", familyId);
                tempMap.put("catDesc", TempData.tempSearchCatFacet.get(0).getCatDesc());
            }

            // Read after the category block so it picks up the catDesc stored there.
            if (tempMap.get("catDesc") != null) {
                selectCat.setText(tempMap.get("catDesc").toString());
            }

            if (tempMap.get("keyword") != null) {
                keyword = tempMap.get("keyword").toString();
            }

            if (tempMap.get("catId") != null) {
                catId = tempMap.get("catId").toString();
            }

            // familyId decides in buildList and createListPoPWindom whether categories can be
            // chosen.
            if(tempMap.get("familyId") != null) {
                familyId = tempMap.get("familyId").toString();
            }

            if (tempMap.get("vendorNo") != null) {
                vendorNo = tempMap.get("vendorNo").toString();
            }

            if (tempMap.get("fromWay") != null) {
                fromWay = tempMap.get("fromWay").toString();
            }

            // warehouse
            if (tempMap.get("selectWarehouseName") != null) {
                selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
                showWarehouse.setText(tempMap.get("selectWarehouseName").toString());
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Wires the warehouse, manufacturer and family rows to their pop-ups, shows the category row
     * only when a family ID came in, and rebuilds the attribute list from
     * TempData.tempSearchAttributeListEntity.
     */
    public void buildList() {
        warehouse = (LinearLayout)view.findViewById(R.id.warehouse);

        showVederLayout = (LinearLayout)view.findViewById(R.id.showVendLayout);
        showFamilyLayout = (LinearLayout)view.findViewById(R.id.showFamilyLayout);
        showCatLayout = (LinearLayout)view.findViewById(R.id.showCatLayout);

        showVender = (TextView)view.findViewById(R.id.showVender);
        showFamily = (TextView)view.findViewById(R.id.showFamily);
        showCat = (TextView)view.findViewById(R.id.showCat);

        warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createListPoPWindom(warehouseType, "Warehouse");
            }
        });

        showVederLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createListPoPWindom(vendorType, "Manufacturer");
            }
        });

        showFamilyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createListPoPWindom(familyType, "Family");
            }
        });

        // Categories depend on a family, so the category row and its listener are set up only when
        // familyId is not empty.
        if (!"".equals(familyId)) {
            showCatLayout.setVisibility(View.VISIBLE);
            showCatLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    createListPoPWindom(catType, "Category");
                }
            });
        } else {
            showCatLayout.setVisibility(View.GONE);
        }

        showAttList = (LinearLayout)view.findViewById(R.id.showAttList);
        if (TempData.tempSearchAttributeListEntity == null) {
            showAttList.setVisibility(View.GONE);
        } else {
            showAttList.setVisibility(View.VISIBLE);
        }

        attributeList = (ListView)view.findViewById(R.id.attributeList);

        // Emptied before buildAttList appends, so a rebuilt view does not list attributes twice.
        attListData.clear();
        attListAdapter = new AttListAdapter(getActivity(), attListData);
        attributeList.setOnItemClickListener(attItemClick);
        attributeList.setAdapter(attListAdapter);

        attributeListEntity = TempData.tempSearchAttributeListEntity;
        buildAttList(attributeListEntity);
    }

    /**
     * Restores each setting from TempData when it holds a value and from the saved preferences
     * otherwise, then attaches listeners that write changes back to TempData and set isUpdate.
     */
    public void buildSearchSetting() {
        priceFrom = (EditText)view.findViewById(R.id.priceFrom);
        priceTo = (EditText)view.findViewById(R.id.priceTo);
        priceFrom.setText(TempData.tempPriceFrom);
        priceTo.setText(TempData.tempPriceTo);

        inStockOnlyBox = (CheckBox)view.findViewById(R.id.setting_instock);
        settingGsa = (CheckBox)view.findViewById(R.id.setting_gsa);
        sortBySpinner = (Spinner)view.findViewById(R.id.sortSpinner);
        sortDirectionSpinner = (Spinner)view.findViewById(R.id.sortDirectionSpinner);

        // Both spinners are two fifths of the screen wide and 40dp high, shifted left by their own
        // width; on a 1080px screen that is 432px wide with a -432px left margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels / 5 * 2,Utilities.dip2px(getActivity(), 40));
        lp.setMargins(-dm.widthPixels / 5 * 2, 5, 0, 0);
        sortBySpinner.setLayoutParams(lp);
        sortDirectionSpinner.setLayoutParams(lp);

        showGSASetting = (LinearLayout)view.findViewById(R.id.showGSASetting);
        gsaLine = (ImageView)view.findViewById(R.id.gsaLine);

        // The GSA option and its divider are shown only to users whose rights mark them as GSA
        // users.
        if (UserData.userInfo.getRights().isGsaUser()) {
            showGSASetting.setVisibility(View.VISIBLE);
            gsaLine.setVisibility(View.VISIBLE);
        } else {
            showGSASetting.setVisibility(View.GONE);
            gsaLine.setVisibility(View.GONE);
        }

        // TempData.tempIsGSAPart is a Boolean where null means no choice yet this session, so the
        // stored preference is used instead.
        boolean isGsaOnly = false;
        if (TempData.tempIsGSAPart != null) {
            isGsaOnly = TempData.tempIsGSAPart;
            UtilLog.d(TAG, "isGsaOnly = TempData.tempIsGSAPart:" + isGsaOnly);
        } else {
            isGsaOnly = preference.getBoolean("searchGsaOnly", false);
            UtilLog.d(TAG, "isGsaOnly = preference.getBoolean(\"searchGsaOnly\", false):" + isGsaOnly);
        }

        if (isGsaOnly) {
            settingGsa.setChecked(true);
        } else {
            settingGsa.setChecked(false);
        }

        // The listener is attached after setChecked, so restoring the saved state does not set
        // isUpdate.
        settingGsa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                isUpdate = true;
                TempData.tempIsGSAPart = isChecked;
            }
        });

        // Same fallback as for GSA: a null TempData value means the preference is used, defaulting
        // to false.
        boolean isInstockOnly = false;
        if (TempData.tempIsInstockOnly == null) {
            isInstockOnly = preference.getBoolean("isInstockOnly", false);
        } else {
            isInstockOnly = TempData.tempIsInstockOnly.booleanValue();
        }

        if (isInstockOnly) {
            inStockOnlyBox.setChecked(true);
        } else {
            inStockOnlyBox.setChecked(false);
        }

        // Attached after the restored state is set, for the same reason as the GSA listener.
        inStockOnlyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
                isUpdate = true;
                TempData.tempIsInstockOnly = isChecked;
            }
        });

        //Sort
        ArrayAdapter<String> sortBySpinnerAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,sortBy);
        sortBySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortBySpinner.setAdapter(sortBySpinnerAdapter);
        sortBySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                ((TextView)view).setTextColor(getResources().getColor(
                        R.color.black)); // text color

                // Compared before storing, so selecting the key already held in TempData does not
                // flag an update.
                if (!TempData.tempSortby.equals(sortByKey[position])) {
                    isUpdate = true;
                }

                TempData.tempSortby = sortByKey[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String sortbyInfo = "";
        // An empty TempData value means no sort chosen this session, so the saved preference is
        // used, defaulting to bestMatch.
        if ("".equals(TempData.tempSortby)) {
            sortbyInfo = preference.getString("sortby", "bestMatch");
        } else {
            sortbyInfo = TempData.tempSortby;
        }

        // A key found in no slot leaves the spinner on its current item.
        for (int i = 0;i < sortByKey.length;i++) {
            if (sortByKey[i].equals(sortbyInfo)) {
                sortBySpinner.setSelection(i);
                break;
            }
        }

        ArrayAdapter<String> sortDirectionSpinnerAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,sortDirection);
        sortDirectionSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortDirectionSpinner.setAdapter(sortDirectionSpinnerAdapter);
        sortDirectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                ((TextView)view).setTextColor(getResources().getColor(
                        R.color.black)); // text color

                // Same rule as the sort key: only a direction different from TempData flags an
                // update.
                if (!TempData.tempSortdirection.equals(sortDirection[position])) {
                    isUpdate = true;
                }

                TempData.tempSortdirection = sortDirection[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String sortPositionInfo = "";
        // Same fallback as the sort key, with High To Low as the default; here the display string
        // itself is matched.
        if ("".equals(TempData.tempSortdirection)) {
            sortPositionInfo = preference.getString("sortDirection", "High To Low");
        } else {
            sortPositionInfo = TempData.tempSortdirection;
        }

        for (int i = 0;i < sortDirection.length;i++) {
            if (sortPositionInfo.equals(sortDirection[i])) {
                sortDirectionSpinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Only ever raises isUpdate; fields equal to the stored prices, such as "10" against "10",
     * leave it as it was.
     */
    public void checkPriceUpdate() {
        if (!TempData.tempPriceFrom.equals(priceFrom.getText().toString())) {
            isUpdate = true;
        }

        if (!TempData.tempPriceTo.equals(priceTo.getText().toString())) {
            isUpdate = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Resets the warehouse, price, manufacturer and attribute choices and sets isUpdate so the
     * next show press searches. Family, category and the attribute list are kept when fromWay
     * equals fromWayType. The TempData prices change only later in toSearch.
     */
    public void clearSelected() {
        showAttList.setVisibility(View.GONE);

        // warehouse
        selectWarehouseLoc = "";
        showWarehouse.setText("");
        for (WarehouseVo wh : listWarehouseData) {
            wh.setIsChecked(false);
        }

        if (warehouseAdapter != null) {
            warehouseAdapter.notifyDataSetChanged();
        }

        isUpdate = true;
        priceFrom.setText("");
        priceTo.setText("");
        selectVender.setText("");
        // Empty strings rather than removal, so vendItemClick later finds a non-null vendorNo and
        // adds to it: tapping vendor X then gives "X;".
        tempMap.put("vendorNo", "");
        tempMap.put("vendorName", "");
        tempMap.put("selectWarehouseLoc", "");
        tempMap.put("selectWarehouseName", "");
        // When the panel was opened from a product category, the family and category are the
        // starting point and stay.
        if (!fromWay.equals(fromWayType)) {
            selectFamily.setText("");
            selectCat.setText("");
            tempMap.put("catId", "");
            tempMap.put("familyId", "");
            tempMap.put("familyDesc", "");
            tempMap.put("catDesc", "");
            // With attListData emptied here, the reset loop below has nothing to clear in this
            // case.
            attListData.clear();
            showCatLayout.setVisibility(View.GONE);
        }

        // Cleared in place; after buildAttList these may be the same map objects held in TempData,
        // so the stored selections empty too.
        checkMap.clear();
        selectedItem.clear();

        for (AttributeEntity attItem : attListData) {
            attItem.setSelectValue("");
            for (AttributeItemEntity attributeItemEntity : attItem.getValues()) {
                attributeItemEntity.setIsChecked(false);
            }
        }
        attListAdapter.notifyDataSetChanged();

        view.postInvalidate();
    }

    /**
     * Single choice: tapping the chosen warehouse clears it, tapping another checks only that one
     * and shows its short name, and the pop-up closes after either.
     */
    public void buildWarehouse(ListView view) {
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

                isUpdate = true;
                // With W1 chosen, tapping W1 again leaves none chosen; tapping W2 checks W2 and
                // unchecks every other row.
                if (selectWarehouseLoc.equals(listWarehouseData.get(position).getLocNo())) {
                    listWarehouseData.get(position).setIsChecked(false);
                    showWarehouse.setText("");
                    selectWarehouseLoc = "";
                } else {
                    for (int i=0; i< listWarehouseData.size(); i++) {
                        if (i == position) {
                            listWarehouseData.get(i).setIsChecked(true);
                            showWarehouse.setText(listWarehouseData.get(i).getShortName());
                            selectWarehouseLoc = listWarehouseData.get(i).getLocNo();
                        } else {
                            listWarehouseData.get(i).setIsChecked(false);
                        }
                    }
                }

                warehouseAdapter.notifyDataSetChanged();

                // Dismiss popwindow
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Refills familyListData from TempData.tempSearchFamilyFacet and marks the family whose ID
     * equals tempMap's familyId. With no familyId in tempMap, the facets keep the marks they
     * already had. familyAdapter must be set before this runs, as createListPoPWindom does.
     */
    public void buildFamilyList(ListView view) {
        familyListData.clear();
        view.setOnItemClickListener(familyItemClick);

        if (TempData.tempSearchFamilyFacet != null) {
            for (FamilyFacetEntity familyFacetEntity : TempData.tempSearchFamilyFacet) {
                if (tempMap.get("familyId") != null) {
                    if (familyFacetEntity.getFamilyId().equals(tempMap.get("familyId").toString())) {
                        familyFacetEntity.setIsSelected(true);
                    } else {
                        familyFacetEntity.setIsSelected(false);
                    }
                }

                familyListData.add(familyFacetEntity);
            }
        }

        familyAdapter.notifyDataSetChanged();
    }

    /**
     * Same as buildFamilyList for categories: marks the entry matching tempMap's catId, and needs
     * catAdapter set first.
     */
    public void buildCatList(ListView view) {
        catListData.clear();
        view.setOnItemClickListener(catItemClick);

        if (TempData.tempSearchCatFacet != null) {
            for (CatFacetEntity catFacetEntity : TempData.tempSearchCatFacet) {
                if (tempMap.get("catId") != null) {
                    if (catFacetEntity.getCatId().equals(tempMap.get("catId").toString())) {
                        catFacetEntity.setIsSelected(true);
                    } else {
                        catFacetEntity.setIsSelected(false);
                    }
                }

                catListData.add(catFacetEntity);
            }
        }

        catAdapter.notifyDataSetChanged();
    }

    /**
     * Marks a vendor selected when its number occurs within the ';'-joined vendorNo string in
     * tempMap; vendListAdapter must be set first.
     */
    public void buildVenderList(ListView view) {

        vendFacetListData.clear();
        view.setOnItemClickListener(vendItemClick);

        if (TempData.tempSearchVendFacet != null) {
            for (VendFacetEntity vendFacetEntity : TempData.tempSearchVendFacet) {
                if (tempMap.get("vendorNo") != null) {
                    if (tempMap.get("vendorNo").toString().indexOf(vendFacetEntity.getVendNo()) != -1) {
                        vendFacetEntity.setIsSelected(true);
                    } else {
                        vendFacetEntity.setIsSelected(false);
                    }
                }

                vendFacetListData.add(vendFacetEntity);
            }
        }

        vendListAdapter.notifyDataSetChanged();
    }

    /**
     * Takes the saved selections from TempData, then for each attribute restores its display text
     * from selectedItem and ticks each value whose "attrID,valueID" pair is among checkMap's
     * values, appending the attribute to attListData. The list is made tall enough for every row
     * at 55dp each: 4 rows at density 2.0 give 4 × 110 = 440px.
     */
    public void buildAttList(AttributeListEntity attributeListEntity) {

        if (TempData.tempSearchSelectedItem != null) {
            selectedItem = TempData.tempSearchSelectedItem;
        }

        if (TempData.tempSearchCheckMap != null) {
            checkMap = TempData.tempSearchCheckMap;
        }

        if (attributeListEntity != null && attributeListEntity.getAttributes() != null) {
            List<AttributeEntity> listAttribute = attributeListEntity.getAttributes();

            for (int j = 0; j < listAttribute.size(); j++) {
                AttributeEntity attributeEntity = listAttribute.get(j);

                if (selectedItem != null && selectedItem.size() != 0) {
                    for (String selectItem : selectedItem.keySet()) {
                        if (selectItem.equals(attributeEntity.getAttrID())) {
                            attributeEntity.setSelectValue(selectedItem.get(selectItem));
                        }
                    }
                }

                List<AttributeItemEntity> listItems = attributeEntity.getValues();
                for (AttributeItemEntity attitem : listItems) {
                    if (checkMap != null && checkMap.size() != 0) {
                        for (String pairID : checkMap.keySet()) {
                            // The pair is built with a comma exactly as createPoPWindom builds
                            // checkKey, so both places must keep the same format.
                            if ((attributeEntity.getAttrID() + "," + attitem.getValueID()).equals(checkMap.get(pairID))) {
                                attitem.setIsChecked(true);
                            }
                        }
                    }
                }

                attListData.add(attributeEntity);
            }

            //Set attribute List layout params
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, attListData.size() * dip2px(getActivity(), 55), 1);
            int tempMargin = Utilities.dip2px(getActivity(), 5);
            lp.setMargins(tempMargin, tempMargin, tempMargin, tempMargin);
            attributeList.setLayoutParams(lp);

            attListAdapter.notifyDataSetChanged();
        } else {
            // Without attributes the whole attribute section is hidden.
            showAttList.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5 = 8.0,
     * giving 8.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Toggles the tapped vendor in tempMap's vendorNo and vendorName, lists in which each entry
     * ends with ';' and new entries go in front. Removal wraps the list in ';' so only a whole
     * entry matches, then drops the added leading ';': "B;A;" with A tapped becomes ";B;A;", then
     * ";B;", then "B;". Adding C to "B;" gives "C;B;".
     */
    public AdapterView.OnItemClickListener vendItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            isUpdate = true;
            String tempVendorName = "";
            String tempVendorNo = "";

            if (tempMap.get("vendorNo") != null) {
                if ((";" + tempMap.get("vendorNo").toString()).indexOf(";" + vendFacetListData.get(position).getVendNo() + ";") != -1) {
                    String vendorNo = (";" + tempMap.get("vendorNo").toString()).replace(";" + vendFacetListData.get(position).getVendNo() + ";", ";").substring(1);
                    String vendorName = (";" + tempMap.get("vendorName").toString()).replace(";" + vendFacetListData.get(position).getVendName() + ";", ";").substring(1);
                    tempMap.put("vendorNo", vendorNo);
                    tempMap.put("vendorName", vendorName);
                    // An empty result means the last vendor was removed, so the label is cleared.
                    if (!"".equals(vendorName) && vendorName != null) {
                        selectVender.setText(vendorName.substring(0, vendorName.length() - 1));
                    } else {
                        selectVender.setText("");
                    }
                    vendFacetListData.get(position).setIsSelected(false);
                } else {
                    tempVendorNo = tempMap.get("vendorNo").toString();
                    tempVendorName = tempMap.get("vendorName").toString();
                    tempVendorNo = vendFacetListData.get(position).getVendNo() + ";" + tempVendorNo;
                    tempVendorName = vendFacetListData.get(position).getVendName() + ";" + tempVendorName;
                    tempMap.put("vendorNo", tempVendorNo);
                    tempMap.put("vendorName", tempVendorName);
                    if (!"".equals(tempVendorName) && tempVendorName != null) {
                        selectVender.setText(tempVendorName.substring(0, tempVendorName.length() - 1));
                    } else {
                        selectVender.setText("");
                    }
                    vendFacetListData.get(position).setIsSelected(true);
                }
            } else {
                // No vendor list yet, so this vendor starts it with its trailing ';'.
                tempVendorNo = vendFacetListData.get(position).getVendNo() + ";";
                tempVendorName = vendFacetListData.get(position).getVendName() + ";";
                tempMap.put("vendorNo", tempVendorNo);
                tempMap.put("vendorName", tempVendorName);
                if (!"".equals(tempVendorName) && tempVendorName != null) {
                    selectVender.setText(tempVendorName.substring(0, tempVendorName.length() - 1));
                } else {
                    selectVender.setText("");
                }
                vendFacetListData.get(position).setIsSelected(true);
            }

            vendListAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Ignored when the panel came from a product category. Tapping the chosen family clears the
     * family, category and attribute choices; tapping another family switches to it and clears the
     * category and attributes, since they belong to the old family. The pop-up closes in both
     * cases.
     */
    public AdapterView.OnItemClickListener familyItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            if (!fromWay.equals(fromWayType)) {
                isUpdate = true;

                if (tempMap.get("familyId") != null) {
                    if (familyListData.get(position).getFamilyId().equals(tempMap.get("familyId").toString())) {
                        tempMap.put("familyId", "");
                        tempMap.put("familyDesc", "");
                        selectFamily.setText("");
                        selectCat.setText("");
                        showCatLayout.setVisibility(View.GONE);
                        showAttList.setVisibility(View.GONE);
                        familyListData.get(position).setIsSelected(false);
                        tempMap.put("catId", "");
                        tempMap.put("catDesc", "");
                        checkMap.clear();
                        selectedItem.clear();
                    } else {
                        tempMap.put("familyId", familyListData.get(position).getFamilyId());
                        tempMap.put("familyDesc", familyListData.get(position).getFamilyDesc());
                        selectFamily.setText(familyListData.get(position).getFamilyDesc());
                        tempMap.put("catId", "");
                        tempMap.put("catDesc", "");
                        selectCat.setText("");
                        showAttList.setVisibility(View.GONE);
                        checkMap.clear();
                        selectedItem.clear();
                        if (familyId != null && !"".equals(familyId)) {
                        }
                        // selectFamilyIndex still holds the previous tap here, so the old row
                        // loses its mark before the new row gets it.
                        familyListData.get(selectFamilyIndex).setIsSelected(false);
                        familyListData.get(position).setIsSelected(true);
                    }
                } else {
                    tempMap.put("familyId", familyListData.get(position).getFamilyId());
                    tempMap.put("familyDesc", familyListData.get(position).getFamilyDesc());
                    selectFamily.setText(familyListData.get(position).getFamilyDesc());
                    // Category and attribute rows are shown only when a family ID came in with the
                    // arguments.
                    if (familyId != null && !"".equals(familyId)) {
                        showCatLayout.setVisibility(View.VISIBLE);
                        showAttList.setVisibility(View.VISIBLE);
                    }
                    familyListData.get(position).setIsSelected(true);
                }
                // Stored after both branches so the next tap can unmark this row.
                selectFamilyIndex = position;
                familyAdapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        }
    };

    /**
     * Same flow as familyItemClick one level down: tapping the chosen category clears it and the
     * attribute choices, tapping another switches to it, and the pop-up closes.
     */
    public AdapterView.OnItemClickListener catItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            if (!fromWay.equals(fromWayType)) {
                isUpdate = true;

                if (tempMap.get("catId") != null) {
                    if (catListData.get(position).getCatId().equals(tempMap.get("catId").toString())) {
                        tempMap.put("catId", "");
                        tempMap.put("catDesc", "");
                        selectCat.setText("");
                        showAttList.setVisibility(View.GONE);
                        catListData.get(position).setIsSelected(false);
                        checkMap.clear();
                        selectedItem.clear();
                    } else {
                        tempMap.put("catId", catListData.get(position).getCatId());
                        tempMap.put("catDesc", catListData.get(position).getCatDesc());
                        selectCat.setText(catListData.get(position).getCatDesc());
                        // selectCatIndex still holds the previous tap, so the old row is unmarked
                        // first.
                        catListData.get(selectCatIndex).setIsSelected(false);
                        catListData.get(position).setIsSelected(true);
                    }
                } else {
                    tempMap.put("catId", catListData.get(position).getCatId());
                    tempMap.put("catDesc", catListData.get(position).getCatDesc());
                    selectCat.setText(catListData.get(position).getCatDesc());
                    showAttList.setVisibility(View.VISIBLE);
                    catListData.get(position).setIsSelected(true);
                }

                selectCatIndex = position;
                catAdapter.notifyDataSetChanged();

                popupWindow.dismiss();
            }
        }
    };

    /**
     * Opens the value pop-up for the tapped attribute, passing its own value list, so ticks change
     * the entities shown in the list.
     */
    public AdapterView.OnItemClickListener attItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
            createPoPWindom(attListData.get(position), attListData.get(position).getValues());
        }
    };

    /**
     * Shows a full-screen pop-up below showPop, inset by the sliding menu offset, with a titled
     * list whose adapter and click handler depend on popType. Each call makes a new PopupWindow
     * and stores it in popupWindow, which the list handlers later dismiss. For catType with no
     * familyId the list gets no adapter, and only the warehouse type shows the deselect button.
     */
    public void createListPoPWindom(int popType, String titleString) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.pop_listview, null,false);
        popupWindow = new PopupWindow(showSearchPage,dm.widthPixels,dm.heightPixels,true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.AnimationPOPRight);
        popupWindow.setFocusable(true);
        popupWindow.update();

        // The window is shown first and its content is then sized from the current view and
        // showSearchPage sizes.
        popupWindow.showAsDropDown(view.findViewById(R.id.showPop), 0, 0);

        LinearLayout showMessageLayout = (LinearLayout)contentView.findViewById(R.id.showMessage);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(),showSearchPage.getHeight());
        lp.setMargins((int)getResources().getDimension(R.dimen.slidingmenu_offset), 0, 0, 0);
        showMessageLayout.setLayoutParams(lp);
        final LinearLayout operateLayout = (LinearLayout)contentView.findViewById(R.id.operateLayout);
        operateLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the pop-up; returning false leaves the key event unconsumed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });

        TextView showTitle = (TextView)contentView.findViewById(R.id.showTitle);
        Button backBut = (Button)contentView.findViewById(R.id.backBut);
        showTitle.setText(titleString);
        Button deSelectBut = (Button)contentView.findViewById(R.id.deselectBut);
        deSelectBut.setVisibility(View.INVISIBLE);
        ListView attItemListView = (ListView)contentView.findViewById(R.id.mListView);
        // Each adapter is created and set before its build method runs, because those methods call
        // notifyDataSetChanged on it.
        if(popType == vendorType) {
            vendListAdapter = new VenderListAdapter(getActivity(), vendFacetListData);
            attItemListView.setAdapter(vendListAdapter);
            buildVenderList(attItemListView);
        } else if(popType == familyType) {
            familyAdapter = new FamilyListAdapter(getActivity(), familyListData);
            attItemListView.setAdapter(familyAdapter);
            buildFamilyList(attItemListView);
        } else if(popType == catType) {
            if (!"".equals(familyId)) {
                catAdapter = new CatListAdapter(getActivity(), catListData);
                attItemListView.setAdapter(catAdapter);
                buildCatList(attItemListView);
            }
        } else if(popType == warehouseType) {
            // Warehouses come from the user info; when there are none the warehouse row is hidden
            // and the list keeps its old contents.
            if (UserData.userInfo != null && UserData.userInfo.getWarehouse() != null && UserData.userInfo.getWarehouse().size() > 0) {
                warehouse.setVisibility(View.VISIBLE);
                deSelectBut.setVisibility(View.VISIBLE);
                deSelectBut.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deselect flags an update only if a warehouse was chosen, and leaves the
                        // pop-up open.
                        if (!StringUtil.isEmpty(selectWarehouseLoc)) {
                            isUpdate = true;
                        }
                        selectWarehouseLoc = "";
                        showWarehouse.setText("");
                        for (WarehouseVo wh : listWarehouseData) {
                            wh.setIsChecked(false);
                        }
                        warehouseAdapter.notifyDataSetChanged();
                    }
                });
                // Rebuilt from the user info on each opening, then the entry matching
                // selectWarehouseLoc is checked again.
                listWarehouseData.clear();
                listWarehouseData.addAll(UserData.userInfo.getWarehouse());

                for (WarehouseVo wh : listWarehouseData) {
                    if (selectWarehouseLoc.equals(wh.getLocNo())) {
                        wh.setIsChecked(true);
                    } else {
                        wh.setIsChecked(false);
                    }
                }
            } else {
                warehouse.setVisibility(View.GONE);
            }
            warehouseAdapter = new WarehouseAdapter(getActivity(), listWarehouseData);
            attItemListView.setAdapter(warehouseAdapter);
            buildWarehouse(attItemListView);

        }

        backBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Pop-up for one attribute's values. selectMessage starts from the text already saved for that
     * attribute; each tap toggles the value's checked flag and its "attrID,valueID" entry in
     * checkMap and adds or removes "value," in selectMessage. The text reaches selectedItem only
     * when the back button or back key closes the pop-up.
     */
    public void createPoPWindom(final AttributeEntity attEntity, final List<AttributeItemEntity> attItems) {
        selectMessage = "";
        if(selectedItem.get(attEntity.getAttrID()) != null) {
            selectMessage = selectedItem.get(attEntity.getAttrID());
        }
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.attpopwindowlayout, null,false);
        popupWindow = new PopupWindow(view.findViewById(R.id.showSearchPage),dm.widthPixels,dm.heightPixels,true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.AnimationPOPRight);
        popupWindow.setFocusable(true);
        popupWindow.update();

        popupWindow.showAsDropDown(view.findViewById(R.id.showPop), 0, 0);

        LinearLayout showMessageLayout = (LinearLayout)contentView.findViewById(R.id.showMessage);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(),showSearchPage.getHeight());
        lp.setMargins((int)getResources().getDimension(R.dimen.slidingmenu_offset), 0, 0, 0);
        showMessageLayout.setLayoutParams(lp);

        ListView attItemListView = (ListView)contentView.findViewById(R.id.attItemListView);
        TextView showTitle = (TextView)contentView.findViewById(R.id.showTitle);
        Button backBut = (Button)contentView.findViewById(R.id.backBut);
        showTitle.setText(attEntity.getAttrName());
        AttItemListAdapter attItemListAdapter = new AttItemListAdapter(getActivity(), attItems);
        attItemListView.setAdapter(attItemListAdapter);
        attItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,long id) {
                isUpdate = true;
                AttributeItemEntity attItem = attItems.get(position);
                ImageView checkBoxImageView = (ImageView)itemView.findViewById(R.id.attributeChild);

                String checkKey = attEntity.getAttrID() + "," + attItem.getValueID();
                if (!attItem.getIsChecked()) {
                    attItem.setIsChecked(true);
                    checkMap.put(checkKey, checkKey);
                    // The row image is changed directly so the tick shows without refreshing the
                    // adapter.
                    checkBoxImageView.setBackgroundResource(R.drawable.customer_checkbox_press);
                    // New values go in front: ticking Red then Blue gives "Blue,Red,".
                    selectMessage = attItem.getAttrValue() + "," + selectMessage;
                } else {
                    attItem.setIsChecked(false);
                    checkMap.remove(checkKey);
                    checkBoxImageView.setBackgroundResource(R.drawable.customer_checkbox);
                    // Removal is by text and drops every "value," match: from "Blue,Red,"
                    // unticking Red leaves "Blue,".
                    selectMessage = selectMessage.replace(attItem.getAttrValue() + ",", "");
                }
            }
        });



        // Saving on close means the attribute's text and selectedItem reflect every tap made in
        // this pop-up.
        backBut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                attEntity.setSelectValue(selectMessage);
                popupWindow.dismiss();
                attListAdapter.notifyDataSetChanged();
                selectedItem.put(attEntity.getAttrID(), selectMessage);
            }
        });

        final LinearLayout operateLayout = (LinearLayout)contentView.findViewById(R.id.operateLayout);
        operateLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    attListAdapter.notifyDataSetChanged();
                    selectedItem.put(attEntity.getAttrID(), selectMessage);
                }
                return false;
            }
        });
    }

    /**
     * Checks the prices, stores them in TempData, copies the warehouse and attribute choices into
     * tempMap with isNewSearch false, and has the activity switch to a ProductListFragment built
     * from it. If either price is empty, only a max of exactly "0" is refused; if both are filled,
     * unparsable values or a min above the max are refused with a warning, and nothing else
     * changes. "50" to "20" is refused; "" to "20" goes through.
     */
    public void toSearch() {
        String priceFromString = priceFrom.getText().toString().trim();
        String priceToString = priceTo.getText().toString().trim();

        if ("".equals(priceFromString) || priceFromString == null || "".equals(priceToString) || priceToString == null) {
            if ("0".equals(priceToString)) {
                Utilities.showWarn(getActivity(), "The max price must be higher than 0");
                return;
            }
        } else {
            // A value that does not parse as a number is rejected with a warning.
            Double priceFromValue;
            Double priceToValue;
            try {
                priceFromValue = Double.valueOf(priceFromString);
                priceToValue = Double.valueOf(priceToString);
            } catch (NumberFormatException e) {
                Utilities.showWarn(getActivity(), "Please enter a valid price.");
                return;
            }
            if (priceFromValue > priceToValue) {
                Utilities.showWarn(getActivity(), "The max price must be higher than the min price!");
                return;
            }
        }

        // Stored only after the checks pass, so a refused range leaves the previous TempData
        // prices.
        TempData.tempPriceFrom = priceFrom.getText().toString().trim();
        TempData.tempPriceTo = priceTo.getText().toString().trim();

        SearchMainFragmentActivity se = (SearchMainFragmentActivity)getActivity();
        tempMap.put("selectWarehouseLoc", selectWarehouseLoc);
        tempMap.put("selectWarehouseName", showWarehouse.getText().toString());
        // The checkMap object itself is put in, so later taps in the panel also change the map
        // held in tempMap.
        tempMap.put("attributeValuePair", checkMap);
        tempMap.put("isNewSearch", false);
        UtilLog.d(TAG, "SearchFilterFragment.toSearch():" + "tempMap=" + tempMap.toString());

        Fragment newContent = ProductListFragment.newInstance(tempMap);

        if (newContent != null) {
            se.switchContent(newContent);
        }
    }
}
