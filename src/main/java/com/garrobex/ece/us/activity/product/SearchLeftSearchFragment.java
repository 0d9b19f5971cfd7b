/*
 * Drives a slide-in filter panel for a product search. It reads the current criteria from its
 * argument map and from TempData, and lets the user choose several manufacturers, one family, one
 * category (only when a family was set at creation), one warehouse, attribute values, a price
 * range, sort options and in-stock and GSA flags. Every user change sets isUpdate. The show button
 * then either rebuilds SearchProductFragment in center_frame from the edited tempMap through
 * toSearch, or only closes the panel. The list and attribute pickers share the single popupWindow
 * field, and onCreateView must build settings, then read arguments, then build lists, in that
 * order.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SearchLeftSearchFragment extends Fragment {
	private static final String TAG = "SearchSlidingActivity";
	/**
	 * Holds the most recent fragment made by newInstance; each call overwrites it.
	 */
	private static SearchLeftSearchFragment instance;
	private FragmentManager fragmentManager;
	private LinearLayout showSearchPage, showGSASetting;

	private LinearLayout showVederLayout, showFamilyLayout, showCatLayout, warehouse, showAttList;
	private FrameLayout showTitle;
	private TextView showVender, showFamily, showCat, clearAll, showButton, showWarehouse;
	public DisplayMetrics dm;
	private ImageView gsaLine;
	public PopupWindow popupWindow;
	/**
	 * Attribute value selections; each key and its value are the same "attrId,valueId" string, and
	 * buildAttList matches against the values.
	 */
	private Map<String, String> checkMap = new HashMap<String, String>();
	/**
	 * Maps an attribute id to the comma-terminated text of its chosen values, such as "Blue,Red,",
	 * which is shown on the attribute row.
	 */
	private Map<String, String> selectedItem = new HashMap<String, String>();
	/**
	 * Working copy of one attribute's selection text while its value popup is open; it is
	 * committed to selectedItem on back.
	 */
	private String selectMessage = "";
	private String[] sortBy = UserData.sortValue;
	private String[] sortByKey = UserData.sortField;
	private String[] sortDirection = UserData.sortDirectionValue;
	private TextView selectVender, selectFamily, selectCat;
	private ListView attributeList;
	private Spinner sortBySpinner, sortDirectionSpinner;
	private CheckBox inStockOnlyBox, settingGsa;
	private EditText priceFrom, priceTo;
	private CatListAdapter catAdapter;
	/**
	 * List position of the last category click, used to clear that entry's selected flag when
	 * another category is picked; it starts at 0.
	 */
	private int selectCatIndex;
	/**
	 * List position of the last family click, used the same way for families; it starts at 0.
	 */
	private int selectFamilyIndex;
	/**
	 * Search criteria map taken from the arguments, edited by the pickers and passed on to
	 * SearchProductFragment in toSearch.
	 */
	private HashMap<String, Object> tempMap = new HashMap<String, Object>();
	private List<WarehouseVo> listWarehouseData = new ArrayList<WarehouseVo>();
	private List<VendFacetEntity> vendFacetListData = new ArrayList<VendFacetEntity>();
	private List<AttributeEntity> attListData = new ArrayList<AttributeEntity>();
	private List<FamilyFacetEntity> familyListData = new ArrayList<FamilyFacetEntity>();
	private List<CatFacetEntity> catListData = new ArrayList<CatFacetEntity>();
	/**
	 * Filled once by getSearchMessage; family clicks write tempMap but never this familyId, so the
	 * category row reflects the family known at creation.
	 */
	private String keyword = "", vendorNo = "", familyId = "", catId = "", fromWay = "";
	/**
	 * Codes compared in createListPoPWindom to choose which list the popup shows.
	 */
	private int vendorType = 1, familyType = 2, catType = 3, warehouseType = 4;
	/**
	 * When fromWay equals this value, family and category clicks are ignored and clearSelected
	 * keeps the family and category.
	 */
	private String fromWayType = "productCategrories";
	/**
	 * Set by every change the user makes; the show button runs a new search only when it is true.
	 */
	private Boolean isUpdate = false;
	private VenderListAdapter vendListAdapter;
	private FamilyListAdapter familyAdapter;
	private AttListAdapter attListAdapter;
	private AttributeListEntity attributeListEntity;
	private WarehouseAdapter warehouseAdapter;
	private View view;
	/**
	 * countryType values that choose which preferences file holds the saved search defaults.
	 */
	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";
	SharedPreferences preference;
	/**
	 * Location number of the chosen warehouse, or "" when none is chosen.
	 */
	private String selectWarehouseLoc = "";

	/**
	 * Stores the criteria map as a serializable argument so getSearchMessage can read it back
	 * after the view is built.
	 */
	public static SearchLeftSearchFragment newInstance(HashMap<String, Object> mMap) {
		instance = new SearchLeftSearchFragment();
		Bundle arg = new Bundle();
		arg.putSerializable("mMap", mMap);
		instance.setArguments(arg);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = (View) inflater.inflate(R.layout.search_left, null);
		MyApplication.getInstance().addActivity(this.getActivity());
		// Each new view starts with no pending change, so only edits made in this view trigger a
		// search.
		isUpdate = false;
		// US and Canadian packages keep their saved search defaults in separate preference files.
		if (TempData.countryType.equals(packCountryUS)) {
			preference = getActivity().getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(packCountryCA)) {
			preference = getActivity().getSharedPreferences("settingCA",
					Context.MODE_PRIVATE);
		}

		showTitle = (FrameLayout) view.findViewById(R.id.showTitle);
		showWarehouse = (TextView) view.findViewById(R.id.showWarehouse);
		dm = new DisplayMetrics(); // 获取屏幕分辨率
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// buildSearchSetting needs dm and preference set above. getSearchMessage must run before
		// buildList, because buildList reads familyId to decide whether the category row is shown.
		buildSearchSetting();
		getSearchMessage();
		buildList();
		fragmentManager = getFragmentManager();
		showSearchPage = (LinearLayout) view
				.findViewById(R.id.showSearchPage);
		ViewGroup.LayoutParams para;
		para = showSearchPage.getLayoutParams();
		// The panel takes three quarters of the screen width; the division comes first, so 1080 px
		// gives 1080/4*3 = 810.
		para.width = dm.widthPixels / 4 * 3;
		showSearchPage.setLayoutParams(para);
		clearAll = (TextView) view.findViewById(R.id.clearAll);
		clearAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelected();
			}
		});
		showButton = (TextView) view
				.findViewById(R.id.showBut);
		showButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Price fields have no listeners, so their edits are detected here by comparing
				// them with the stored values.
				checkPriceUpdate();
				if (isUpdate) {
					toSearch();
				} else {
					((SearchSlidingActivity) getActivity()).showLeft();
				}
				// Both maps are saved whichever branch runs, so buildAttList can restore the
				// attribute checks next time. They are also saved when toSearch returns early on a
				// price warning.
				TempData.tempSearchSelectedItem = selectedItem;
				TempData.tempSearchCheckMap = checkMap;
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Copies labels and ids from tempMap into the text views and fields. Any exception, such as a
	 * missing argument map, is printed and stops the remaining reads, leaving later fields at
	 * their defaults.
	 */
	public void getSearchMessage() {
		try {
			// The arguments are read from this fragment's own arguments.
			tempMap = (HashMap<String, Object>) getArguments()
					.getSerializable("mMap");
			selectVender = (TextView) view.findViewById(R.id.selectVender);
			selectFamily = (TextView) view.findViewById(R.id.selectFamily);
			selectCat = (TextView) view.findViewById(R.id.selectCat);
			if (tempMap.get("vendorName") != null) {
				String vname = tempMap.get("vendorName").toString();
				if ("".equals(vname) || vname == null) {
					selectVender.setText("");
				} else {
					// Vendor names are stored with a trailing ';', so "Acme;Bolt;" is shown as
					// "Acme;Bolt".
					selectVender.setText(vname.substring(0, vname.length() - 1));
				}
			}
			if (tempMap.get("familyDesc") != null) {
				selectFamily.setText(tempMap.get("familyDesc").toString());
			}
			// When a category id is present, the family id and the family and category labels are
			// taken from the first entries of the TempData facet lists. These override the
			// familyDesc from the arguments, and the lists must be non-empty.
			if(tempMap.get("catId") == null || "".equals(tempMap.get("catId"))){

			}else{
				String familyDesc = TempData.tempSearchFamilyFacet.get(0).getFamilyDesc();
				String familyId = TempData.tempSearchFamilyFacet.get(0).getFamilyId();
				selectFamily.setText(familyDesc);
				tempMap.put("familyDesc", familyDesc);
				tempMap.put("familyId", familyId);
				tempMap.put("catDesc", TempData.tempSearchCatFacet.get(0).getCatDesc());
			}
			if (tempMap.get("catDesc") != null) {
				selectCat.setText(tempMap.get("catDesc").toString());
			}
			if (tempMap.get("keyword") != null) {
				keyword = tempMap.get("keyword").toString();
			}
			if (tempMap.get("catId") != null) {
				catId = tempMap.get("catId").toString();
			}
			if (tempMap.get("familyId") != null) {
				familyId = tempMap.get("familyId").toString();
			}
			if (tempMap.get("vendorNo") != null) {
				vendorNo = tempMap.get("vendorNo").toString();
			}
			if (tempMap.get("fromWay") != null) {
				fromWay = tempMap.get("fromWay").toString();
			}
			if (tempMap.get("selectWarehouseName") != null) {
				// The location is read whenever a warehouse name is present, so both keys are
				// expected together.
				selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
				showWarehouse.setText(tempMap.get("selectWarehouseName").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Wires each picker row to open the list popup for its type, then builds the attribute list
	 * from the attribute data held in TempData.
	 */
	public void buildList() {
		warehouse = (LinearLayout) view.findViewById(R.id.warehouse);
		showVederLayout = (LinearLayout) view.findViewById(R.id.showVendLayout);
		showFamilyLayout = (LinearLayout) view.findViewById(R.id.showFamilyLayout);
		showCatLayout = (LinearLayout) view.findViewById(R.id.showCatLayout);
		showVender = (TextView) view.findViewById(R.id.showVender);
		showFamily = (TextView) view.findViewById(R.id.showFamily);
		showCat = (TextView) view.findViewById(R.id.showCat);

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
		// The category row is clickable and visible only if a family id came in with the
		// arguments.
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
		showAttList = (LinearLayout) view.findViewById(R.id.showAttList);
		if (TempData.tempSearchAttributeListEntity == null) {
			showAttList.setVisibility(View.GONE);
		} else {
			showAttList.setVisibility(View.VISIBLE);
		}
		attributeList = (ListView) view.findViewById(R.id.attributeList);
		// The adapter shares attListData, which buildAttList fills below.
		attListAdapter = new AttListAdapter(getActivity(), attListData);
		attributeList.setOnItemClickListener(attItemClick);
		attributeList.setAdapter(attListAdapter);
		attributeListEntity = TempData.tempSearchAttributeListEntity;
		buildAttList(attributeListEntity);
	}

	/**
	 * Restores price, GSA, in-stock and sort controls. TempData values from this session come
	 * first; the preferences file is the fallback when a TempData value is null or empty.
	 */
	public void buildSearchSetting() {
		priceFrom = (EditText) view.findViewById(R.id.priceFrom);
		priceTo = (EditText) view.findViewById(R.id.priceTo);
		priceFrom.setText(TempData.tempPriceFrom);
		priceTo.setText(TempData.tempPriceTo);
		inStockOnlyBox = (CheckBox) view.findViewById(R.id.setting_instock);
		settingGsa = (CheckBox) view.findViewById(R.id.setting_gsa);
		sortBySpinner = (Spinner) view.findViewById(R.id.sortSpinner);
		sortDirectionSpinner = (Spinner) view
				.findViewById(R.id.sortDirectionSpinner);
		// Both spinners are 2/5 of the screen wide and 40 dp high, with a negative left margin of
		// the same width; on a 1080 px screen that is 432 px wide with a -432 px margin.
		LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
				dm.widthPixels / 5 * 2, Utilities.dip2px(getActivity(), 40));
		parm.setMargins(0 - dm.widthPixels / 5 * 2, 5, 0, 0);
		sortBySpinner.setLayoutParams(parm);
		sortDirectionSpinner.setLayoutParams(parm);

		showGSASetting = (LinearLayout) view.findViewById(R.id.showGSASetting);
		gsaLine = (ImageView) view.findViewById(R.id.gsaLine);
		// The GSA-only option and its divider appear only for users whose rights mark them as GSA
		// users.
		if (UserData.userInfo.getRights().isGsaUser()){
			showGSASetting.setVisibility(View.VISIBLE);
			gsaLine.setVisibility(View.VISIBLE);
		}else {
			showGSASetting.setVisibility(View.GONE);
			gsaLine.setVisibility(View.GONE);
		}
		boolean isGsaOnly = false;
		// A null TempData flag means nothing was chosen in this session, so the saved preference
		// is used.
		if(TempData.tempIsGSAPart != null){
			isGsaOnly = TempData.tempIsGSAPart;
			UtilLog.d(TAG, "isGsaOnly = TempData.tempIsGSAPart:"+isGsaOnly);
		}else{
			isGsaOnly = preference.getBoolean("searchGsaOnly", false);
			UtilLog.d(TAG, "isGsaOnly = preference.getBoolean(\"searchGsaOnly\", false):"+isGsaOnly);
		}
		if (isGsaOnly){
			settingGsa.setChecked(true);
		}else {
			settingGsa.setChecked(false);
		}
		// The listener is attached after setChecked, so restoring the saved state does not count
		// as a user change.
		settingGsa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isUpdate = true;
				TempData.tempIsGSAPart = isChecked;
			}
		});
		boolean Boolean;
		if (TempData.tempIsInstockOnly == null) {
			Boolean = preference.getBoolean("isInstockOnly", false);
		} else {
			Boolean = TempData.tempIsInstockOnly;
		}
		if (Boolean) {
			inStockOnlyBox.setChecked(true);
		} else {
			inStockOnlyBox.setChecked(false);
		}
		// Attached after the initial setChecked for the same reason, so only user toggles mark an
		// update.
		inStockOnlyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isUpdate = true;
				TempData.tempIsInstockOnly = isChecked;
			}
		});
		// The spinner shows the sortBy labels but stores sortByKey at the same index, so the two
		// arrays must line up.
		ArrayAdapter<String> adapterFrom = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, sortBy);
		adapterFrom
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortBySpinner.setAdapter(adapterFrom);
		sortBySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						((TextView) arg1).setTextColor(getResources().getColor(
								R.color.black));
						// Only a key different from the stored one marks an update; the key is
						// stored in either case.
						if (!TempData.tempSortby.equals(sortByKey[arg2])) {
							isUpdate = true;
						}
						TempData.tempSortby = sortByKey[arg2];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		String mSortby = "";
		if ("".equals(TempData.tempSortby)) {
			// With no session value the saved preference is used, defaulting to "bestMatch".
			mSortby = preference.getString("sortby", "bestMatch");
		} else {
			mSortby = TempData.tempSortby;
		}
		// Selects the index whose key matches; there is no break, so if keys repeated, the last
		// match would win.
		for (int i = 0; i < sortByKey.length; i++) {
			if (sortByKey[i].equals(mSortby)) {
				sortBySpinner.setSelection(i);
			}
		}
		ArrayAdapter<String> adapterType = new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item,
				sortDirection);
		adapterType
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortDirectionSpinner.setAdapter(adapterType);
		sortDirectionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
											   int arg2, long arg3) {
						((TextView) arg1).setTextColor(getResources().getColor(
								R.color.black));
						// Direction entries are stored as their displayed text, unlike sort-by,
						// which stores a separate key.
						if (!TempData.tempSortdirection
								.equals(sortDirection[arg2])) {
							isUpdate = true;
						}
						TempData.tempSortdirection = sortDirection[arg2];
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		String mSortDirection = "";
		if ("".equals(TempData.tempSortdirection)) {
			// With no session value the saved preference is used, defaulting to "High To Low".
			mSortDirection = preference.getString("sortDirection", "High To Low");
		} else {
			mSortDirection = TempData.tempSortdirection;
		}
		for (int i = 0; i < sortDirection.length; i++) {
			if (mSortDirection.equals(sortDirection[i])) {
				sortDirectionSpinner.setSelection(i);
			}
		}
	}

	/**
	 * Compares the raw field text with the stored trimmed values, so "10 " against "10" also
	 * counts as a change.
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
	 * Resets warehouse, price, vendor and attribute selections and marks an update. Family,
	 * category and attribute rows are cleared only when fromWay is not fromWayType.
	 */
	public void clearSelected() {
		showAttList.setVisibility(View.GONE);
		selectWarehouseLoc = "";
		showWarehouse.setText("");
		for (WarehouseVo warehouse : listWarehouseData) {
			warehouse.setIsChecked(false);
		}
		if (warehouseAdapter != null) {
			warehouseAdapter.notifyDataSetChanged();
		}
		isUpdate = true;
		priceFrom.setText("");
		priceTo.setText("");
		selectVender.setText("");
		tempMap.put("vendorNo", "");
		tempMap.put("vendorName", "");
		tempMap.put("selectWarehouseLoc", "");
		tempMap.put("selectWarehouseName", "");
		selectWarehouseLoc = "";
		if (!fromWay.equals(fromWayType)) {
			selectFamily.setText("");
			selectCat.setText("");
			tempMap.put("catId", "");
			tempMap.put("familyId", "");
			tempMap.put("familyDesc", "");
			tempMap.put("catDesc", "");
			// Emptying the attribute list here means the uncheck loop below has nothing to do in
			// this case.
			attListData.clear();
			showCatLayout.setVisibility(View.GONE);
		}
		// After buildAttList has adopted the TempData maps, these are the same map objects, so
		// clearing them also empties the TempData copies.
		checkMap.clear();
		selectedItem.clear();
		for (AttributeEntity att : attListData) {
			att.setSelectValue("");
			for (AttributeItemEntity item : att.getValues()) {
				item.setIsChecked(false);
			}
		}
		attListAdapter.notifyDataSetChanged();
		view.postInvalidate();
	}

	/**
	 * Single-select toggle: clicking the current warehouse deselects it. Clicking another checks
	 * only that one, shows its short name and stores its location number. The popup closes after
	 * every click.
	 */
	public void buildWarehouse(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location,
									long id) {
				isUpdate = true;
				if (selectWarehouseLoc.equals(
						listWarehouseData.get(location).getLocNo())) {
					listWarehouseData.get(location).setIsChecked(false);
					showWarehouse.setText("");
					selectWarehouseLoc = "";
				} else {
					for (int i = 0; i < listWarehouseData.size(); i++) {
						if(i == location){
							listWarehouseData.get(i).setIsChecked(true);
							showWarehouse.setText(listWarehouseData.get(i).getShortName());
							selectWarehouseLoc = listWarehouseData.get(i).getLocNo();
						}else{
							listWarehouseData.get(i).setIsChecked(false);
						}
					}
				}
				warehouseAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Refills the family list from TempData, marking the entry whose id equals tempMap's familyId.
	 * If tempMap has no familyId, entities keep whatever selected flag they already had. The
	 * adapter must already exist, as createListPoPWindom ensures.
	 */
	public void buildFamilyList(ListView listView) {
		familyListData.clear();
		listView.setOnItemClickListener(familyItemClick);
		if (TempData.tempSearchFamilyFacet != null) {
			for (FamilyFacetEntity entity : TempData.tempSearchFamilyFacet) {
				if (tempMap.get("familyId") != null) {
					if (entity.getFamilyId()
							.equals(tempMap.get("familyId").toString())) {
						entity.setIsSelected(true);
					} else {
						entity.setIsSelected(false);
					}
				}
				familyListData.add(entity);
			}
		}

		familyAdapter.notifyDataSetChanged();
	}

	/**
	 * Same refill as families, keyed on tempMap's catId. catAdapter must be created first.
	 */
	public void buildCatList(ListView listView) {
		catListData.clear();
		listView.setOnItemClickListener(catItemClick);
		if (TempData.tempSearchCatFacet != null) {
			for (CatFacetEntity entity : TempData.tempSearchCatFacet) {
				if (tempMap.get("catId") != null) {
					if (entity.getCatId()
							.equals(tempMap.get("catId").toString())) {
						entity.setIsSelected(true);
					} else {
						entity.setIsSelected(false);
					}
				}
				catListData.add(entity);
			}
		}
		catAdapter.notifyDataSetChanged();
	}

	/**
	 * Marks a vendor selected when indexOf finds its number in tempMap's ';'-joined vendorNo
	 * string.
	 */
	public void buildVenderList(ListView listView) {
		vendFacetListData.clear();
		listView.setOnItemClickListener(vendItemClick);
		if (TempData.tempSearchVendFacet != null) {
			for (VendFacetEntity entity : TempData.tempSearchVendFacet) {
				if (tempMap.get("vendorNo") != null) {
					if (tempMap.get("vendorNo").toString().indexOf(entity.getVendNo()) != -1) {
						entity.setIsSelected(true);
					} else {
						entity.setIsSelected(false);
					}
				}
				vendFacetListData.add(entity);
			}
		}
		vendListAdapter.notifyDataSetChanged();
	}

	/**
	 * First adopts the saved TempData maps when present. It then copies each attribute into
	 * attListData, setting its display text from selectedItem and checking values whose
	 * "attrId,valueId" appears among checkMap's values. It appends without clearing attListData
	 * first and is called once from buildList.
	 */
	public void buildAttList(AttributeListEntity attributeListEntity) {
		if (TempData.tempSearchSelectedItem != null) {
			selectedItem = TempData.tempSearchSelectedItem;
		}
		if (TempData.tempSearchCheckMap != null) {
			checkMap = TempData.tempSearchCheckMap;
		}
		if (attributeListEntity != null
				&& attributeListEntity.getAttributes() != null) {
			List<AttributeEntity> attList = attributeListEntity
					.getAttributes();
			for (int i = 0; i < attList.size(); i++) {
				AttributeEntity att = attList.get(i);
				// Scanning every key gives the same result as a direct lookup by attribute id.
				if (selectedItem != null && selectedItem.size() != 0) {
					Iterator<String> iterator2 = selectedItem.keySet()
							.iterator();
					while (iterator2.hasNext()) {
						String key = iterator2.next();
						if (key.equals(att.getAttrID())) {
							att.setSelectValue(selectedItem.get(key));
						}
					}
				}
				for (AttributeItemEntity item : att.getValues()) {
					if (checkMap != null && checkMap.size() != 0) {
						Iterator<String> iteratorItem = checkMap.keySet()
								.iterator();
						while (iteratorItem.hasNext()) {
							String key2 = iteratorItem.next();
							if ((att.getAttrID() + "," + item.getValueID())
									.equals(checkMap.get(key2))) {
								item.setIsChecked(true);
							}
						}
					}
				}
				attListData.add(att);
			}
			// The list is sized to show every row, 55 dp each; at density 2, three attributes give
			// 3 * 110 = 330 px.
			LinearLayout.LayoutParams linerParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, attListData.size()
					* dip2px(getActivity(), 55), 1);
			int param = Utilities.dip2px(getActivity(), 5);
			linerParam.setMargins(param, param, param, param);
			attributeList.setLayoutParams(linerParam);
			attListAdapter.notifyDataSetChanged();
		} else {
			showAttList.setVisibility(View.GONE);
		}

	}

	/**
	 * Toggles one vendor in the parallel ';'-terminated vendorNo and vendorName strings. The popup
	 * stays open so several vendors can be chosen.
	 */
	public AdapterView.OnItemClickListener vendItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, final int position,
								long id) {
			isUpdate = true;
			if (tempMap.get("vendorNo") != null) {
				// A leading ';' is added so the first entry can be matched as ";id;". For "5;9;"
				// and vendor 9, ";5;9;" contains ";9;".
				if ((";" + tempMap
						.get("vendorNo")
						.toString())
						.indexOf(";" +
								vendFacetListData.get(position)
										.getVendNo() + ";") != -1) {
					// Removal works on the same padded string: replacing ";9;" with ";" in ";5;9;"
					// gives ";5;", and substring(1) leaves "5;". The name string is edited the
					// same way.
					String vNo = (";" + tempMap
							.get("vendorNo")
							.toString())
							.replace(";" +
									vendFacetListData
											.get(position)
											.getVendNo()
											+ ";", ";").substring(1);
					String vName = (";" + tempMap
							.get("vendorName")
							.toString())
							.replace(";" +
									vendFacetListData
											.get(position)
											.getVendName()
											+ ";", ";").substring(1);
					tempMap.put("vendorNo", vNo);
					tempMap.put("vendorName", vName);
					if ("".equals(vName) || vName == null) {
						selectVender.setText("");
					} else {
						selectVender.setText(vName.substring(0,
								vName.length() - 1));
					}
					vendFacetListData.get(position).setIsSelected(
							false);
				} else {
					String vNO = tempMap.get("vendorNo")
							.toString();
					String vName = tempMap.get("vendorName")
							.toString();
					// A new vendor is prepended, so adding 7 to "5;" gives "7;5;".
					String vendorNo = vendFacetListData.get(position)
							.getVendNo()
							+ ";"
							+ vNO;
					String vendorName = vendFacetListData
							.get(position).getVendName()
							+ ";" + vName;
					tempMap.put("vendorNo", vendorNo);
					tempMap.put("vendorName", vendorName);
					if ("".equals(vendorName) || vendorName == null) {
						selectVender.setText("");
					} else {
						selectVender.setText(vendorName
								.substring(0, vendorName
										.length() - 1));
					}
					vendFacetListData.get(position).setIsSelected(
							true);
				}

			} else {
				// With no vendor key yet, the list starts as this vendor followed by ';'.
				String vendorNo = vendFacetListData.get(position)
						.getVendNo()
						+ ";";
				String vendorName = vendFacetListData.get(
						position).getVendName()
						+ ";";
				tempMap.put("vendorNo", vendorNo);
				tempMap.put("vendorName", vendorName);
				if ("".equals(vendorName) || vendorName == null) {
					selectVender.setText("");
				} else {
					selectVender.setText(vendorName.substring(0,
							vendorName.length() - 1));
				}
				vendFacetListData.get(position).setIsSelected(true);
			}
			vendListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Picks or clears one family, unless fromWay is fromWayType, in which case the click is
	 * ignored. Changing the family always resets the category, because categories belong to a
	 * family.
	 */
	public AdapterView.OnItemClickListener familyItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			if (!fromWay.equals(fromWayType)) {
				isUpdate = true;
				if (tempMap.get("familyId") != null) {
					// Clicking the selected family clears the family, the category and all
					// attribute selections, and hides the category and attribute rows.
					if (familyListData.get(position).getFamilyId()
							.equals(tempMap.get("familyId").toString())) {
						tempMap.put("familyId", "");
						tempMap.put("familyDesc", "");
						selectFamily.setText("");
						selectCat.setText("");
						showCatLayout.setVisibility(View.GONE);
						showAttList.setVisibility(View.GONE);
						familyListData.get(position).setIsSelected(
								false);
						tempMap.put("catId", "");
						tempMap.put("catDesc", "");
						checkMap.clear();
						selectedItem.clear();
					} else {
						tempMap.put("familyId", familyListData.get(position)
								.getFamilyId());
						tempMap.put("familyDesc", familyListData.get(position)
								.getFamilyDesc());
						selectFamily.setText(familyListData.get(position)
								.getFamilyDesc());
						tempMap.put("catId", "");
						tempMap.put("catDesc", "");
						selectCat.setText("");
						String oFamilyId = "";
						if (!"".equals(familyId)) {
							oFamilyId = familyId;
						}
						// Clears the entry clicked last time by index; if no family was clicked
						// before, this clears index 0.
						familyListData.get(selectFamilyIndex).setIsSelected(
								false);
						familyListData.get(position)
								.setIsSelected(true);
					}
				} else {
					tempMap.put("familyId", familyListData.get(position)
							.getFamilyId());
					tempMap.put("familyDesc", familyListData.get(position)
							.getFamilyDesc());
					selectFamily.setText(familyListData.get(position)
							.getFamilyDesc());
					// The category and attribute rows are shown only if a family id came in at
					// creation, because only then does the category popup have data.
					if (!"".equals(familyId) && familyId != null) {
						showCatLayout.setVisibility(View.VISIBLE);
						showAttList.setVisibility(View.VISIBLE);
					}
					familyListData.get(position).setIsSelected(
							true);
				}
				selectFamilyIndex = position;
				familyAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		}
	};

	/**
	 * Picks or clears one category, following the same rules as family clicks. Clearing the
	 * category also drops all attribute selections.
	 */
	public AdapterView.OnItemClickListener catItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			if (!fromWay.equals(fromWayType)) {
				isUpdate = true;
				if (tempMap.get("catId") != null) {
					if (catListData.get(position).getCatId()
							.equals(tempMap.get("catId").toString())) {
						tempMap.put("catId", "");
						tempMap.put("catDesc", "");
						selectCat.setText("");
						showAttList.setVisibility(View.GONE);
						catListData.get(position).setIsSelected(false);
						checkMap.clear();
						selectedItem.clear();
					} else {
						tempMap.put("catId", catListData.get(position)
								.getCatId());
						tempMap.put("catDesc", catListData.get(position)
								.getCatDesc());
						selectCat.setText(catListData.get(position)
								.getCatDesc());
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
	 * Opens the value popup for the tapped attribute.
	 */
	public AdapterView.OnItemClickListener attItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
								long id) {
			createPoPWindom(attListData.get(position),
					attListData.get(position).getValues());
		}
	};

	/**
	 * Converts dp to pixels and rounds to the nearest pixel: 40 dp at density 2.75 gives 110 +
	 * 0.5, which truncates to 110.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Builds a full-screen popup anchored below showPop. Its list is filled according to type, and
	 * the new popup replaces the one held in popupWindow. Its content area takes the fragment
	 * view's width and the panel's height.
	 */
	public void createListPoPWindom(int type, String title) {
		final View layout = getActivity().getLayoutInflater().inflate(
				R.layout.pop_listview, null, false);
		popupWindow = new PopupWindow(showSearchPage, dm.widthPixels,
				dm.heightPixels, true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.AnimationLeft);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view.findViewById(R.id.showPop),
				0, 0);
		LinearLayout showMessage = (LinearLayout) layout
				.findViewById(R.id.showMessage);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(view
				.getWidth(), showSearchPage.getHeight());
		param.setMargins(0, 0, 0, 0);
		showMessage.setLayoutParams(param);
		LinearLayout operateLayout = (LinearLayout) layout
				.findViewById(R.id.operateLayout);
		// The back key closes the popup; returning false leaves the event unconsumed.
		operateLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					popupWindow.dismiss();
				}
				return false;
			}
		});

		TextView mTitle = (TextView) layout
				.findViewById(R.id.showTitle);
		Button backBut = (Button) layout.findViewById(R.id.backBut);
		mTitle.setText(title);
		Button deselectBut = (Button) layout
				.findViewById(R.id.deselectBut);
		// The deselect button is hidden by default and shown only for the warehouse list.
		deselectBut.setVisibility(View.INVISIBLE);
		ListView mListView = (ListView) layout.findViewById(R.id.mListView);
		// Each adapter is created before its build method runs, because those methods call
		// notifyDataSetChanged on it.
		if (type == vendorType) {
			vendListAdapter = new VenderListAdapter(getActivity(),
					vendFacetListData);
			mListView.setAdapter(vendListAdapter);
			buildVenderList(mListView);
		} else if (type == familyType) {
			familyAdapter = new FamilyListAdapter(getActivity(), familyListData);
			mListView.setAdapter(familyAdapter);
			buildFamilyList(mListView);
		} else if (type == catType) {
			// The category list is filled only when a family id came in at creation; otherwise the
			// popup opens empty.
			if (!"".equals(familyId)) {
				catAdapter = new CatListAdapter(getActivity(), catListData);
				mListView.setAdapter(catAdapter);
				buildCatList(mListView);
			}
		} else if (type == warehouseType) {
			// Warehouses come from the user's info. With none, the warehouse row is hidden.
			if (UserData.userInfo != null &&
					UserData.userInfo.getWarehouse()!= null &&
						UserData.userInfo.getWarehouse().size() > 0){
				warehouse.setVisibility(View.VISIBLE);
				deselectBut.setVisibility(View.VISIBLE);
				deselectBut.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Deselecting counts as a change only if a warehouse was actually
						// selected.
						if(!StringUtil.isEmpty(selectWarehouseLoc)){
							isUpdate = true;
						}
						selectWarehouseLoc = "";
						showWarehouse.setText("");
						for (WarehouseVo warehouse : listWarehouseData) {
							warehouse.setIsChecked(false);
						}
						warehouseAdapter.notifyDataSetChanged();
					}
				});
				// Reloaded on each open, with checked flags rebuilt from selectWarehouseLoc so the
				// current choice stays marked.
				listWarehouseData.clear();
				listWarehouseData.addAll(UserData.userInfo.getWarehouse());
				for (WarehouseVo warehouseVo :listWarehouseData) {
					if (selectWarehouseLoc.equals(warehouseVo.getLocNo())){
						warehouseVo.setIsChecked(true);
					}else{
						warehouseVo.setIsChecked(false);
					}
				}
			}else{
				warehouse.setVisibility(View.GONE);
			}
			warehouseAdapter = new WarehouseAdapter(getActivity(),
					listWarehouseData);
			mListView.setAdapter(warehouseAdapter);
			buildWarehouse(mListView);
		}

		backBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Multi-select popup for one attribute's values. Each tap toggles the value's checked flag and
	 * its "attrId,valueId" entry in checkMap, and edits selectMessage. Pressing back saves the
	 * text in selectedItem.
	 */
	public void createPoPWindom(final AttributeEntity attributeEntity,
								final List<AttributeItemEntity> ListItem ) {
		selectMessage = "";
		// The text starts from the attribute's earlier selection, so further taps build on it.
		if (selectedItem.get(attributeEntity.getAttrID()) != null) {
			selectMessage = selectedItem.get(attributeEntity
					.getAttrID());
		}
		final View layout = getActivity().getLayoutInflater().inflate(
				R.layout.attpopwindowlayout, null, false);
		popupWindow = new PopupWindow(view
				.findViewById(R.id.showSearchPage),
				dm.widthPixels, dm.heightPixels, true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.AnimationLeft);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view.findViewById(R.id.showPop),
				0, 0);
		LinearLayout showMessage = (LinearLayout) layout
				.findViewById(R.id.showMessage);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(view
				.getWidth(), showSearchPage.getHeight());
		param.setMargins(0, 0, 0, 0);
		showMessage.setLayoutParams(param);
		ListView mListView = (ListView) layout
				.findViewById(R.id.attItemListView);

		TextView mTitle = (TextView) layout
				.findViewById(R.id.showTitle);
		Button backBut = (Button) layout.findViewById(R.id.backBut);
		mTitle.setText(attributeEntity.getAttrName());

		AttItemListAdapter mAdapter = new AttItemListAdapter(getActivity(),
				ListItem);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				isUpdate = true;
				final AttributeItemEntity mItem = ListItem.get(position);
				// The check icon of the tapped row is changed directly instead of through the
				// adapter.
				ImageView attributeModule = (ImageView) view.findViewById(R.id.attributeChild);
				String value = attributeEntity.getAttrID() + ","
						+ mItem.getValueID();
				if (mItem.getIsChecked()) {
					mItem.setIsChecked(false);
					checkMap.remove(value);
					attributeModule.setBackgroundResource(R.drawable.customer_checkbox);
					// Removal deletes "value,": for "Blue,Red,", unchecking Red leaves "Blue,".
					selectMessage = selectMessage.replace(mItem.getAttrValue() + ",", "");
				} else {
					mItem.setIsChecked(true);
					checkMap.put(value, value);
					attributeModule.setBackgroundResource(R.drawable.customer_checkbox_press);
					// New values are prepended: checking Blue with "Red," gives "Blue,Red,".
					selectMessage = mItem.getAttrValue() + "," + selectMessage;
				}
			}
		});
		backBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button also writes the text onto the attribute entity, which is what
				// the attribute row shows.
				attributeEntity.setSelectValue(selectMessage);
				popupWindow.dismiss();
				attListAdapter.notifyDataSetChanged();
				selectedItem.put(attributeEntity.getAttrID(), selectMessage);
			}
		});
		LinearLayout operateLayout = (LinearLayout) layout
				.findViewById(R.id.operateLayout);
		operateLayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_BACK)) {
					popupWindow.dismiss();
					attListAdapter.notifyDataSetChanged();
					selectedItem.put(attributeEntity.getAttrID(), selectMessage);
				}
				return false;
			}
		});
	}

	/**
	 * Validates the price range, saves prices and the selections into TempData and tempMap, and
	 * puts a new SearchProductFragment in center_frame. It then closes the panel. On a price
	 * warning it returns early and nothing is saved.
	 */
	public void toSearch() {
		String minPrice = priceFrom.getText().toString().trim();
		String maxPrice = priceTo.getText().toString().trim();
		// Min and max are compared only when both are filled in. Text that isn't a number is
		// rejected with a warning.
		if (!"".equals(minPrice) && minPrice != null && !"".equals(maxPrice)
				&& maxPrice != null) {
			Double mfrom;
			Double mto;
			try {
				mfrom = Double.valueOf(minPrice);
				mto = Double.valueOf(maxPrice);
			} catch (NumberFormatException e) {
				Utilities.showWarn(getActivity(), "Please enter a valid price.");
				return;
			}
			// For example, min "50" and max "20" are rejected.
			if (mfrom > mto) {
				Utilities.showWarn(getActivity(), "The max price must be higher than the min price!");
				return;
			}
		} else {
			// With at most one field filled, the only check is that max is not exactly "0"; min ""
			// with max "0" is rejected.
			if ("0".equals(maxPrice)) {
				Utilities.showWarn(getActivity(), "The max price must be higher than 0");
				return;
			}
		}
		TempData.tempPriceFrom = priceFrom.getText().toString().trim();
		TempData.tempPriceTo = priceTo.getText().toString().trim();
		tempMap.put("selectWarehouseLoc", selectWarehouseLoc);
		tempMap.put("selectWarehouseName", showWarehouse.getText().toString());
		// checkMap itself is passed as the attribute filter, keyed and valued by "attrId,valueId".
		tempMap.put("attributeValuePair", checkMap);
		tempMap.put("isNewSearch", false);
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment mFragment = getFragmentManager().findFragmentById(
				R.id.center_frame);
		// A visible fragment is removed in its own transaction before a second transaction puts
		// the new one in place.
		if (mFragment != null) {
			if (mFragment.isVisible()) {
				fragmentTransaction.remove(mFragment);
				fragmentTransaction
						.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				fragmentTransaction.commit();
			}
		}
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.center_frame,
				SearchProductFragment.newInstance(tempMap));
		fragmentTransaction
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		fragmentTransaction.commit();
		((SearchSlidingActivity) getActivity()).showLeft();
	}
}
