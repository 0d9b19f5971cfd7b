/*
 * Shows product search results as a paged list that loads the next page when the user scrolls to
 * the bottom. onCreateView reads the search criteria from the "mMap" arguments and the filter
 * settings from TempData or SharedPreferences, then sendTask posts the first search. updateUI
 * handles every response by its flag: 100 rebuilds the list and passes the facets to the host
 * activity, 101 appends a page, 103 reports an add-to-favorite result, and 321 stores returned
 * cart data. The paging fields and isRefresh are shared by the scroll listener, onResume and
 * updateUI, and a 101 response needs the beans list and adapter that a 100 response created.
 */
package com.garrobex.ece.us.activity.product;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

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
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.FavoriteVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The unchecked warning comes from casting the Serializable argument to a HashMap and its values
 * to Map<String, String>.
 */
@SuppressWarnings("unchecked")
public class ConfigProductFragment extends MyFragment {
	/**
	 * Holds the most recent instance made by newInstance; each call replaces it.
	 */
	private static ConfigProductFragment f;
	/**
	 * These come from the argument map through toString(), so each key must be present and
	 * non-null or onCreateView throws.
	 */
	private String familyId, catId, keyword, vendorNo;
	private String familDesc;

	// 在layout设定好ListView的属性
	// 用来显示的product数据
	private ArrayList<ProductVo> beans;
	private SearchProductArrayAdapter adapter;
	private ListView listView;

	// 用作request到SearchResultVo的变量
	private SearchResultVo searchResult;

	// 用作request到SearchResultVo的其他变量：
	private int begin = 0, offset = 20, totalPage = 0, currentPage;

	// 是否允许刷新
	private boolean isRefresh = false;
	// 显示要刷新或进度条
	private LinearLayout showLoading;

	/**
	 * Taken from the dialog entry the user picks in RadioOnClick.onClick.
	 */
	private String favoriteId, favoriteName;
	/**
	 * names holds the dialog labels, and fVos holds the matching entries at the same positions.
	 */
	private FavoriteVo[] fVos;
	private String[] names;
	/**
	 * Each element is sent as a repeated request parameter; a null array is skipped.
	 */
	private String[] vplNos, pmCodes; 
	/**
	 * sendTask iterates over this map without a null check, so the argument map must contain it.
	 */
	private Map<String, String> attmap;
	/**
	 * A starting index of 1 preselects the second entry the first time the favorites dialog opens.
	 */
	private RadioOnClick radioOnClick = new RadioOnClick(1);

	private FragmentManager fragmentManager;

	private ConfigMainFragmentActivity ra;
	private SharedPreferences preference;
	/**
	 * These are the effective filters: values held in TempData take precedence over the saved
	 * preferences, as getSettingData resolves.
	 */
	public Boolean tempIsInstockOnly;
	public String tempPriceFrom, tempPriceTo, tempSortby,
			tempSortdirection;
	private LinearLayout noFoundLayout;
	private HashMap<String, Object> tempMap;
	private String selectWarehouseLoc="",selectWarehouseName="";

	/**
	 * Compared with TempData.countryType to choose the preference file; for any other value
	 * preference stays null.
	 */
	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";

	/**
	 * The map travels in the Bundle under "mMap", so every value in it must itself be Serializable
	 * (Strings, String[] and a Map here).
	 */
	public static ConfigProductFragment newInstance(
			HashMap<String, Object> mMap) {
		f = new ConfigProductFragment();
		Bundle args = new Bundle();
		args.putSerializable("mMap", mMap);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.show_product_list, null);
		MyApplication.getInstance().addActivity(getActivity());
		fragmentManager = getFragmentManager();
		ra = (ConfigMainFragmentActivity) getActivity();

		if (TempData.countryType.equals(packCountryUS)) {
			preference = getActivity().getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(packCountryCA)) {
			preference = getActivity().getSharedPreferences("settingCA",
					Context.MODE_PRIVATE);
		}

		// This must run after preference is chosen, because it can fall back to reading stored
		// values from it.
		getSettingData();

