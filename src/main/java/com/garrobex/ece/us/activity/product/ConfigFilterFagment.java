/*
 * A slide-out panel that edits the search kept in the map passed to newInstance and in static
 * TempData fields, then searches again only when something changed. The checkbox, the spinners and
 * the popups write choices into TempData, checkMap, selectedItem or selectWarehouseLoc. Each edit
 * that alters the search sets isUpdate. The show button stores both attribute maps in TempData. It
 * then either runs toSearch, which checks the price range and writes price, warehouse and
 * attribute pairs before swapping the content, or it only slides the menu back. Warehouse and
 * attribute values are picked in a full-screen popup built by showPop, and the field popupWindow
 * holds the most recent one.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.AttItemListAdapter;
import com.garrobex.ece.us.adapter.AttListAdapter;
import com.garrobex.ece.us.adapter.WarehouseAdapter;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeEntity;
import com.garrobex.ece.us.vo.AttributeItemEntity;
import com.garrobex.ece.us.vo.WarehouseVo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Right-hand filter menu of ConfigMainFragmentActivity: price range, in-stock, sort, warehouse and
 * the attribute values of the last result (TempData.tempAttributeListEntity, set by
 * ConfigProductFragment). Applying it opens a new ConfigProductFragment with the updated map.
 * Manufacturer, family, category and GSA rows of the shared layout are not offered, as the config
 * list is fixed to its vendor configuration and does not send them.
 */
public class ConfigFilterFagment extends Fragment {

    /**
     * When TempData.countryType equals this, settings are read from the "settingCA" preferences
     * file; any other value uses "setting".
     */
    private static final String packCountryCA = "PackageCA";

    private View view;
    private DisplayMetrics dm;
    private SharedPreferences preference;
    /**
     * Replaced in onCreateView by the map from the arguments. toSearch adds its keys to that same
     * map and passes it on, so every other key of the previous search carries over to the next
     * one.
     */
    private HashMap<String, Object> tempMap = new HashMap<String, Object>();

    private EditText priceFrom;
    private EditText priceTo;
    private LinearLayout showSearchPage;
    private LinearLayout warehouse;
    private TextView showWarehouse;
    private LinearLayout showAttList;
    private ListView attributeList;
    private AttListAdapter attListAdapter;
    private WarehouseAdapter warehouseAdapter;
    private PopupWindow popupWindow;

    /**
     * Refilled from UserData.userInfo each time the warehouse row is tapped. The popup's
     * WarehouseAdapter shares this list, so setting isChecked on its items and notifying the
     * adapter redraws the marks.
     */
    private List<WarehouseVo> listWarehouseData = new ArrayList<WarehouseVo>();
    /**
     * Holds the same AttributeEntity objects as TempData.tempAttributeListEntity, so the
     * selectValue and isChecked set here also stay on those objects after the panel closes.
     */
    private List<AttributeEntity> attListData = new ArrayList<AttributeEntity>();
    // "attrID,valueID" as key and value, and the shown text of the chosen values by attrID
    private Map<String, String> checkMap = new HashMap<String, String>();
    /**
     * After buildAttList, and again after the show button, both maps may be the very objects held
     * by TempData. Edits and clearSelected then change the stored copies as well.
     */
    private Map<String, String> selectedItem = new HashMap<String, String>();
    /**
     * Text being built in the open attribute popup, as "value," pieces with the newest first. It
     * reaches selectedItem only when that popup closes.
     */
    private String selectMessage = "";
    /**
     * LocNo of the chosen warehouse, or "" for none; each WarehouseVo is marked by comparing its
     * getLocNo with this.
     */
    private String selectWarehouseLoc = "";

    // true once a choice differs from what the shown list was searched with
    private boolean isUpdate = false;

