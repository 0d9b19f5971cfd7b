/*
 * Shows a paged list of product search results inside a sliding activity, and lets the user open a
 * product, add one to the cart, or add checked products to a favorites category. onCreateView
 * reads the search criteria from the arguments map and the filter settings from TempData or shared
 * preferences, then sends the first search request (code 100). Scroll events send follow-up page
 * requests (code 101). Replies arrive in updateUI, which copies the paging fields into begin,
 * offset, currentPage and totalPage and sets isRefresh, the flag that lets the scroll listener
 * issue one page request at a time. A first-page reply rebuilds beans and the adapter and swaps in
 * a new left-frame filter fragment, while later pages append to beans; cart and favorites replies
 * come back as codes 321 and 103.
 */
package com.garrobex.ece.us.activity.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.CartDataEntity;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CenterProductFragment extends MyFragment {

	/**
	 * Chosen by country type in onCreateView and read by getSettingData, so it must be assigned
	 * before getSettingData runs.
	 */
	private SharedPreferences preference;
	private SearchProductArrayAdapter adapter;
	private ListView listView;
	private SearchResultVo searchResult;
	private TextView titleTextView;

	/**
	 * Rows backing the list; positions here are the positions the adapter reports and the keys of
	 * its checked-item map.
	 */
	private ArrayList<ProductVo> beans;

	/**
	 * Paging state is copied from each successful search reply; sendTask asks for the next page at
	 * begin + offset.
	 */
	private int currentPage;
	private int begin = 0;
	private int offset = 20;
	private int totalPage = 0;

	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";
	/**
	 * Gate for the scroll listener: true only while more pages remain and no page request is in
	 * flight.
	 */
	private boolean isRefresh = false;

	private String[] vplNos;
	private String[] pmCodes;
	private Map<String, String> attmap;
	private String vendorNo;// vendor code
	private ImageView filterBut;

	public Boolean tempIsInstockOnly;
	public String tempPriceFrom;
	public String tempPriceTo;
	public String tempSortby;
	public String tempSortdirection;

	private String keyword;
	private String catId;
	private String familyId;
	private String familDesc;

	/**
	 * Overwritten by every newInstance call, so it holds the most recently created fragment.
	 */
	private static CenterProductFragment instance;

	private HashMap<String, Object> tempMap;
	private FragmentManager fragmentManager;

	private String selectWarehouseLoc = "";
	private String selectWarehouseName = "";
	private LinearLayout showLoading;
	private LinearLayout noFoundLayout;

	/**
	 * fVos and names are parallel arrays for the favorites dialog, with the dialog's chosen index
	 * selecting from fVos.
	 */
	private FavoriteVo[] fVos;
	private String[] names;
	private String favoriteId;
	private String favoriteName;
	/**
	 * Starts at index 1, so the favorites dialog first opens with the second entry preselected.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);

	/**
	 * Wraps the criteria map as a serializable argument; onCreateView calls toString on keyword,
	 * catId, familyId, vendorNo and familDesc, so these keys must be present, and
	 * attributeValuePair must be non-null because sendTask iterates it.
	 */
	public static CenterProductFragment newInstance(
			HashMap<String, Object> mMap) {
		instance = new CenterProductFragment();
		Bundle args = new Bundle();
		args.putSerializable("mMap", mMap);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.center_product_list, null);
		MyApplication.getInstance().addActivity(getActivity());
		fragmentManager = getFragmentManager();
		
		// Opens the left filter menu; sendTask hides it during the first load and updateList shows
		// it again once results arrive.
		filterBut = (ImageView)v.findViewById(R.id.rightBtn);
		filterBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				((SlidingActivity)getActivity()).showLeft();
			}
		});
		
		LinearLayout layout = (LinearLayout)v.findViewById(R.id.leftInHeaderView);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				getActivity().finish();
			}
		});
		
		// Settings are stored separately per country, in "setting" for the US package and
		// "settingCA" for the Canadian one.
		if (TempData.countryType.equals(packCountryUS)) {
			preference = getActivity().getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(packCountryCA)) {
			preference = getActivity().getSharedPreferences("settingCA",
					Context.MODE_PRIVATE);
		}

		getSettingData();
		
		showLoading = (LinearLayout)v.findViewById(R.id.showLoading);
		noFoundLayout = (LinearLayout)v.findViewById(R.id.noFoundLayout);
		titleTextView = (TextView)v.findViewById(R.id.title);
		try{
			// Arguments are read from this fragment's own arguments, which the system keeps when
			// it recreates the fragment. tempMap is assigned before the warehouse lookups, so a
			// missing warehouse key only leaves the defaults in place.
			tempMap = (HashMap<String, Object>) getArguments().getSerializable("mMap");
			selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
			selectWarehouseName = tempMap.get("selectWarehouseName").toString();
		}catch (Exception e){
			e.printStackTrace();
		}

		// These lookups are outside the try, so a missing key here throws out of onCreateView.
		keyword = tempMap.get("keyword").toString();
		catId = tempMap.get("catId").toString();
		familyId = tempMap.get("familyId").toString();
		vendorNo = tempMap.get("vendorNo").toString();
		familDesc = tempMap.get("familDesc").toString();
		// vplNos and pmCodes may be absent; sendTask skips them when null.
		vplNos = (String[]) tempMap.get("vplNos");
		pmCodes = (String[]) tempMap.get("pmCodes");
		attmap = (Map<String, String>)tempMap.get("attributeValuePair");
		listView = (ListView) v.findViewById(R.id.list_template_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// load the next page once the end of the list is reached
				if (firstVisibleItem + visibleItemCount == totalItemCount && isRefresh && currentPage <= totalPage){
					isRefresh = false;
					sendTask(false);
				}
			}
			
		});
		
		// First page request, sent with begin 0.
		sendTask(true);
		
		((SlidingActivity)getActivity()).setTouchInvalid(true);
		return v;
	}

	/**
	 * Values held in TempData win, and preferences fill in only when TempData's in-stock flag is
	 * null or a sort string is empty, defaulting to "bestMatch" and "High To Low"; prices always
	 * come from TempData.
	 */
	public void getSettingData() {
		tempPriceFrom = TempData.tempPriceFrom;
		tempPriceTo = TempData.tempPriceTo;
		if (TempData.tempIsInstockOnly == null) {
			tempIsInstockOnly = preference.getBoolean("isInstockOnly", false);
		} else {
			tempIsInstockOnly = TempData.tempIsInstockOnly;
		}
		if ("".equals(TempData.tempSortby)) {
			tempSortby = preference.getString("sortby", "bestMatch");
		} else {
			tempSortby = TempData.tempSortby;
		}
		if ("".equals(TempData.tempSortdirection)) {
			tempSortdirection = preference.getString("sortDirection",
					"High To Low");
		} else {
			tempSortdirection = TempData.tempSortdirection;
		}
	}

	/**
	 * Before any reply, currentPage and totalPage are both 0, so this leaves isRefresh false and
	 * scrolling cannot fire a page request early.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (currentPage == totalPage) {
			isRefresh = false;
		} else {
			isRefresh = true;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void updateUI(Integer requestCode, Map<String, ?> value) {
		super.updateUI(requestCode, value);
		String res = value.get("result").toString();
		try {
			switch (requestCode) {
			// First-page reply: each paging field is a string and overwrites its field only when
			// present, then updateList rebuilds the whole list.
			case 100:
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(value.get("status"))) {
					JSONObject obj = new JSONObject(res);
					if (obj.getString("status").equalsIgnoreCase("success")) {
						String data = obj.getString("data");
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						searchResult = gson.fromJson(data, SearchResultVo.class);
						if (null != searchResult.getBegin()) {
							begin = Integer.parseInt(searchResult.getBegin());
						}
						if (null != searchResult.getOffset()) {
							offset = Integer
									.parseInt(searchResult.getOffset());
						}
						if (null != searchResult.getTotalPage()) {
							totalPage = Integer.parseInt(searchResult
									.getTotalPage());
						}
						if (null != searchResult.getCurrentPage()) {
							currentPage = Integer.parseInt(searchResult
									.getCurrentPage());
						}
						// On the last page, isRefresh stays false so scrolling to the end sends
						// nothing more, for example currentPage 3 of totalPage 3.
						if (currentPage == totalPage) {
							isRefresh = false;
						} else {
							isRefresh = true;
						}
						updateList();
					} else {
						String err = obj.getString("errorMessage");
						String errMess = StringUtil.isEmpty(err) ? "The server error."
								: err;
						Utilities.showErr(getActivity(), errMess);
					}
				} else {
					// A cancelled request re-opens the gate so the next scroll to the bottom
					// retries.
					if (TaskResult.CANCELLED.equals(value.get("status"))) {
						isRefresh = true;
					} else {
						Utilities.showErr(getActivity(), res);
					}
				}
				break;
			// Next-page reply: the paging fields update the same way, but rows are appended to
			// beans instead of replacing them, and the left filter is not rebuilt.
			case 101:
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(value.get("status"))) {
					JSONObject obj = new JSONObject(res);
					if (obj.getString("status").equalsIgnoreCase("success")) {
						String data = obj.getString("data");
						GsonBuilder builder = new GsonBuilder();
						Gson gson = builder.create();
						searchResult = gson.fromJson(data, SearchResultVo.class);
						if (null != searchResult.getBegin()) {
							begin = Integer.parseInt(searchResult.getBegin());
						}
						if (null != searchResult.getOffset()) {
							offset = Integer
									.parseInt(searchResult.getOffset());
						}
						if (null != searchResult.getTotalPage()) {
							totalPage = Integer.parseInt(searchResult
									.getTotalPage());
						}
						if (null != searchResult.getCurrentPage()) {
							currentPage = Integer.parseInt(searchResult
									.getCurrentPage());
						}
						ProductVo[] proVo = searchResult.getProductList();
						// New rows get unchecked entries keyed from the old size onward, so with
						// 20 rows and 20 new results, the keys run from 20 to 39.
						int fillNum = beans.size();
						for (int i = 0; i < proVo.length; i++) {
							beans.add(proVo[i]);
							adapter.addCheckItem(fillNum + i, false);
						}
						if (currentPage == totalPage) {
							isRefresh = false;
						} else {
							isRefresh = true;
						}
						setListTitle();
						adapter.notifyDataSetChanged();

					} else {
						String err = obj.getString("errorMessage");
						String errMess = StringUtil.isEmpty(err) ? "The server error."
								: err;
						Utilities.showErr(getActivity(), errMess);
					}
				} else {
					if (TaskResult.CANCELLED.equals(value.get("status"))) {
						isRefresh = true;
					} else {
						Utilities.showErr(getActivity(), res);
					}
				}
				break;

			// Favorites reply: on success the server's data string is shown as an info message.
			case 103:
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(value.get("status"))) {
					JSONObject obj = new JSONObject(res);
					if (obj.getString("status").equalsIgnoreCase("success")) {
						String data = obj.getString("data");
						Utilities.showInfo(getActivity(), data);
					} else {
						String err = obj.getString("errorMessage");
						String errMess = StringUtil.isEmpty(err) ? "The server error."
								: err;
						Utilities.showErr(getActivity(), errMess);
					}
				} else {
					if (TaskResult.CANCELLED.equals(value.get("status"))) {
						Toast.makeText(getActivity(), res,
								Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(getActivity(), res);
					}
				}
				return;

			// Cart reply: stopProgress pairs with the startProgress call in addToCart.
			case 321:
				stopProgress();
				if (TaskResult.OK.equals(value.get("status"))) {
					JSONObject dataObj = new JSONObject(res);
					String status = dataObj.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject data = dataObj.getJSONObject("data");
						CartDataEntity cartData = JSONParserUtil
								.parseCartData(data, "cartData");
						// Stores the cart returned by the server in TempData together with
						// strategy value 2.
						TempData.tempCartDataFromServer = cartData;
						TempData.updateCartDataStrategy = 2;
						String message = data.getString("message");
						// A non-empty server message is shown as an error dialog; only an empty
						// one counts as a plain success toast.
						if (!StringUtil.isEmpty(message)) {
							Utilities.showErr(getActivity(), message);
						}else{
							Toast.makeText(getActivity(),
									"Add product to shopping cart successfully",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						String err = dataObj.getString("errorMessage");
						String errMess = StringUtil.isEmpty(err) ? "The server error."
								: err;
						Utilities.showErr(getActivity(), errMess);
					}
				} else {
					Utilities.showErr(getActivity(), res);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the attributes and the vendor, family and category facets of the latest result into
	 * TempData, then replaces the left frame with a new LeftSearchFragment built from the same
	 * criteria map; searchResult must already be set, so this runs only after a successful
	 * first-page reply.
	 */
	public void sendMessToLeft(AttributeListEntity attList) {
		TempData.tempAttributeListEntity = attList;
		TempData.tempVendFacet = searchResult.getVendFacet();
		TempData.tempFamilyFacet = searchResult.getFamilyFacet();
		TempData.tempCatFacet = searchResult.getCatFacet();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		Fragment fragment = getFragmentManager().findFragmentById(R.id.left_frame);
		// A visible left fragment is removed in its own transaction before the replacement
		// transaction is committed.
		if(null != fragment && fragment.isVisible()) {
			fragmentTransaction.remove(fragment);
		    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		    fragmentTransaction.commit();
		}
		FragmentTransaction tran = fragmentManager.beginTransaction();
		tran.replace(R.id.left_frame, LeftSearchFragment.newInstance(tempMap));
		tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		tran.commit();
	}

	public void checkSelectedAtt(AttributeListEntity attList) {
	}

	/**
	 * Builds the POST parameters from the criteria and the current filter settings, and sends code
	 * 100 for the first page or code 101 for the next page.
	 */
	private void sendTask(boolean isInit) {
		showLoading.setVisibility(View.VISIBLE);
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		String familyId = this.familyId;
		if (null != familyId) {
			params.add(new BasicNameValuePair("familyId", familyId));
		}
		String catId = this.catId;
		if (null != catId) {
			params.add(new BasicNameValuePair("catId", catId));
		}
		params.add(new BasicNameValuePair("keyword", keyword));

		SpaType spaType = UserData.userInfo.getSpaType();
		if (null != spaType) {
			params.add(new BasicNameValuePair("spaType", spaType.getValue()));
		}
		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (null != spaRefNo) {
			params.add(new BasicNameValuePair("spaRefNo", spaRefNo));

		}
		params.add(new BasicNameValuePair("sortField", tempSortby));

		// Only the exact string "High To Low" maps to "1"; every other value maps to "2".
		if (tempSortdirection.equals("High To Low")) {
			params.add(new BasicNameValuePair("sortDirection", "1"));
		} else {
			params.add(new BasicNameValuePair("sortDirection", "2"));
		}
		// String concatenation turns the Boolean into "true" or "false".
		params.add(new BasicNameValuePair("available", "" + tempIsInstockOnly));
		// Only the map's values are sent, each as a repeated attributeValuePair parameter, and the
		// keys are ignored.
		for(String key : attmap.keySet()){
			params.add(new BasicNameValuePair("attributeValuePair", attmap.get(key)));
		}
		if (null != vplNos) {
			for (int i = 0; i < vplNos.length; i++) {
				params.add(new BasicNameValuePair("vplNos", vplNos[i]));
			}
		}
		if (null != pmCodes) {
			for (int i = 0; i < pmCodes.length; i++) {
				params.add(new BasicNameValuePair("pmCodes", pmCodes[i]));
			}
		}
		params.add(new BasicNameValuePair("vendorNos", vendorNo));
		params.add(new BasicNameValuePair("priceFrom", tempPriceFrom));
		params.add(new BasicNameValuePair("priceTo", tempPriceTo));
		params.add(new BasicNameValuePair("locNo", selectWarehouseLoc));

		// The first page always starts at 0; a later page starts at begin + offset from the last
		// reply, so begin 20 with offset 20 requests begin 40.
		if (isInit) {
			params.add(new BasicNameValuePair("begin", "0"));
			params.add(new BasicNameValuePair("offset", "" + offset));
			XUtilsHttpRequestTool.getInstance(
					getActivity().getApplicationContext()).httpPostRequst(
					100,
					Config.baseUrls
							+ "/ec-mobile-new/mobile/product.do?method=search",
					params, this);
			filterBut.setVisibility(View.GONE);
		} else {

			params.add(new BasicNameValuePair("begin", "" + (begin + offset)));
			params.add(new BasicNameValuePair("offset", "" + offset));
			XUtilsHttpRequestTool.getInstance(
					getActivity().getApplicationContext()).httpPostRequst(
					101,
					Config.baseUrls
							+ "/ec-mobile-new/mobile/product.do?method=search",
					params, this);
		}
	}

	/**
	 * Replaces the list contents with the first page, refreshes the left filter, and installs a
	 * new adapter, so checked state from any earlier list is dropped.
	 */
	private void updateList() {
		if (beans == null) {
			beans = new ArrayList<ProductVo>();
		}
		beans.clear();

		AttributeListEntity attList = new AttributeListEntity();
		attList.setAttributes(searchResult.getAttributes());
		sendMessToLeft(attList);
		ProductVo[] proVo = searchResult.getProductList();

		filterBut.setVisibility(View.VISIBLE);
		for (int i = 0; i < proVo.length; i++) {
			beans.add(proVo[i]);
		}

		setListTitle();
		// Case 101 later appends to beans and calls notifyDataSetChanged on this adapter.
		adapter = new SearchProductArrayAdapter(getActivity(), beans,
				listView, selectWarehouseName);
		adapter.setBaseUrl(TempData.getImagePath(getActivity()));
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Opens product detail for the tapped row's SKU, passed as the "skuno" extra.
				String skuNo = beans.get(position).getSkuNo();
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				intent.putExtra("skuno", skuNo);
				UserData.path = "hp config";
				startActivity(intent);
				showLoading.setVisibility(View.GONE);
			}

			@Override
			public void addToCart(int position) {
				showLoading.setVisibility(View.GONE);
				ProductVo proVo = beans.get(position);
				CartProductVo cartVo = new CartProductVo();
				cartVo.setProduct(proVo);
				cartVo.setQty("1");
				cartVo.setWareHouseName(UserData.userInfo.getPrefference().getWarehouseName());
				cartVo.setLocNo(UserData.userInfo.getPrefference().getWarehouseLocNo());

				// The quickAdd value joins SKU, quantity and location number with underscores, so
				// SKU 123, quantity 1 and location 7 give "123_1_7".
				String param = cartVo.getProduct().getSkuNo() + "_"
						+ cartVo.getQty() + "_" + cartVo.getLocNo();
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("quickAdd", param));
				
				XUtilsHttpRequestTool.getInstance(
						getActivity().getApplicationContext()).httpPostRequst(
								321, Config.httpsUrls
								+ "/ec-mobile-new/mobile/newCart.do?method=addToCart", params, CenterProductFragment.this);
				startProgress();
			}
		});

		((SlidingActivity)getActivity()).setTouchInvalid(false);
	}

	/**
	 * Updates the title only when resultSize is non-empty: "0" shows the not-found layout with the
	 * family description alone, "1" adds "(1 item found)" and "5" adds "(5 items found)" on a
	 * second line.
	 */
	private void setListTitle() {

		if (searchResult.getResultSize() != null
				&& !"".equals(searchResult.getResultSize())) {
			StringBuffer buff = new StringBuffer();

			if (Integer.parseInt(searchResult.getResultSize()) == 0) {
				noFoundLayout.setVisibility(View.VISIBLE);
			} else {
				noFoundLayout.setVisibility(View.GONE);

				buff.append(searchResult.getResultSize());
				if (Integer.parseInt(searchResult.getResultSize()) > 1) {
					buff.append(" items found");
				} else {
					buff.append(" item found");
				}
			}

			if ("".equals(buff.toString())) {
				titleTextView.setText(familDesc);
			} else

			{
				titleTextView.setText(familDesc + "\n(" + buff.toString() + ")");
			}
		}
	}

	/**
	 * Shows a single-choice dialog over names, preselecting the index last chosen; names and fVos
	 * must be filled before it opens.
	 */
	private void showFavoriteCategory() {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity())
				.setTitle("Choose Category").setSingleChoiceItems(names,
						radioOnClick.getIndex(), radioOnClick);
		builder1.create().show();
	}

	/**
	 * Remembers the last chosen category so the dialog reopens with it selected, and sends the
	 * add-to-favorites request when a choice is made.
	 */
	private class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int i) {
			index = i;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The index is stored before fVos is read, so the id and name come from the entry just
			// tapped.
			setIndex(which);
			dialog.dismiss();
			favoriteId = fVos[index].getId();
			favoriteName = fVos[index].getName();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			List<String> skuList = new ArrayList<String>();
			// Collects SKUs of the rows the adapter marks as checked, using each map key as a
			// position in beans.
			HashMap<Integer, Boolean> checked = adapter.getCheckItem();
			Iterator it = checked.keySet().iterator();
			while (it.hasNext()) {
				Integer key = (Integer) it.next();
				if (checked.get(key)) {
					String skuNo = beans.get(key).getSkuNo();
					skuList.add(skuNo);
				}
			}
			for (int i = 0; i < skuList.size(); i++) {
				String sku = (String) skuList.get(i);
				params.add(new BasicNameValuePair("skuNo", sku));
			}
			params.add(new BasicNameValuePair("favoriteId", favoriteId));
			params.add(new BasicNameValuePair("favoriteName", favoriteName));
			showLoading.setVisibility(View.VISIBLE);
			XUtilsHttpRequestTool.getInstance(
					getActivity().getApplicationContext()).httpPostRequst(
					103,
					Config.baseUrls
							+ "/ec-mobile-new/mobile/account.do?method=addToFavorite",
					params, CenterProductFragment.this);
		}

	}

}