		showLoading = (LinearLayout) view.findViewById(R.id.showLoading);
		noFoundLayout = (LinearLayout) view.findViewById(R.id.noFoundLayout);
		// Only this block is guarded: if a warehouse key is missing, the NullPointerException is
		// caught and the warehouse stays "". The lines after it still need tempMap.
		try {
			// 通过Bundle的方式获取参数
			tempMap = (HashMap<String, Object>) getArguments().getSerializable(
					"mMap");
			selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
			selectWarehouseName = tempMap.get("selectWarehouseName").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		keyword = tempMap.get("keyword").toString();
		catId = tempMap.get("catId").toString();
		familyId = tempMap.get("familyId").toString();
		vendorNo = tempMap.get("vendorNo").toString();
		familDesc = tempMap.get("familDesc").toString();
		vplNos = (String[]) tempMap.get("vplNos");
		pmCodes = (String[]) tempMap.get("pmCodes");
		attmap = (Map<String, String>) tempMap.get("attributeValuePair");

		listView = (ListView) view.findViewById(R.id.list_template_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// The scroll arguments are the first visible row, the number of visible rows and
				// the total number of rows. Example: 15 + 5 == 20 means the last row is showing.
				// isRefresh is cleared before sending, so repeated scroll events can't start a
				// second request before updateUI resets it.
				if ((arg1 + arg2 == arg3)) {
					if (isRefresh && currentPage <= totalPage) {
						isRefresh = false;
						// 发送刷新消息
						sendTask(false);
					}
				}
			}
		});
		// 首先加载一页数据
		ra.setShowFilterUnable();
		// Loads the first page under flag 100; updateList enables the filter again when the
		// results arrive.
		sendTask(true);

		return view;
	}

	/**
	 * The price range always comes from TempData. In-stock falls back to the saved preference when
	 * TempData holds null, and the sort field and direction fall back when TempData holds "",
	 * defaulting to "bestMatch" and "High To Low".
	 */
	public void getSettingData() {

		tempPriceFrom = TempData.tempPriceFrom;
		tempPriceTo = TempData.tempPriceTo;

		if (TempData.tempIsInstockOnly == null) {
			tempIsInstockOnly = (Boolean) preference.getBoolean(
					"isInstockOnly", false);
		} else {
			tempIsInstockOnly = (Boolean) TempData.tempIsInstockOnly;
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
	 * Automatic loading stays on only while pages remain. Example: currentPage 3 and totalPage 3
	 * disable it; both still 0 before any response also disables it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 如果显示中的页面已经是最后一页则禁止自动刷新
		if (currentPage == totalPage) {
			isRefresh = false;
		} else {
			isRefresh = true;
		}
	}

	/**
	 * Exceptions from JSON parsing, Integer.parseInt or the casts are caught at the end and only
	 * printed, so the screen keeps whatever state it had reached.
	 */
	@Override
	public void updateUI(Integer xUtilsFlag, Map<String, ?> resultMap) {
		super.updateUI(xUtilsFlag, resultMap);
		String result = resultMap.get("result").toString();
		try {
			switch (xUtilsFlag) {
			// 搜索
			case 100:
				// 停止加载动画
				showLoading.setVisibility(View.GONE);
				// 搜索结束，请求完成，处理结果
				if (TaskResult.OK.equals(resultMap.get("status"))) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						result = jsonObject.getString("data");
						searchResult = new GsonBuilder().create().fromJson(
								result, SearchResultVo.class);
						// The server sends the paging numbers as strings. A missing field keeps
						// the value from the previous response.
						if (searchResult.getBegin() != null) {
							begin = Integer.parseInt(searchResult.getBegin());
						}
						if (searchResult.getOffset() != null) {
							offset = Integer.parseInt(searchResult.getOffset());
						}
						if (searchResult.getTotalPage() != null) {
							totalPage = Integer.parseInt(searchResult
									.getTotalPage());
						}
						if (searchResult.getCurrentPage() != null) {
							currentPage = Integer.parseInt(searchResult
									.getCurrentPage());
						}
						// 更新整个页面
						if (currentPage == totalPage) {
							isRefresh = false;
						} else {
							isRefresh = true;
						}
						// A first-page result replaces the list contents and the adapter rather
						// than appending to them.
						updateList();
					} else {
						String message = jsonObject.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(getActivity(), message);
					}
				}
				// 搜索被取消
				else if (TaskResult.CANCELLED.equals(resultMap.get("status"))) {
					// Re-enables loading after a cancelled search, so the next scroll to the
					// bottom tries again.
					isRefresh = true;
				} else {
					Utilities.showErr(getActivity(), result);
				}
				break;

			// 上拉刷新
			case 101:
				showLoading.setVisibility(View.GONE);
				// 搜索结束，请求完成，处理结果
				if (TaskResult.OK.equals(resultMap.get("status"))) {

					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						result = jsonObject.getString("data");
						searchResult = new GsonBuilder().create().fromJson(
								result, SearchResultVo.class);

						if (searchResult.getBegin() != null) {
							begin = Integer.parseInt(searchResult.getBegin());
						}
						if (searchResult.getOffset() != null) {
							offset = Integer.parseInt(searchResult.getOffset());
						}
						if (searchResult.getTotalPage() != null) {
							totalPage = Integer.parseInt(searchResult
									.getTotalPage());
						}
						if (searchResult.getCurrentPage() != null) {
							currentPage = Integer.parseInt(searchResult
									.getCurrentPage());
						}
						ProductVo[] productListReresh = searchResult
								.getProductList();

						// New rows start at the current size, so their check entries follow on.
						// Example: with 20 rows and 20 new ones, indexes 20 to 39 are marked
						// unchecked. This relies on beans and adapter already existing from a flag
						// 100 response.
						int currentCount = beans.size();
						for (int i = 0; i < productListReresh.length; ++i) {
							beans.add(productListReresh[i]);
							adapter.addCheckItem((currentCount + i), false);
						}
						if (currentPage == totalPage) {
							isRefresh = false;
						} else {
							isRefresh = true;
						}

						// Refreshes the existing adapter, unlike updateList, which builds a new
						// one.
						setListTitle();
						adapter.notifyDataSetChanged();

					} else {
						String message = jsonObject.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(getActivity(), message);
					}
				} else if (TaskResult.CANCELLED.equals(resultMap.get("status"))) {
					isRefresh = true;
				} else {
					Utilities.showErr(getActivity(), result);
				}
				break;

			// 添加收藏夹
			case 103:
				// On success the server's "data" text is shown as information to the user.
				showLoading.setVisibility(View.GONE);
				if (TaskResult.OK.equals(resultMap.get("status"))) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						result = jsonObject.getString("data");
						Utilities.showInfo(getActivity(), result);
					} else {
						String message = jsonObject.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(getActivity(), message);
					}
				}
				// 加入收藏夹失败
				else if (TaskResult.CANCELLED.equals(resultMap.get("status"))) {
					Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT)
							.show();
				} else {
					Utilities.showErr(getActivity(), result);
				}
				break;
			// Answers the add-to-cart request that addToCart starts; stopProgress closes the
			// progress indicator it opened. The parsed cart goes into TempData with update
			// strategy 2. A non-empty "message" inside data is shown as an error even when the
			// status is success.
			case 321:
				stopProgress();
				if (TaskResult.OK.equals(resultMap.get("status"))) {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("status").equalsIgnoreCase(
							"success")) {
						JSONObject jsonObject2 = jsonObject
								.getJSONObject("data");
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(
								jsonObject2, "cartData");
						TempData.updateCartDataStrategy = 2;

						String message = jsonObject2.getString("message");
						if (!StringUtil.isEmpty(message)) {
							Utilities.showErr(getActivity(), message);
						} else {
							Toast.makeText(getActivity(),
									"Add product to shopping cart successfully",
									Toast.LENGTH_SHORT).show();
						}
					} else {

						String message = jsonObject.getString("errorMessage");
						if (StringUtil.isEmpty(message)) {
							message = "The server error.";
						}
						Utilities.showErr(getActivity(), message);
					}
				} else {
					Utilities.showErr(getActivity(), result);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息到左侧显示筛选项
	 * 
	 * @param attributeList
	 */
	public void sendMessToLeft(AttributeListEntity attributeList) {
		// 传送数据
		TempData.tempAttributeListEntity = attributeList;
		// Reads the facets from the latest searchResult, so it has to be called after a response
		// has been parsed, as updateList does.
		TempData.tempVendFacet = searchResult.getVendFacet();
		TempData.tempFamilyFacet = searchResult.getFamilyFacet();
		TempData.tempCatFacet = searchResult.getCatFacet();

		// 更新筛选项
		ra.showRightView(tempMap);
	}

	/**
	 * A null familyId or catId is left out, but keyword, vendorNos and the price bounds are always
	 * sent. "High To Low" maps to sortDirection "1" and any other value to "2".
	 * attributeValuePair, vplNos and pmCodes are repeated once per value.
	 */
	private void sendTask(boolean isFirstPage) {
		showLoading.setVisibility(View.VISIBLE);
		ArrayList<BasicNameValuePair> param2 = new ArrayList<BasicNameValuePair>();

		if (familyId != null)
			param2.add(new BasicNameValuePair("familyId", familyId));
		if (catId != null)
			param2.add(new BasicNameValuePair("catId", catId));
		param2.add(new BasicNameValuePair("keyword", keyword));

		SpaType userType = UserData.userInfo.getSpaType();
		if (userType != null) {
			param2.add(new BasicNameValuePair("spaType", userType.getValue()));
		}
		String userSPARefno = UserData.userInfo.getSpaRefNo();
		if (userSPARefno != null) {
			param2.add(new BasicNameValuePair("spaRefNo", userSPARefno));
		}
		param2.add(new BasicNameValuePair("sortField", tempSortby));
		if (tempSortdirection.equals("High To Low")) {
			param2.add(new BasicNameValuePair("sortDirection", "1"));
		} else {
			param2.add(new BasicNameValuePair("sortDirection", "2"));
		}

		param2.add(new BasicNameValuePair("available", "" + tempIsInstockOnly));

		for (String key : attmap.keySet()) {
			param2.add(new BasicNameValuePair("attributeValuePair", attmap
					.get(key)));
		}

		if (vplNos != null) {
			for (int i = 0; i < vplNos.length; ++i) {
				param2.add(new BasicNameValuePair("vplNos", vplNos[i]));
			}
		}
		if (pmCodes != null) {
			for (int i = 0; i < pmCodes.length; ++i) {
				param2.add(new BasicNameValuePair("pmCodes", pmCodes[i]));
			}
		}

		param2.add(new BasicNameValuePair("vendorNos", vendorNo));
		param2.add(new BasicNameValuePair("priceFrom", tempPriceFrom));
		param2.add(new BasicNameValuePair("priceTo", tempPriceTo));

		param2.add(new BasicNameValuePair("locNo", selectWarehouseLoc));
		// The first page always starts at 0. Later pages start after the last response. Example:
		// begin 20 and offset 20 request begin 40 under flag 101.
		if (isFirstPage) {
			param2.add(new BasicNameValuePair("begin", "0"));
			param2.add(new BasicNameValuePair("offset", "" + offset));
			XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
					100, Config.baseUrls+"/ec-mobile-new/mobile/product.do?method=search", param2, this);
			// 设置筛选项不可用
			ra.setShowFilterUnable();
		} else {
			param2.add(new BasicNameValuePair("begin", "" + (begin + offset)));
			param2.add(new BasicNameValuePair("offset", "" + offset));
			XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
					101, Config.baseUrls+"/ec-mobile-new/mobile/product.do?method=search", param2, this);
		}
	}

	/**
	 * Reuses the beans list and rebuilds the adapter, so the check state of every row starts over
	 * with each first-page response. The facets are sent before the filter is enabled again.
	 */
	private void updateList() {

		if (beans == null) {
			beans = new ArrayList<ProductVo>();
		}
		beans.clear();

		// 更新筛选项-----------------------
		AttributeListEntity attributeList = new AttributeListEntity();
		attributeList.setAttributes(searchResult.getAttributes());
		// 发送筛选项数据
		sendMessToLeft(attributeList);

		// 更新主显示区---------------------
		// 更新ListView
		ProductVo[] productList = searchResult.getProductList();

		ra.setShowFilterAble();
		for (int i = 0; i < productList.length; i++) {
			beans.add(productList[i]);
		}
		setListTitle();

		adapter = new SearchProductArrayAdapter(getActivity(), beans, listView,
				selectWarehouseName);
		 adapter.setBaseUrl(TempData.getImagePath(getActivity()));
		listView.setAdapter(adapter);

		// 点击图片或标题进入详情页
		adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				// Opens the detail screen for the tapped row, passing its SKU as "skuno" and
				// setting UserData.path so the detail screen knows the entry route.
				String skuno = beans.get(position).getSkuNo();
				Intent intent = new Intent(getActivity(),
						ProductDetailActivity.class);
				intent.putExtra("skuno", skuno);
				UserData.path = "hp config";
				startActivity(intent);
				showLoading.setVisibility(View.GONE);
			}

			@Override
			public void addToCart(int position) {
				showLoading.setVisibility(View.GONE);
				ProductVo product = beans.get(position);
				CartProductVo cartProductVo = new CartProductVo();
				cartProductVo.setProduct(product);
				cartProductVo.setQty("1");
				cartProductVo.setWareHouseName(UserData.userInfo
						.getPrefference().getWarehouseName());
				cartProductVo.setLocNo(UserData.userInfo.getPrefference()
						.getWarehouseLocNo());
				String quickAdd = cartProductVo.getProduct().getSkuNo() + "_"
						+ cartProductVo.getQty() + "_"
						+ cartProductVo.getLocNo();

				ArrayList<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
				param.add(new BasicNameValuePair("quickAdd", quickAdd));
				XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
						321, Config.httpsUrls
								+ "/ec-mobile-new/mobile/newCart.do?method=addToCart", param,
						ConfigProductFragment.this);
				startProgress();
			}
		});

	}

	/**
	 * An empty resultSize leaves the title empty and the not-found view unchanged. A count of 0
	 * shows the not-found view with an empty title, 1 gives "(1 item found)" and 5 gives "(5 items
	 * found)". A non-numeric size throws NumberFormatException.
	 */
	private void setListTitle() {

		// 首先更新标题栏：
		String tempTitle = "";
		if (!StringUtil.isEmpty(searchResult.getResultSize())) {

			int count = Integer.parseInt(searchResult.getResultSize());
			if (count == 0) {
				noFoundLayout.setVisibility(View.VISIBLE);
			} else {
				noFoundLayout.setVisibility(View.GONE);
				if (count == 1) {
					tempTitle = "(" + searchResult.getResultSize()
							+ " item found)";
				} else {
					tempTitle = "(" + searchResult.getResultSize()
							+ " items found)";
				}
			}
		}
		ra.setTitle(familDesc, tempTitle);

	}

	/**
	 * Shows names as a single-choice list with radioOnClick's stored index preselected; choosing
	 * an item sends the request at once.
	 */
	private void showFavoriteCategory() {

		new AlertDialog.Builder(getActivity()).setTitle("Choose Category")
				.setSingleChoiceItems(names, radioOnClick.getIndex(),
						radioOnClick).create().show();

	}

	/**
	 * Keeps the last chosen index, so reopening the dialog preselects that favorite.
	 */
	private class RadioOnClick implements DialogInterface.OnClickListener {
		private int index;

		public RadioOnClick(int index) {
			this.index = index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			setIndex(which);
			dialog.dismiss();
			// 选择的收藏夹ID和名称
			favoriteId = fVos[index].getId();
			favoriteName = fVos[index].getName();
			// 设置参数：
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			List<String> skuNos = new ArrayList<String>();
			HashMap<Integer, Boolean> check = adapter.getCheckItem();
			for (Integer key : check.keySet()) {
				if (check.get(key) == true) {
					skuNos.add(beans.get(key).getSkuNo());
				}
			}

			for (int i = 0; i < skuNos.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair("skuNo", skuNos
						.get(i)));
			}
			// 选择的收藏夹ID
			nameValuePairs.add(new BasicNameValuePair("favoriteId", favoriteId));
			// 收藏夹名称
			nameValuePairs.add(new BasicNameValuePair("favoriteName",
					favoriteName));

			// 发送加入收藏夹的消息 post的参数：nameValuePairs
            showLoading.setVisibility(View.VISIBLE);
			XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
					103, Config.baseUrls + "/ec-mobile-new/mobile/account.do?method=addToFavorite",
					nameValuePairs, ConfigProductFragment.this);

		}
	}

	/**
	 * Does nothing; the attribute list argument is ignored.
	 */
	public void checkSelectedAtt(AttributeListEntity attributeList) {
	}
}
