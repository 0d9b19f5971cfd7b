/*
 * Builds a slide-out filter panel for a product search. It seeds the price range, the in-stock
 * checkbox and the sort spinners from TempData, falling back to the SharedPreferences file that
 * TempData.countryType selects. It lists attribute groups whose values are picked in a popup, and
 * offers an optional single-warehouse picker. Picks are kept in checkMap and selectedItem, which
 * are mirrored into TempData so a rebuilt panel restores them, and isUpdate records whether
 * anything changed. toSearch checks the prices, adds the filters to the argument map and swaps a
 * new CenterProductFragment into center_frame.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.AttListAdapter;
import com.garrobex.ece.us.adapter.ConfigAttItemListAdapter;
import com.garrobex.ece.us.adapter.WarehouseAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeEntity;
import com.garrobex.ece.us.vo.AttributeItemEntity;
import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.WarehouseVo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LeftSearchFragment extends Fragment implements OnItemClickListener{
	/**
	 * Set by each newInstance call, so it always refers to the most recently created panel.
	 */
	private static LeftSearchFragment instance;
	private View view;
	public DisplayMetrics dm;
	private AttListAdapter listAdapter;
	private ListView attributeList;
	private LinearLayout showSearchPage;
	private CheckBox inStockOnlyBox;
	private Spinner sortBySpinner;
	private Spinner sortDirectionSpinner;
	private TextView showButton;
	private AttributeListEntity attributeListEntity;
	private FrameLayout titleFramelayout;
	private TextView clearAll;
	private LinearLayout showVenderList;
	private EditText priceFrom;
	private EditText priceTo;
	private List<AttributeEntity> groups=new ArrayList<AttributeEntity>();
	/**
	 * Both key and value are "attrID,valueID", for example "12,5". buildVenderList matches against
	 * the values, and toSearch sends the map as "attributeValuePair".
	 */
	private Map<String, String> checkMap=new HashMap<String, String>();
	/**
	 * Maps an attribute ID to its checked value labels joined by ";", with the newest label first,
	 * for example "Blue;Red;".
	 */
	private Map<String, String> selectedItem=new HashMap<String, String>();
	/**
	 * Shared by the attribute popup and the warehouse popup. Each open overwrites it, so the
	 * dismiss handlers act on whichever popup was created last.
	 */
	public PopupWindow popupWindow;
	private FragmentManager fragmentManager;
	private String selectMessage="";
	/**
	 * sortBy holds the labels and sortByKey holds the matching keys at the same index.
	 * sortDirection strings are both shown and stored.
	 */
	private String []sortBy=UserData.sortValue;
	private String []sortByKey=UserData.sortField;
	private String []sortDirection=UserData.sortDirectionValue;
	/**
	 * Raised by any filter change. It is reset only in onCreateView, and it decides whether the
	 * show button runs a search.
	 */
	private Boolean isUpdate=false;
	/**
	 * Set per attribute popup: cleared when the popup opens and raised when a value is toggled.
	 */
	private Boolean isAttributeUpdate=false;
	/**
	 * Compared with TempData.countryType to choose the preferences file. preference is assigned
	 * only for these two values.
	 */
	private String packCountryUS="PackageUS";
	private String packCountryCA="PackageCA";
	SharedPreferences preference;

	/**  仓库相关 */
	private List<WarehouseVo> listWarehouseData = new ArrayList<WarehouseVo>();
	private TextView showWarehouse;
	private LinearLayout warehouse;
	private  WarehouseAdapter warehouseAdapter;
	/**
	 * LocNo of the chosen warehouse, or empty when none is chosen.
	 */
	private String selectWarehouseLoc = "";
	private HashMap<String, Object> tempMap = new HashMap<String, Object>();
	
	/**
	 * Stores the map under "mMap". Both buildSearchSetting and toSearch read it back from the
	 * arguments.
	 */
	public static LeftSearchFragment newInstance(HashMap<String, Object> mMap) {
		instance = new LeftSearchFragment();
		Bundle args = new Bundle();
		args.putSerializable("mMap", mMap);
		instance.setArguments(args);
		return instance;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		view=inflater.inflate(R.layout.left, null);
		MyApplication.getInstance().addActivity(getActivity());

		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The US and CA settings live in separate preference files ("setting" and "settingCA").
		if(TempData.countryType.equals(packCountryUS)){
			preference = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
		}else if(TempData.countryType.equals(packCountryCA)){
			preference = getActivity().getSharedPreferences("settingCA",Context.MODE_PRIVATE);
		}
		//custom warehouse
		showWarehouse = (TextView)view.findViewById(R.id.showWarehouse);
		warehouse = (LinearLayout)view.findViewById(R.id.warehouse);
		warehouse.setOnClickListener(showWarehouseClick);
		// The warehouse row is shown only when the logged-in user has at least one warehouse.
		if(UserData.userInfo != null && UserData.userInfo.getWarehouse() != null
				&& UserData.userInfo.getWarehouse().size()>0){
			warehouse.setVisibility(View.VISIBLE);
		}else{
			warehouse.setVisibility(View.GONE);
		}
		isUpdate=false;
		showVenderList=(LinearLayout) view.findViewById(R.id.showVenderList);
		titleFramelayout=(FrameLayout) view.findViewById(R.id.titleFramelayout);
		// Must run after preference, dm and showWarehouse are assigned, because it reads all
		// three.
		buildSearchSetting();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		lp.setMargins(0, 0, 0, 0);
		showVenderList.setLayoutParams(lp);
		fragmentManager = getFragmentManager();
		attributeList=(ListView) view.findViewById(R.id.attributeList);
		// groups is handed to the adapter by reference, so buildVenderList refills it in place and
		// then only needs to notify the adapter.
		listAdapter=new AttListAdapter(getActivity(), groups);
		attributeList.setOnItemClickListener(this);
		attributeList.setAdapter(listAdapter);
		showSearchPage=(LinearLayout) view.findViewById(R.id.showSearchPage);
		LayoutParams params = showSearchPage.getLayoutParams();
		// Integer division happens first, for example 1080 / 4 * 3 = 810 px.
		params.width=dm.widthPixels/4*3;
		showSearchPage.setLayoutParams(params);
		attributeListEntity=TempData.tempAttributeListEntity;
		// Runs after attributeList and listAdapter exist, because it resizes the one and notifies
		// the other.
		buildVenderList(attributeListEntity);
		clearAll=(TextView) view.findViewById(R.id.clearAll);
		clearAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearSelected();
			}
		});
		showButton=(TextView) view.findViewById(R.id.showBut);
		showButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Can only raise isUpdate, never clear it. A sort, stock, attribute or warehouse
				// change therefore also leads to a search.
				checkPriceUpdate();
				if(isUpdate){
					toSearch();
				}else{
					((SlidingActivity)getActivity()).showLeft();
				}
				// Saved whether or not a search ran, so the next panel built restores the same
				// picks.
				TempData.tempSelectedItem=selectedItem;
				TempData.tempCheckMap=checkMap;
			}
		});
		return view;
	}
	/**
	 * Compares the raw field text with the trimmed prices toSearch last saved, so "10 " against
	 * "10" counts as a change.
	 */
	public void checkPriceUpdate(){
		if(!TempData.tempPriceFrom.equals(priceFrom.getText().toString())){
			isUpdate=true;
		}
		if(!TempData.tempPriceTo.equals(priceTo.getText().toString())){
			isUpdate=true;
		}
	}
	public void buildSearchSetting(){
		priceFrom=(EditText) view.findViewById(R.id.priceFrom);
		priceTo=(EditText) view.findViewById(R.id.priceTo);
		priceFrom.setText(TempData.tempPriceFrom);
		priceTo.setText(TempData.tempPriceTo);
		inStockOnlyBox=(CheckBox) view.findViewById(R.id.setting_instock);
		sortBySpinner=(Spinner) view.findViewById(R.id.sortSpinner);
		sortDirectionSpinner=(Spinner) view.findViewById(R.id.sortDirectionSpinner);
		// Each spinner is 2/5 of the screen wide and 40dp tall, with a negative left margin of the
		// same width. For example, at 1080 px the width is 432 and the margin is -432.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dm.widthPixels/5*2, Utilities.dip2px(getActivity(), 40));
		lp.setMargins(-dm.widthPixels/5*2, 5, 0, 0);
		sortBySpinner.setLayoutParams(lp);
		sortDirectionSpinner.setLayoutParams(lp);
		// A null tempIsInstockOnly means no choice has been made yet, so the saved "isInstockOnly"
		// preference is used instead.
		if(TempData.tempIsInstockOnly==null){
			if(preference.getBoolean("isInstockOnly", false)){
				inStockOnlyBox.setChecked(true);
			}else{
				inStockOnlyBox.setChecked(false);
			}
		}else if(TempData.tempIsInstockOnly){
			inStockOnlyBox.setChecked(true);
		}else{
			inStockOnlyBox.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so seeding the box does not raise
		// isUpdate.
		inStockOnlyBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0,boolean isStockOnly) {
				isUpdate=true;
				TempData.tempIsInstockOnly=isStockOnly;

			}
		});
		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sortBy);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortBySpinner.setAdapter(aa);
		sortBySpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(
					AdapterView<?> parent, View view, int position, long id) {
				((TextView)view).setTextColor(getResources().getColor(R.color.black));
				// A reselected key equal to the stored one leaves isUpdate alone. While tempSortby
				// is still "", any selection differs from it and raises the flag.
				if(!TempData.tempSortby.equals(sortByKey[position])){
					isUpdate=true;
				}
				TempData.tempSortby = sortByKey[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// With no key chosen yet, the saved "sortby" is used, defaulting to "bestMatch". If no key
		// matches, the spinner keeps its first entry.
		if("".equals(TempData.tempSortby)){
			String selectSortByKey=preference.getString("sortby","bestMatch");
			for(int i=0;i<sortByKey.length;i++){
				if(sortByKey[i].equals(selectSortByKey)){
					sortBySpinner.setSelection(i);
				}
			}
		}else{
			String tempSortby=TempData.tempSortby;
			for(int i=0;i<sortByKey.length;i++){
				if(sortByKey[i].equals(tempSortby)){
					sortBySpinner.setSelection(i);
				}
			}
		}
		ArrayAdapter<String> ada = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, sortDirection);
		ada.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sortDirectionSpinner.setAdapter(ada);
		sortDirectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){
			public void onItemSelected(
					AdapterView<?> parent, View view, int position, long id) {
				((TextView)view).setTextColor(getResources().getColor(R.color.black));
				if(!TempData.tempSortdirection.equals(sortDirection[position])){
					isUpdate=true;
				}
				TempData.tempSortdirection = sortDirection[position];
			}
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Works like the sort-field seeding, but the stored value is the display string itself,
		// and the saved default is "High To Low".
		if(!"".equals(TempData.tempSortdirection)){
			String selectsortDirection=TempData.tempSortdirection;
			for(int i=0;i<sortDirection.length;i++){
				if(selectsortDirection.equals(sortDirection[i])){
					sortDirectionSpinner.setSelection(i);
				}
			}

		}else{
			String selectsortDirection=preference.getString("sortDirection", "High To Low");
			for(int i=0;i<sortDirection.length;i++){
				if(selectsortDirection.equals(sortDirection[i])){
					sortDirectionSpinner.setSelection(i);
				}
			}
		}

		//set warehouse
		try{

			// Restores a warehouse chosen for the previous search. Any exception, such as missing
			// arguments, is printed and leaves the warehouse empty.
			HashMap<String, Object> mMap = (HashMap<String, Object>)getArguments().getSerializable("mMap");
			if(mMap.get("selectWarehouseName") != null){
				selectWarehouseLoc = mMap.get("selectWarehouseLoc").toString();
				showWarehouse.setText(mMap.get("selectWarehouseName").toString());
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	/* 清除所有选中项 */
	public void clearSelected(){
		isUpdate=true;
		selectWarehouseLoc = "";
		showWarehouse.setText("");
		for(WarehouseVo item:listWarehouseData){
			item.setIsChecked(false);
		}
		if(warehouseAdapter != null){
			warehouseAdapter.notifyDataSetChanged();
		}
		// buildVenderList may have made these the same objects as the TempData maps, so clearing
		// them empties those too before the references are dropped.
		checkMap.clear();
		selectedItem.clear();
		TempData.tempSelectedItem=null;
		TempData.tempCheckMap=null;
		priceFrom.setText("");
		priceTo.setText("");
		for(AttributeEntity group:groups){
			group.setSelectValue("");
			for(AttributeItemEntity child:group.getValues()){
				child.setIsChecked(false);
			}
		}
		listAdapter.notifyDataSetChanged();
		view.postInvalidate();
	}
	/* 添加数据至商品属性列表 */
	public void buildVenderList(AttributeListEntity attributeListEntity){
		if(TempData.tempSelectedItem!=null){
			selectedItem=TempData.tempSelectedItem;
		}
		if(TempData.tempCheckMap!=null){
			checkMap=TempData.tempCheckMap;
		}
		groups.clear();
		if(attributeListEntity!=null&&attributeListEntity.getAttributes()!=null){
			for(AttributeEntity attributeEntity:attributeListEntity.getAttributes()){
				if(selectedItem!=null&&selectedItem.size()!=0){
					Set<String> groupkeys=selectedItem.keySet();
					for (String key : groupkeys) {
						if(key.equals(attributeEntity.getAttrID())){
							attributeEntity.setSelectValue(selectedItem.get(key));
						}
					}
				}
				List<AttributeItemEntity> list=attributeEntity.getValues();
				// The group gets a fresh list that holds the same item objects, so their checked
				// flags carry over.
				attributeEntity.setValues(null);
				List<AttributeItemEntity> temp=new ArrayList<>();
				for(AttributeItemEntity item:list){
					if(checkMap!=null&&checkMap.size()!=0){
						Set<String> childkeys=checkMap.keySet();
						for (String key : childkeys) {
							if((attributeEntity.getAttrID()+","+item.getValueID()).equals(checkMap.get(key))){
								item.setIsChecked(true);
							}
						}
					}	
					temp.add(item);
				}
				attributeEntity.setValues(temp);
				groups.add(attributeEntity);
			}
			// Sizes the list to show every group without scrolling, at 55dp per row. For example,
			// 4 groups give 220dp.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, groups.size()*Utilities.dip2px(getActivity(), 55), 1.0f);
			lp.setMargins(0, Utilities.dip2px(getActivity(), 5), 0, 0);
			attributeList.setLayoutParams(lp);
			listAdapter.notifyDataSetChanged();
		}else{
			// With no attributes, the list is hidden and groups stays empty.
			attributeList.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		createPoPWindom(groups.get(position), groups.get(position).getValues());
	}
	/**
	 * Opens a full-screen popup of one group's values. Toggling a value updates checkMap,
	 * selectedItem and TempData at once, and the back button searches only if something changed.
	 */
	public void createPoPWindom(final AttributeEntity attributeEntity,final List<AttributeItemEntity> values){
		isAttributeUpdate=false;
		selectMessage="";
		// Seeds selectMessage with the current labels so that new picks are prepended to them.
		if(selectedItem.get(attributeEntity.getAttrID())!=null){
			selectMessage=selectedItem.get(attributeEntity.getAttrID());
		}
		View layout = getActivity().getLayoutInflater().inflate(R.layout.attpopwindowlayout, null, false);
		// The first argument becomes the content but is replaced by setContentView below.
		popupWindow= new PopupWindow(
				view.findViewById(R.id.showVenderList),
				dm.widthPixels,
				dm.heightPixels, true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.AnimationLeft);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view.findViewById(R.id.showPop),0,0);
		LinearLayout linearLayout=(LinearLayout) layout.findViewById(R.id.operateLayout);
		linearLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						// The back key rebuilds the groups so checks and labels are reapplied,
						// then closes without searching.
						buildVenderList(attributeListEntity);
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		LinearLayout popLayoutLinear=(LinearLayout) layout.findViewById(R.id.showMessage);
		// Uses the measured sizes of the panel. These are known by the time a row can be tapped.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(), showSearchPage.getHeight());
		lp.setMargins(0, 0, 0, 0);
		popLayoutLinear.setLayoutParams(lp);
		ListView attItemListView=(ListView)layout.findViewById(R.id.attItemListView);
		TextView title = (TextView)layout.findViewById(R.id.showTitle);
		Button backbut = (Button)layout.findViewById(R.id.backBut);
		title.setText(attributeEntity.getAttrName());
		attItemListView.setAdapter(new ConfigAttItemListAdapter(getActivity(), values));
		attItemListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isAttributeUpdate=true;

				AttributeItemEntity item=values.get(position);
				ImageView imageView=(ImageView) view.findViewById(R.id.attributeChild);
				// For example, attribute "12" and value "5" give the key "12,5", which is used as
				// both key and value in checkMap.
				String key=attributeEntity.getAttrID()+","+item.getValueID();
				if(item.getIsChecked()){
					item.setIsChecked(false);
					checkMap.remove(key);
					imageView.setBackgroundDrawable(null);
					// Unchecking appends ";", removes "label;" and drops the last character. For
					// example, "Blue;Red;" becomes "Blue;Red;;", then "Blue;;", then "Blue;".
					StringBuilder builder=new StringBuilder(selectedItem.get(attributeEntity.getAttrID())+";");
					selectMessage=	builder.toString().replace(item.getAttrValue()+";", "");
					selectedItem.put(attributeEntity.getAttrID(), selectMessage.substring(0, selectMessage.length()-1));

				}else{
					item.setIsChecked(true);
					checkMap.put(key, key);
					imageView.setBackgroundResource(R.drawable.item_selected);
					// Checking prepends, for example "Red" gives "Red;", then "Blue" gives
					// "Blue;Red;".
					selectMessage=item.getAttrValue()+";"+selectMessage;
					selectedItem.put(attributeEntity.getAttrID(), selectMessage);

				}
				// Also raised here so the show button searches even if the popup was closed with
				// the back key.
				isUpdate=true;
				TempData.tempSelectedItem=selectedItem;
				TempData.tempCheckMap=checkMap;
			}
		});
		backbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A search happens only if a value was toggled during this popup's lifetime.
				if(isAttributeUpdate){
					toSearch();//商品属性选择发生变化 自动触发搜索
				}
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Uses the same popup layout pattern for warehouses. It lists listWarehouseData, which
	 * showWarehouseClick has just refilled.
	 */
	public void showWarehousePOP(){
		View layout = getActivity().getLayoutInflater().inflate(R.layout.pop_listview, null, false);
		popupWindow= new PopupWindow(showSearchPage, dm.widthPixels, dm.heightPixels, true);
		popupWindow.setContentView(layout);
		popupWindow.setAnimationStyle(R.style.AnimationLeft);
		popupWindow.setFocusable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view.findViewById(R.id.showPop),0,0);
		LinearLayout linearLayout=(LinearLayout) layout.findViewById(R.id.operateLayout);
		linearLayout.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_BACK){
						popupWindow.dismiss();
					}
				}
				return false;
			}
		});
		LinearLayout popLayoutLinear=(LinearLayout) layout.findViewById(R.id.showMessage);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(view.getWidth(), showSearchPage.getHeight());
		lp.setMargins(0, 0, 0, 0);
		popLayoutLinear.setLayoutParams(lp);
		TextView title = (TextView)layout.findViewById(R.id.showTitle);
		Button backbut = (Button)layout.findViewById(R.id.backBut);
		title.setText("Warehouse");
		Button deselectBut = (Button)layout.findViewById(R.id.deselectBut);
		deselectBut.setVisibility(View.VISIBLE);

		deselectBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Raises isUpdate only when a warehouse was actually chosen. It clears the choice
				// but keeps the popup open.
				if(!StringUtil.isEmpty(selectWarehouseLoc)){
					isUpdate = true;
				}
				selectWarehouseLoc = "";
				showWarehouse.setText("");
				for(WarehouseVo item:listWarehouseData){
					item.setIsChecked(false);
				}
				warehouseAdapter.notifyDataSetChanged();
			}
		});

		ListView warehouseListView = (ListView)layout.findViewById(R.id.mListView);
		// A new adapter is built on each open and kept in a field, so clearSelected and the
		// deselect button can refresh it.
		warehouseAdapter = new WarehouseAdapter(getActivity(), listWarehouseData);
		warehouseListView.setAdapter(warehouseAdapter);

		buildWarehouse(warehouseListView);

		backbut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Single selection: tapping the chosen warehouse clears it, and tapping another checks only
	 * that one. Either way isUpdate is raised and the popup closes.
	 */
	public void buildWarehouse(final ListView lv){
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long id) {
				isUpdate = true;
				if(selectWarehouseLoc.equals(listWarehouseData.get(position).getLocNo())){

					listWarehouseData.get(position).setIsChecked(false);
					showWarehouse.setText("");
					selectWarehouseLoc = "";

				}else{
					for(int j=0;j<listWarehouseData.size();j++){
						if(j==position){
							listWarehouseData.get(j).setIsChecked(true);
							showWarehouse.setText(listWarehouseData.get(j).getShortName());
							selectWarehouseLoc = listWarehouseData.get(j).getLocNo();
						}else{
							listWarehouseData.get(j).setIsChecked(false);
						}
					}
				}

				warehouseAdapter.notifyDataSetChanged();
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * Saves the trimmed prices before checking them, so even a rejected range is remembered.
	 */
	public void toSearch(){
		String priceFromText = priceFrom.getText().toString().trim();
		String priceToText = priceTo.getText().toString().trim();
		TempData.tempPriceFrom = priceFromText;
		TempData.tempPriceTo = priceToText;

		// With both prices given, both must parse and the minimum must not exceed the maximum. For
		// example, 50 to 20 shows a warning and stops.
		if(!"".equals(priceFromText)&&null!=priceFromText&&!"".equals(priceToText)&&null!=priceToText){

			Double priceF;
			Double priceT;
			try {
				priceF = Double.valueOf(priceFromText);
				priceT = Double.valueOf(priceToText);
			} catch (NumberFormatException e) {
				Utilities.showWarn(getActivity(), "Please enter a valid price.");
				return;
			}
			if(priceF > priceT) {
				Utilities.showWarn(getActivity(), "The max price must be higher than the min price!");
				return;
			}
		}else if("0".equals(priceToText)){
			Utilities.showWarn(getActivity(), "The max price must be higher than 0");
			return;
		}

		// Adds the filters to the map read back from the arguments, and the new product fragment
		// is built from that map.
		tempMap = (HashMap<String, Object>)getArguments().getSerializable("mMap");
		tempMap.put("attributeValuePair", checkMap);
		tempMap.put("selectWarehouseLoc", selectWarehouseLoc);
		tempMap.put("selectWarehouseName", showWarehouse.getText().toString());

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A visible center fragment is removed in its own transaction before the replacement is
		// committed.
		Fragment f = this.getFragmentManager().findFragmentById(R.id.center_frame);
		if(f != null && f.isVisible()) {
			transaction.remove(f);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			transaction.commit();
		}

		FragmentTransaction transaction2 = fragmentManager.beginTransaction();
		transaction2.replace(R.id.center_frame, CenterProductFragment.newInstance(tempMap));
		transaction2.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		transaction2.commit();
		((SlidingActivity)getActivity()).showLeft();
	}

	/**
	 * Refills the warehouse list from UserData.userInfo on each open and checks only the entry
	 * matching selectWarehouseLoc. The row is visible, and so clickable, only when userInfo has
	 * warehouses.
	 */
	public OnClickListener showWarehouseClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			warehouse.setVisibility(View.VISIBLE);
			listWarehouseData.clear();
			listWarehouseData.addAll(UserData.userInfo.getWarehouse());
			for(WarehouseVo item:listWarehouseData){
				if (selectWarehouseLoc.equals(item.getLocNo())) {
					item.setIsChecked(true);
				}else{
					item.setIsChecked(false);
				}
			}
			showWarehousePOP();
		}
	};
}