    /**
     * The map travels in the arguments Bundle and is read back in onCreateView, which calls get on
     * it at once, so it must not be null.
     */
    public static ConfigFilterFagment newInstance(HashMap<String, Object> mMap) {
        ConfigFilterFagment fragment = new ConfigFilterFagment();
        Bundle args = new Bundle();
        args.putSerializable("mMap", mMap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.search_left, null);
        // Reset on every view build, so a rebuilt panel starts as unchanged even if the same
        // fragment instance was edited before.
        isUpdate = false;

        if (TempData.countryType.equals(packCountryCA)) {
            preference = getActivity().getSharedPreferences("settingCA", Context.MODE_PRIVATE);
        } else {
            preference = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
        }
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // From here on, tempMap is the caller's map rather than the empty one from the field
        // initializer.
        tempMap = (HashMap<String, Object>) getArguments().getSerializable("mMap");

        view.findViewById(R.id.showVendLayout).setVisibility(View.GONE);
        view.findViewById(R.id.showFamilyLayout).setVisibility(View.GONE);
        view.findViewById(R.id.showCatLayout).setVisibility(View.GONE);
        view.findViewById(R.id.showGSASetting).setVisibility(View.GONE);
        view.findViewById(R.id.gsaLine).setVisibility(View.GONE);

        showSearchPage = (LinearLayout) view.findViewById(R.id.showSearchPage);
        // For example, a 1080 px wide display with an offset of 200 px gives the search page 880
        // px.
        ViewGroup.LayoutParams layoutParams = showSearchPage.getLayoutParams();
        // the part of the screen the right menu reveals
        layoutParams.width = dm.widthPixels - (int) getResources().getDimension(R.dimen.slidingmenu_offset);
        showSearchPage.setLayoutParams(layoutParams);

        // preference and dm must be set before these run, and buildAttList must run before Clear
        // All can be tapped, because clearSelected uses attListAdapter.
        buildSearchSetting();
        buildWarehouse();
        buildAttList();

        view.findViewById(R.id.clearAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearSelected();
            }
        });
        view.findViewById(R.id.showBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prices are compared as trimmed text, so "10" against "10.0" counts as a change
                // even though the numbers are equal.
                if (!TempData.tempPriceFrom.equals(priceFrom.getText().toString().trim())
                        || !TempData.tempPriceTo.equals(priceTo.getText().toString().trim())) {
                    isUpdate = true;
                }
                // Stored even when no search follows, so attribute choices are still marked the
                // next time the panel is built.
                TempData.tempSearchSelectedItem = selectedItem;
                TempData.tempSearchCheckMap = checkMap;
                // With nothing changed, the menu only slides back and the shown list is kept as it
                // is.
                if (isUpdate) {
                    toSearch();
                } else {
                    ((ConfigMainFragmentActivity) getActivity()).getSlidingMenu().showContent();
                }
            }
        });
        return view;
    }

    private void buildSearchSetting() {
        priceFrom = (EditText) view.findViewById(R.id.priceFrom);
        priceTo = (EditText) view.findViewById(R.id.priceTo);
        // The TempData prices are the last applied ones; toSearch writes them only after they pass
        // its checks.
        priceFrom.setText(TempData.tempPriceFrom);
        priceTo.setText(TempData.tempPriceTo);

        CheckBox inStockOnlyBox = (CheckBox) view.findViewById(R.id.setting_instock);
        // When TempData has no in-stock value, the saved "isInstockOnly" preference is shown,
        // defaulting to false.
        if (TempData.tempIsInstockOnly == null) {
            inStockOnlyBox.setChecked(preference.getBoolean("isInstockOnly", false));
        } else {
            inStockOnlyBox.setChecked(TempData.tempIsInstockOnly);
        }
        // The listener is attached after the initial setChecked, so showing the stored state does
        // not count as an edit.
        inStockOnlyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isUpdate = true;
                // Written to TempData at once, unlike the prices, so the box keeps its state even
                // if the panel is closed without applying.
                TempData.tempIsInstockOnly = isChecked;
            }
        });

        Spinner sortBySpinner = (Spinner) view.findViewById(R.id.sortSpinner);
        Spinner sortDirectionSpinner = (Spinner) view.findViewById(R.id.sortDirectionSpinner);
        // same geometry as the search filter, which shares this layout
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels / 5 * 2, Utilities.dip2px(getActivity(), 40));
        // A negative left margin equal to the width. On a 1080 px display the width is 1080 / 5 *
        // 2 = 432 px and the margin is -432 px.
        lp.setMargins(-dm.widthPixels / 5 * 2, 5, 0, 0);
        sortBySpinner.setLayoutParams(lp);
        sortDirectionSpinner.setLayoutParams(lp);

        // An empty TempData value falls back to the saved "sortby" preference, whose default is
        // "bestMatch".
        String sortby = "".equals(TempData.tempSortby) ? preference.getString("sortby", "bestMatch") : TempData.tempSortby;
        initSortSpinner(sortBySpinner, UserData.sortValue, UserData.sortField, sortby, true);
        String sortDirection = "".equals(TempData.tempSortdirection)
                ? preference.getString("sortDirection", "High To Low") : TempData.tempSortdirection;
        // The direction spinner uses the same array for its shown labels and its stored values.
        initSortSpinner(sortDirectionSpinner, UserData.sortDirectionValue, UserData.sortDirectionValue, sortDirection, false);
    }

    /**
     * Shows labels but stores the value at the same index. It preselects the entry equal to
     * current and writes the pick to TempData's sort field or direction field, depending on
     * isSortby.
     */
    private void initSortSpinner(Spinner spinner, String[] labels, final String[] values, final String current, final boolean isSortby) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // If current matches no value, setSelection is not called and the spinner keeps its first
        // entry.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(current)) {
                spinner.setSelection(i);
                break;
            }
        }
        // The spinner reports its initial selection once after layout. That call writes TempData
        // but leaves isUpdate alone, as long as the value equals current.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                ((TextView) itemView).setTextColor(getResources().getColor(R.color.black));
                // The comparison is against the value the panel was built with, and isUpdate is
                // never reset here. Picking another entry and then the original one still leaves
                // it true.
                if (!values[position].equals(current)) {
                    isUpdate = true;
                }
                if (isSortby) {
                    TempData.tempSortby = values[position];
                } else {
                    TempData.tempSortdirection = values[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void buildWarehouse() {
        warehouse = (LinearLayout) view.findViewById(R.id.warehouse);
        showWarehouse = (TextView) view.findViewById(R.id.showWarehouse);
        // Both keys must be present; the name is shown, and the location is kept to mark the list
        // and to send on search.
        if (tempMap.get("selectWarehouseName") != null && tempMap.get("selectWarehouseLoc") != null) {
            selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
            showWarehouse.setText(tempMap.get("selectWarehouseName").toString());
        }
        // With no warehouses the row is hidden and gets no listener, but a location already read
        // from tempMap is still sent by toSearch.
        if (UserData.userInfo == null || UserData.userInfo.getWarehouse() == null || UserData.userInfo.getWarehouse().size() == 0) {
            warehouse.setVisibility(View.GONE);
            return;
        }
        warehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt on each tap, so the marks follow selectWarehouseLoc even after Clear All
                // or a deselect.
                listWarehouseData.clear();
                listWarehouseData.addAll(UserData.userInfo.getWarehouse());
                for (WarehouseVo wh : listWarehouseData) {
                    wh.setIsChecked(selectWarehouseLoc.equals(wh.getLocNo()));
                }
                showWarehousePop();
            }
        });
    }

    // the previous choices are kept in TempData while the config screen is open
    private void buildAttList() {
        showAttList = (LinearLayout) view.findViewById(R.id.showAttList);
        attributeList = (ListView) view.findViewById(R.id.attributeList);
        // The TempData maps are taken by reference, not copied.
        if (TempData.tempSearchSelectedItem != null) {
            selectedItem = TempData.tempSearchSelectedItem;
        }
        if (TempData.tempSearchCheckMap != null) {
            checkMap = TempData.tempSearchCheckMap;
        }
        // The field may still hold rows from an earlier view of the same fragment instance, so it
        // is emptied before the new adapter uses it.
        attListData.clear();
        attListAdapter = new AttListAdapter(getActivity(), attListData);
        attributeList.setAdapter(attListAdapter);
        attributeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                showAttributePop(attListData.get(position));
            }
        });

        // Without attributes the section is hidden and the adapter stays empty.
        if (TempData.tempAttributeListEntity == null || TempData.tempAttributeListEntity.getAttributes() == null
                || TempData.tempAttributeListEntity.getAttributes().size() == 0) {
            showAttList.setVisibility(View.GONE);
            return;
        }
        showAttList.setVisibility(View.VISIBLE);
        for (AttributeEntity attributeEntity : TempData.tempAttributeListEntity.getAttributes()) {
            // Marks are restored from the maps: the row text by attrID, and each value by its
            // "attrID,valueID" key.
            String selected = selectedItem.get(attributeEntity.getAttrID());
            attributeEntity.setSelectValue(selected == null ? "" : selected);
            for (AttributeItemEntity item : attributeEntity.getValues()) {
                item.setIsChecked(checkMap.containsKey(attributeEntity.getAttrID() + "," + item.getValueID()));
            }
            attListData.add(attributeEntity);
        }
        // every attribute row is shown, 55dp each, as the menu scrolls as a whole
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, attListData.size() * Utilities.dip2px(getActivity(), 55), 1);
        int margin = Utilities.dip2px(getActivity(), 5);
        lp.setMargins(margin, margin, margin, margin);
        // For example, 4 attributes give 4 × 55 = 220 dp of list height, converted to pixels by
        // dip2px.
        attributeList.setLayoutParams(lp);
        attListAdapter.notifyDataSetChanged();
    }

    private void clearSelected() {
        // Counts as a change even when nothing was chosen. Sort and in-stock are left as they are,
        // and the TempData prices are overwritten only if toSearch then passes its checks.
        isUpdate = true;
        priceFrom.setText("");
        priceTo.setText("");
        selectWarehouseLoc = "";
        showWarehouse.setText("");
        // Cleared in place, so the TempData maps that share these objects are emptied too.
        checkMap.clear();
        selectedItem.clear();
        for (AttributeEntity attributeEntity : attListData) {
            attributeEntity.setSelectValue("");
            for (AttributeItemEntity item : attributeEntity.getValues()) {
                item.setIsChecked(false);
            }
        }
        attListAdapter.notifyDataSetChanged();
    }

    // a full-screen popup over the menu, its content lined up with the menu
    private View showPop(int layoutId) {
        // Each call builds a new PopupWindow and overwrites the field. The back and close handlers
        // dismiss whichever popup the field holds at that moment.
        View contentView = getActivity().getLayoutInflater().inflate(layoutId, null, false);
        // Sized to the whole display; the content view given here is replaced by contentView just
        // below.
        popupWindow = new PopupWindow(showSearchPage, dm.widthPixels, dm.heightPixels, true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.AnimationPOPRight);
        popupWindow.setFocusable(true);
        popupWindow.update();
        // Placed just below the R.id.showPop view of the panel.
        popupWindow.showAsDropDown(view.findViewById(R.id.showPop), 0, 0);

        LinearLayout showMessageLayout = (LinearLayout) contentView.findViewById(R.id.showMessage);
        // The message area takes the panel's width and the search page's height, pushed right by
        // the sliding-menu offset. Both sizes are read after layout, because popups open only from
        // taps.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(), showSearchPage.getHeight());
        lp.setMargins((int) getResources().getDimension(R.dimen.slidingmenu_offset), 0, 0, 0);
        showMessageLayout.setLayoutParams(lp);
        return contentView;
    }

    private void showWarehousePop() {
        View contentView = showPop(R.layout.pop_listview);
        // Back while the popup has focus closes it. Returning false leaves the event unconsumed.
        contentView.findViewById(R.id.operateLayout).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        ((TextView) contentView.findViewById(R.id.showTitle)).setText("Warehouse");
        Button deSelectBut = (Button) contentView.findViewById(R.id.deselectBut);
        deSelectBut.setVisibility(View.VISIBLE);
        deSelectBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A deselect counts as a change only if a warehouse was set; the popup stays open
                // afterwards.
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
        ListView listView = (ListView) contentView.findViewById(R.id.mListView);
        warehouseAdapter = new WarehouseAdapter(getActivity(), listWarehouseData);
        listView.setAdapter(warehouseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Any tap counts as a change, including one that clears the current warehouse.
                isUpdate = true;
                // a single choice: tapping the chosen warehouse clears it
                WarehouseVo chosen = listWarehouseData.get(position);
                if (selectWarehouseLoc.equals(chosen.getLocNo())) {
                    selectWarehouseLoc = "";
                    showWarehouse.setText("");
                } else {
                    selectWarehouseLoc = chosen.getLocNo();
                    showWarehouse.setText(chosen.getShortName());
                }
                for (WarehouseVo wh : listWarehouseData) {
                    wh.setIsChecked(selectWarehouseLoc.equals(wh.getLocNo()));
                }
                warehouseAdapter.notifyDataSetChanged();
                // One choice closes the popup.
                popupWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.backBut).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void showAttributePop(final AttributeEntity attEntity) {
        // Starts from the text saved for this attribute, so new picks are added in front of
        // earlier ones.
        selectMessage = selectedItem.get(attEntity.getAttrID()) == null ? "" : selectedItem.get(attEntity.getAttrID());
        final List<AttributeItemEntity> attItems = attEntity.getValues();
        View contentView = showPop(R.layout.attpopwindowlayout);
        ((TextView) contentView.findViewById(R.id.showTitle)).setText(attEntity.getAttrName());
        ListView attItemListView = (ListView) contentView.findViewById(R.id.attItemListView);
        // The adapter works on the entity's own value list, so the isChecked flags set below show
        // up in its rows.
        attItemListView.setAdapter(new AttItemListAdapter(getActivity(), attItems));
        attItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                isUpdate = true;
                AttributeItemEntity attItem = attItems.get(position);
                ImageView checkBoxImageView = (ImageView) itemView.findViewById(R.id.attributeChild);
                String checkKey = attEntity.getAttrID() + "," + attItem.getValueID();
                // The tapped row's image is swapped directly, without notifying the adapter;
                // checkMap is updated on every tap, not on close.
                if (!attItem.getIsChecked()) {
                    attItem.setIsChecked(true);
                    checkMap.put(checkKey, checkKey);
                    checkBoxImageView.setBackgroundResource(R.drawable.customer_checkbox_press);
                    // Picking "Red" and then "Blue" gives "Blue,Red,". Unpicking "Red" then
                    // removes "Red," and leaves "Blue,".
                    selectMessage = attItem.getAttrValue() + "," + selectMessage;
                } else {
                    attItem.setIsChecked(false);
                    checkMap.remove(checkKey);
                    checkBoxImageView.setBackgroundResource(R.drawable.customer_checkbox);
                    selectMessage = selectMessage.replace(attItem.getAttrValue() + ",", "");
                }
            }
        });

        // Shared by the back button and the hardware back key. It saves the text into the entity
        // and selectedItem, then refreshes the attribute rows.
        final View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attEntity.setSelectValue(selectMessage);
                selectedItem.put(attEntity.getAttrID(), selectMessage);
                popupWindow.dismiss();
                attListAdapter.notifyDataSetChanged();
            }
        };
        contentView.findViewById(R.id.backBut).setOnClickListener(close);
        contentView.findViewById(R.id.operateLayout).setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    close.onClick(v);
                }
                return false;
            }
        });
    }

    private void toSearch() {
        String priceFromString = priceFrom.getText().toString().trim();
        String priceToString = priceTo.getText().toString().trim();
        // With either price empty, only a max of "0" is refused, so an empty min with a max of
        // "50" passes. With both filled they are compared as doubles: "100" to "20" is refused,
        // and non-numeric text gives the invalid-price warning.
        if ("".equals(priceFromString) || "".equals(priceToString)) {
            if ("0".equals(priceToString)) {
                Utilities.showWarn(getActivity(), "The max price must be higher than 0");
                return;
            }
        } else {
            try {
                if (Double.valueOf(priceFromString) > Double.valueOf(priceToString)) {
                    Utilities.showWarn(getActivity(), "The max price must be higher than the min price!");
                    return;
                }
            } catch (NumberFormatException e) {
                Utilities.showWarn(getActivity(), "Please enter a valid price.");
                return;
            }
        }
        // Saved only after the checks pass, so a refused range leaves the last applied prices in
        // TempData.
        TempData.tempPriceFrom = priceFromString;
        TempData.tempPriceTo = priceToString;

        tempMap.put("selectWarehouseLoc", selectWarehouseLoc);
        // The name is the shown text, "" when no warehouse is chosen.
        tempMap.put("selectWarehouseName", showWarehouse.getText().toString());
        // checkMap itself goes into the map; it is not copied, so later edits in this panel also
        // change it.
        tempMap.put("attributeValuePair", checkMap);
        ((ConfigMainFragmentActivity) getActivity()).switchContent(ConfigProductFragment.newInstance(tempMap));
    }
}
