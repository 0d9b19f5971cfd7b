/*
 * Shows a paged, sortable product search list backed by a server search call. On creation it reads
 * query criteria from the argument map and filter settings from TempData or SharedPreferences.
 * refreshData then clears the list, and sendTask posts a search whose response comes back to
 * updateUI under request code 100. updateUI stores the paging values, and updateList appends the
 * products to beans, the list the adapter draws, then updates the totals line and the host
 * activity's filter panel and title. Sort popups, pull gestures and keyword events from EventBus
 * all restart or extend this cycle, and the add-to-cart button posts a separate request that comes
 * back under code 321.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.adapter.SelectArrayAdapter;
import com.garrobex.ece.us.bean.SearchEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.AttributeListEntity;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * The host activity must be a SearchMainFragmentActivity, because initControls and onSearchEvent
 * cast getActivity() to it.
 */
public class ProductListFragment extends MyFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "SearchMainFragmentActivity";

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private LinearLayout noFoundLayout;
	private TextView sortBy;
	private TextView sortDir;
	private TextView total;
	// PopupWindow
	private PopupWindow mPopupWindow;
	private FragmentManager fragmentManager; // 管理fragment
	private SharedPreferences preference; // 默认的参数设置

	private SearchProductArrayAdapter adapter;

	/**
	 * Same list object the adapter receives in initControls. Only refreshData clears it and only
	 * updateList appends to it, each followed by notifyDataSetChanged. Its size is the begin value
	 * sent with the next search.
	 */
	private ArrayList<ProductVo> beans = new ArrayList<ProductVo>();
	/**
	 * Set true by sendTask and false when updateUI gets the search response; the pull handlers
	 * check it so a second search does not start while one is running.
	 */
	private boolean mIsLoading = false;
	/**
	 * False once the server reports the current page equals the total page count; pull-up loads
	 * more only while this is true.
	 */
	private boolean hasMore = false;
	private Callback.Cancelable request;
	private SearchResultVo searchResult;
	/**
	 * Filled from the server response; refreshData resets them to 0, but sendTask sends
	 * beans.size() rather than begin as the start index.
	 */
	private int begin = 0, totalPage = 0, currentPage = 0;
	/**
	 * Page size sent as offset. updateUI replaces it with the server's offset, and because the
	 * field is static that value also applies to later instances.
	 */
	private static int offset = 20;
	private String keyword; // 查询关键字
	private String vendorNo; // 查询的品牌id，可以是多个，以;分割
	private String familyId; // 查询的二级分类id
	private String familyDesc; // 查询的二级分类的描述
	private String catId; // 查询的三级分类id
	private String catDesc; // 查询的三级分类描述
	/**
	 * Only the values are sent, each as a repeated attributeValuePair parameter; the keys are
	 * ignored by the request.
	 */
	private Map<String, String> attmap; // 查询的产品属性
	private String fromWay; // 查询的方式
	// 2级分类 固定值为productCategrories
	private static final String fromWayType = "productCategrories";

	private String source = "";
	// 默认不勾选仓库
	private String selectWarehouseLoc = "";
	private String selectWarehouseName = "";

	private SearchMainFragmentActivity searchActivity;

	/**
	 * Argument map from newInstance, later swapped for the host's searchMap on keyword events.
	 * updateList reads and clears its isFirstSearch flag, and sendMessToLeft passes it to the
	 * host.
	 */
	private HashMap<String, Object> tempMap;
	/**
	 * Holds the fragment most recently built by newInstance.
	 */
	private static ProductListFragment instance;

	public String tempPriceFrom; // 默认的价格范围（from）
	public String tempPriceTo; // 默认的价格范围（to）
	public Boolean tempIsGSAPart; // 默认的GSA part
	public Boolean tempIsInstockOnly; // 默认的有货
	public String tempSortby = ""; // 默认的排序字段
	public String tempSortdirection = ""; // 默认的排序字段的方向（正序/逆序）

	private static final String packCountryUS = "PackageUS"; // US
	private static final String packCountryCA = "PackageCA"; // CA

	// error
	private KeywordDao dao;

	// 关闭PopupWindow
	private void dismissPopupWindow() {
		// Nulling the field after dismissing lets the null check detect that no popup is open.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}

	// 弹出PopupWindow
	private void showPopupWindow(final TextView anchor) {
		// Closes any open popup first, so opening one sort menu replaces the other.
		dismissPopupWindow();
		// 排序的操作
		final List<String> datas = new ArrayList<String>();
		// Stays -1 when the current value matches no entry, so no row is highlighted.
		int selected = -1;
		if (anchor == sortBy) {
			// Field codes and display labels are parallel arrays. For example, if tempSortby
			// matches sortField[2], row 2 of the sortValue labels is shown selected.
			for (int i = 0; i < UserData.sortField.length; i++) {
				if (UserData.sortField[i].equalsIgnoreCase(tempSortby)) {
					selected = i;
					break;
				}
			}
			for (int i = 0; i < UserData.sortValue.length; i++) {
				datas.add(UserData.sortValue[i]);
			}
		} else if (anchor == sortDir) {
			// Direction strings serve as both label and value. With no break, the last
			// case-insensitive match sets the selection.
			for (int i = 0; i < UserData.sortDirectionValue.length; i++) {
				if (UserData.sortDirectionValue[i].equalsIgnoreCase(tempSortdirection)) {
					selected = i;
				}
				datas.add(UserData.sortDirectionValue[i]);
			}
		}
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sortby_popup_window, null);
		ListView list = (ListView) view.findViewById(R.id.list);
		final SelectArrayAdapter adapter = new SelectArrayAdapter(getActivity(), datas, selected);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, final int position, long id) {
				// A true result from selectAt applies the choice after a 300 ms delay; otherwise
				// the popup just closes.
				if (adapter.selectAt(position)) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							dismissPopupWindow();
							anchor.setText(datas.get(position));
							if (anchor == sortBy) {
								// The row position indexes sortField, which lines up with the
								// sortValue labels shown in the popup.
								tempSortby = UserData.sortField[position];
								// Reloads from the first page under the new sort, then tells other
								// subscribers about the new sort field as event type 1.
								refreshData(true);
								UtilLog.d(TAG, "ProductListFragment EventBus.post(new SearchEvent(SearchEvent.SynSortby, " + tempSortby + "))");
								EventBus.getDefault().post(new SearchEvent(1, tempSortby));
							} else if (anchor == sortDir) {
								// Stored as the label text itself; sendTask later turns it into
								// the numeric direction.
								tempSortdirection = UserData.sortDirectionValue[position];
								refreshData(true);
								UtilLog.d(TAG, "ProductListFragment EventBus.post(new SearchEvent(SearchEvent.SynSortdirection, " + tempSortdirection + "))");
								// Event type 2 carries the new sort direction to other
								// subscribers.
								EventBus.getDefault().post(new SearchEvent(2, tempSortdirection));
							}
						}
					}, 300);

				} else {
					dismissPopupWindow();
				}
			}
		});
		// Focusable and outside-touchable, with a background drawable set, so a touch outside the
		// popup closes it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAsDropDown(anchor);
	}

	/**
	 * Stores the criteria map under "mMap", which onCreateView reads back and hands to getMapData.
	 */
	public static ProductListFragment newInstance(HashMap<String, Object> map) {
		instance = new ProductListFragment();
		Bundle args = new Bundle();
		args.putSerializable("mMap", map);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_list, null);
		fragmentManager = getFragmentManager();

		// Used only by updateList to save a remark for the keyword when the first search returns a
		// single product.
		dao = new KeywordDao(getActivity());

		// app activity管理
		MyApplication.getInstance().addActivity(getActivity());

		// 获取默认的SharedPreferences
		if (TempData.countryType.equals(packCountryUS)) {
			// US and CA settings live in separate preference files, so the defaults that
			// getSettingData reads follow the selected country.
			preference = (SharedPreferences) getActivity().getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(packCountryCA)) {
			preference = (SharedPreferences) getActivity().getSharedPreferences("settingCA",
					Context.MODE_PRIVATE);
		}
		getSettingData();

		tempMap = (HashMap<String, Object>) getArguments().getSerializable("mMap");
		UtilLog.d(TAG, "ProductListFragment.onCreateView(): tempMap = " + tempMap);
		// The finally block builds controls and starts the first search even if reading the map
		// throws. initControls must run before updateFilter and refreshData, because both touch
		// the views and the adapter it creates.
		try {
			getMapData();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			// controls and event
			initControls(view);
			// 刷新排序的底部文案
			updateFilter();
			// 刷新列表
			refreshData(true);
			// register EventBus
			if (!EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().register(this);
			}
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unregister EventBus
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onSearchEvent(SearchEvent event) {
		// Only event type 3, a keyword search with a non-empty condition, is handled; the sort
		// events this fragment posts are ignored here.
		switch (event.search_type) {
			// Key Word
			case 3:
				if (!StringUtil.isEmpty(event.search_condition)) {
					UtilLog.d(TAG, "ProductListFragment EventBus.onSynEvent(SynKeyword, + " + event.search_condition + ") <-- ");
					getSettingData();
					// Reloads settings and criteria from the host activity's current searchMap, so
					// filters changed there apply to the new search.
					tempMap = ((SearchMainFragmentActivity) getActivity()).searchMap;
					try {
						getMapData();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						updateFilter(); // 确定底部操作选项
						adapter.resetWareHouse(selectWarehouseName); // 传递仓库名
						// Assigned after getMapData so the event's keyword overrides whatever
						// keyword the map holds.
						keyword = event.search_condition;
						// 刷新列表
						refreshData(true);
						UtilLog.d(TAG, "ProductListFragment EventBus.onSynEvent(SynKeyword, + " + event.search_condition + ") --> ");
					}
				}
				break;
			default:
				break;
		}

	}

	// 刷新数据列表
	private void refreshData(boolean showProgress) {
		// Emptying beans makes sendTask send begin 0, so the next response replaces the list
		// instead of extending it.
		beans.clear();
		adapter.notifyDataSetChanged();
		begin = 0;
		totalPage = 0;
		currentPage = 0;
		sendTask(showProgress);
	}

	// 获取相应的设置
	public void getSettingData() {
		tempPriceFrom = TempData.tempPriceFrom;
		tempPriceTo = TempData.tempPriceTo;

		// A value held in TempData takes priority; null means unset, and the stored preference or
		// false is used instead.
		if (TempData.tempIsGSAPart == null) {
			tempIsGSAPart = preference.getBoolean("searchGsaOnly", false);
		} else {
			tempIsGSAPart = TempData.tempIsGSAPart;
		}

		if (TempData.tempIsInstockOnly == null) {
			tempIsInstockOnly = preference.getBoolean("isInstockOnly", false);
		} else {
			tempIsInstockOnly = TempData.tempIsInstockOnly;
		}

		// 传值
		if ("".equals(TempData.tempSortby)) {
			tempSortby = preference.getString("sortby", "bestMatch");
		} else {
			tempSortby = TempData.tempSortby;
		}
		if ("".equals(TempData.tempSortdirection)) {
			tempSortdirection = preference.getString("sortDirection", "High To Low");
		} else {
			tempSortdirection = TempData.tempSortdirection;
		}
		UtilLog.d(TAG, "ProductListFragment getSettingData(): tempPriceFrom = " + tempPriceFrom + ", tempPriceTo = " + tempPriceTo
				+ ", tempIsGSAPart = " + tempIsGSAPart + ", tempIsInstockOnly = " + tempIsInstockOnly + ", tempSortby = " + tempSortby
				+ ", tempSortdirection = " + tempSortdirection);
	}

	@SuppressWarnings({ "unchecked", "unused" })
	private void getMapData() throws Exception {
		try {
			// Each missing key becomes an empty string, so later checks in sendTask compare
			// against "" and need no null handling.
			if (tempMap.get("keyword") != null) {
				keyword = tempMap.get("keyword").toString();
			} else {
				keyword = "";
			}

			if (tempMap.get("vendorNo") != null) {
				vendorNo = tempMap.get("vendorNo").toString();
			} else {
				vendorNo = "";
			}
			if (tempMap.get("familyId") != null) {
				familyId = tempMap.get("familyId").toString();
			} else {
				familyId = "";
			}
			if (tempMap.get("catId") != null) {
				catId = tempMap.get("catId").toString();
			} else {
				catId = "";
			}
			if (tempMap.get("familyDesc") != null) {
				familyDesc = tempMap.get("familyDesc").toString();
			} else {
				familyDesc = "";
			}
			if (tempMap.get("catDesc") != null) {
				catDesc = tempMap.get("catDesc").toString();
			} else {
				catDesc = "";
			}
			if (tempMap.get("attributeValuePair") != null) {
				// Unchecked cast; a value of another type fails here and the exception passes to
				// the caller.
				attmap = (Map<String, String>) tempMap.get("attributeValuePair");
			} else {
				attmap = null;
			}
			if (tempMap.get("fromWay") != null) {
				fromWay = tempMap.get("fromWay").toString();
			} else {
				fromWay = "";
			}
			if (tempMap.get("source") != null) {
				source = tempMap.get("source").toString();
			} else {
				source = "";
			}
			// The warehouse name is read only when a location is present, and both fall back to
			// empty together.
			if (tempMap.get("selectWarehouseLoc") != null) {
				selectWarehouseLoc = tempMap.get("selectWarehouseLoc").toString();
				selectWarehouseName = tempMap.get("selectWarehouseName").toString();
			} else {
				selectWarehouseLoc = "";
				selectWarehouseName = "";
			}
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public void updateUI(Integer requestCode, Map<String, ?> model) {
		super.updateUI(requestCode, model);
		String result = model.get("result").toString();
		try {
			switch (requestCode) {
				// 加载产品列表显示
				case 100:
					// Cleared before the status is checked, so a failed or cancelled search still
					// allows the next pull to load.
					mIsLoading = false;
					stopProgress();
					pullToRefreshListView.onRefreshComplete();
					if (TaskResult.OK.equals(model.get("status"))) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("status").equalsIgnoreCase("success")) {
							String jsonData = jsonObject.getString("data");
							searchResult = new GsonBuilder().create().fromJson(jsonData, SearchResultVo.class);
							// Paging values arrive as strings. A non-numeric one throws, which the
							// outer catch absorbs, so the list is not updated for that response.
							if (searchResult.getBegin() != null) {
								begin = Integer.parseInt(searchResult.getBegin());
								UtilLog.d(TAG, "ProductListFragment updateUI(): begin = " + begin);
							}
							if (searchResult.getOffset() != null) {
								offset = Integer.parseInt(searchResult.getOffset());
								UtilLog.d(TAG, "ProductListFragment updateUI(): offset = " + offset);
							}
							if (searchResult.getTotalPage() != null) {
								totalPage = Integer.parseInt(searchResult.getTotalPage());
								UtilLog.d(TAG, "ProductListFragment updateUI(): totalPage = " + totalPage);
							}
							if (searchResult.getCurrentPage() != null) {
								currentPage = Integer.parseInt(searchResult.getCurrentPage());
								UtilLog.d(TAG, "ProductListFragment updateUI(): currentPage = " + currentPage);
							}
							// For example, currentPage 3 and totalPage 3 stops further pull-up
							// loads, while currentPage 1 of 3 allows them.
							if (currentPage == totalPage) {
								hasMore = false;
							} else {
								hasMore = true;
							}
							// 刷新显示
							updateList();
						} else {
							// Falls back to a generic text when the server sends an empty error
							// message.
							String errorMessage = jsonObject.getString("errorMessage");
							if (StringUtil.isEmpty(errorMessage)) {
								errorMessage = "The server error.";
							}
							Utilities.showErr(getActivity(), errorMessage);
						}
					} else if (TaskResult.CANCELLED.equals(model.get("status"))) {
						// A cancelled request shows its result text briefly as a toast instead of
						// an error dialog.
						Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(getActivity(), result);
					}
					break;
				// quickadd添加购物车
				case 321:
					stopProgress();
					if (TaskResult.OK.equals(model.get("status"))) {
						JSONObject jsonObject = new JSONObject(result);
						if (jsonObject.getString("status").equalsIgnoreCase("success")) {
							JSONObject obj = jsonObject.getJSONObject("data");
							// 购物车本地化
							TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(obj, "cartData");
							TempData.updateCartDataStrategy = 2;
							String message = obj.getString("message");
							// A non-empty server message is shown in an error dialog even though
							// the add succeeded.
							if (!StringUtil.isEmpty(message)) {
								Utilities.showErr(getActivity(), message);
							} else {
								Toast.makeText(getActivity(), "Add product to shopping cart successfully", Toast.LENGTH_SHORT).show();
							}
						} else {
							String errorMessage = jsonObject.getString("errorMessage");
							if (StringUtil.isEmpty(errorMessage)) {
								errorMessage = "The server error.";
							}
							Utilities.showErr(getActivity(), errorMessage);
						}
					} else {
						Utilities.showErr(getActivity(), result);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Bottom
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sortByTab:
				showPopupWindow(sortBy);
				break;
			case R.id.sortDirTab:
				showPopupWindow(sortDir);
				break;
		}
	}

	// left all attributes
	public void sendMessToLeft(AttributeListEntity tempSearchAttributeListEntity) {
		// Copies the attribute list and the vendor, family and category facets of the last result
		// into TempData, then asks the host to show its filter panel with the current criteria.
		TempData.tempSearchAttributeListEntity = tempSearchAttributeListEntity;
		TempData.tempSearchVendFacet = searchResult.getVendFacet();
		TempData.tempSearchFamilyFacet = searchResult.getFamilyFacet();
		TempData.tempSearchCatFacet = searchResult.getCatFacet();

		searchActivity.showRightView(tempMap);
	}

	// 发送查询请求
	private void sendTask(boolean showProgress) {
		// Cancels any search still in flight, so only the newest request can deliver a response to
		// updateUI.
		if (request != null && !request.isCancelled()) {
			request.cancel();
			request = null;
		}
		List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();

		pairList.add(new BasicNameValuePair("source", source));

		if (familyId != null && !"".equals(familyId)) {
			pairList.add(new BasicNameValuePair("familyId", familyId));
		}
		if (catId != null && !"".equals(catId)) {
			pairList.add(new BasicNameValuePair("catId", catId));
		}
		pairList.add(new BasicNameValuePair("keyword", keyword));

		SpaType spaType = UserData.userInfo.getSpaType();
		if (spaType != null) {
			pairList.add(new BasicNameValuePair("spaType", spaType.getValue()));
		}
		String spaRefNo = UserData.userInfo.getSpaRefNo();
		if (spaRefNo != null) {
			pairList.add(new BasicNameValuePair("spaRefNo", spaRefNo));
		}

		pairList.add(new BasicNameValuePair("sortField", tempSortby));

		String sortDir = "";
		// 排序方向：High To Low为1，其他为2
		if (tempSortdirection.equalsIgnoreCase("High To Low")) {
			sortDir = "1";
		} else {
			sortDir = "2";
		}
		pairList.add(new BasicNameValuePair("sortDirection", sortDir));
		pairList.add(new BasicNameValuePair("locNo", selectWarehouseLoc));
		// Concatenating the Boolean gives "true" or "false"; a null gives "null".
		pairList.add(new BasicNameValuePair("available", tempIsInstockOnly + ""));

		// 价格区间
		pairList.add(new BasicNameValuePair("priceFrom", tempPriceFrom));
		pairList.add(new BasicNameValuePair("priceTo", tempPriceTo));

		// 是否是gsa
		if (UserData.userInfo.getRights().isGsaUser()) {
			// Users without GSA rights always send "false", whatever the GSA setting says.
			pairList.add(new BasicNameValuePair("isGsaOnly", tempIsGSAPart + ""));
		} else {
			pairList.add(new BasicNameValuePair("isGsaOnly", "false"));
		}

		// 传递属性，可能有多个
		if (attmap != null) {
			for (String attKey : attmap.keySet()) {
				pairList.add(new BasicNameValuePair("attributeValuePair", attmap
						.get(attKey)));
			}
		}

		if (vendorNo != null && !"".equals(vendorNo)) {
			// A vendorNo of "A;B" adds two vendorNos parameters, "A" and "B".
			String vendorNos[] = vendorNo.split(";");
			for (int i = 0; i < vendorNos.length; i++) {
				pairList.add(new BasicNameValuePair("vendorNos", vendorNos[i]));
			}
		}

		// After a first page of 20 products, the next pull-up sends begin 20 with the current
		// offset.
		String begin_ = String.valueOf(beans.size());
		String offset_ = String.valueOf(offset);
		pairList.add(new BasicNameValuePair("begin", begin_));
		pairList.add(new BasicNameValuePair("offset", offset_));
		UtilLog.d(TAG, "ProductListFragment sendTask(" + showProgress + "): begin = " + begin_
				+ ", offset = " + offset_ + ", keyword = " + keyword + ", sortField = " + tempSortby
				+ ", sortDirection = " + sortDir);

		// This fragment is passed as the callback, so the response reaches updateUI with request
		// code 100.
		request = XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(100,
				Config.baseUrls + "/ec-mobile-new/mobile/product.do?method=search", pairList, this);
		mIsLoading = true;
		// Only explicit refreshes show the progress indicator; pull-triggered loads rely on the
		// list's own pull indicator.
		if (showProgress) {
			startProgress(request);
		}
	}

	// controls and event
	private void initControls(View view) {
		searchActivity = (SearchMainFragmentActivity) getActivity();

		view.findViewById(R.id.sortByTab).setOnClickListener(this);
		view.findViewById(R.id.sortDirTab).setOnClickListener(this);
		sortBy = (TextView) view.findViewById(R.id.sortBy);
		sortDir = (TextView) view.findViewById(R.id.sortDir);
		total = (TextView) view.findViewById(R.id.total);
		noFoundLayout = (LinearLayout) view.findViewById(R.id.noFoundLayout);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pull-down, which restarts the search, and pull-up, which loads the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		listView = pullToRefreshListView.getRefreshableView();
		// The adapter draws directly from beans and is given the selected warehouse name, which
		// onSearchEvent later resets.
		adapter = new SearchProductArrayAdapter(getActivity(), beans, listView, selectWarehouseName);
		adapter.setBaseUrl(TempData.getImagePath(getActivity()));
		listView.setAdapter(adapter);
		adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(int position) {
				String lsSkuNo = beans.get(position).getSkuNo();
				Intent intent = new Intent(getActivity(), ProductDetailActivity.class);

				// 查询了，才显示搜索部分
				if (keyword == null) {
					// Sets the shared path label to "category" only when keyword is null, and to
					// "search result" otherwise.
					UserData.path = "category";
				} else {
					UserData.path = "search result";
				}
				intent.putExtra("skuno", lsSkuNo);
				startActivity(intent);
			}

			@Override
			public void addToCart(int position) {
				ProductVo product = beans.get(position);
				CartProductVo tempb = new CartProductVo();
				tempb.setProduct(product);
				// Always adds one unit from the user's preferred warehouse, not from the warehouse
				// chosen as a search filter.
				tempb.setQty("1");
				tempb.setWareHouseName(UserData.userInfo.getPrefference().getWarehouseName());
				tempb.setLocNo(UserData.userInfo.getPrefference().getWarehouseLocNo());

				// For SKU ABC at location 07, this builds the quickAdd value "ABC_1_07".
				String mapStr = tempb.getProduct().getSkuNo() + "_" +
						tempb.getQty() + "_" + tempb.getLocNo();
				List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
				pairList.add(new BasicNameValuePair("quickAdd", mapStr));
				XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(321,
						Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addToCart", pairList,
						ProductListFragment.this);
				// The add request uses code 321, so updateUI stops this progress indicator when
				// the cart response arrives.
				startProgress();
			}
		});
	}

	// 刷新排序的底部文案
	private void updateFilter() {
		// Shows the direction label directly, and maps the sort field code to its display label by
		// matching index.
		sortDir.setText(tempSortdirection);
		int selected = -1;
		for (int i = 0; i < UserData.sortField.length; i++) {
			if (UserData.sortField[i].equalsIgnoreCase(tempSortby)) {
				selected = i;
				break;
			}
		}
		// The bounds check keeps the label lookup inside sortValue when the field code is not
		// found or the arrays differ in length.
		if ((selected > -1) && (selected < UserData.sortValue.length)) {
			sortBy.setText(UserData.sortValue[selected]);
		}
	}

	// 更新列表数据
	private void updateList() {
		// A missing product list is treated as empty, so the paging and title code below still
		// runs.
		ProductVo[] productList = searchResult.getProductList();
		if (productList == null) {
			productList = new ProductVo[0];
		}
		// Attribute
		AttributeListEntity tempAttribute = new AttributeListEntity();
		tempAttribute.setAttributes(searchResult.getAttributes());
		// Facets go to the filter panel only when the page holds at least one product.
		if ((productList != null) && (productList.length > 0)) {
			// 给left界面发送数据
			sendMessToLeft(tempAttribute);
		}
		// On the first search, a single product records a remark and disables filtering. More than
		// one product, or any later search, enables filtering. Zero products on a first search
		// changes neither.
		boolean isFirstSearch = (Boolean) tempMap.get("isFirstSearch");
		// 如果可能无法展示filter则更新error table
		if (productList.length <= 1 && isFirstSearch) {
			if (productList.length == 1) {
				try {
					ProductVo productVo = productList[0];
					String remk = productVo.getMfgPartNo() + "    " + productVo.getShortDescription();
					dao.updateRemark(keyword, TempData.countryType,
							UserData.userInfo.getUserId(), remk);
					searchActivity.setShowFilterUnable();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			searchActivity.setShowFilterAble();
		}
		// Cleared after the first response, so later pages and refreshes always take the enable
		// branch.
		tempMap.put("isFirstSearch", false);
		for (int i = 0; i < productList.length; i++) {
			beans.add(productList[i]);
		}
		adapter.notifyDataSetChanged();
		setListTitle();
	}

	// Result
	private void setListTitle() {
		// A result size of "1" shows "Total: 1 Result", "25" shows "Total: 25 Results", and an
		// empty or zero size shows the not-found layout instead of the list.
		if (!StringUtil.isEmpty(searchResult.getResultSize())) {
			int iResult = Integer.parseInt(searchResult.getResultSize());
			if (iResult == 0) {
				noFoundLayout.setVisibility(View.VISIBLE);
				pullToRefreshListView.setVisibility(View.GONE);
				total.setText("Total: 0 Result");
			} else {
				noFoundLayout.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				// View Result
				String resultDesc = "";
				if ((iResult == 0) || (iResult == 1)) {
					resultDesc = "Total: " + searchResult.getResultSize() + " Result";
				} else {
					resultDesc = "Total: " + searchResult.getResultSize() + " Results";
				}
				total.setText(resultDesc);
			}
		} else {
			noFoundLayout.setVisibility(View.VISIBLE);
			pullToRefreshListView.setVisibility(View.GONE);
			total.setText("Total: 0 Result");
		}

		// Show Title
		searchActivity.setTitle(catDesc, keyword);
	}

	// refresh action
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down during a load only ends the pull animation, leaving the running search in
		// place.
		if (!mIsLoading) {
			refreshData(false);
		} else {
			// finish refresh code
			new FinishRefresh().execute();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-up loads the next page only when more pages exist and no search is running;
		// otherwise it ends the animation, and shows a notice when there are no more pages.
		if (hasMore && !mIsLoading) {
			sendTask(false);
		} else {
			new FinishRefresh().execute();
			if (!hasMore) {
				Toast.makeText(getActivity(),
						getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Finish Refresh
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Run from onPostExecute, so onRefreshComplete happens on the main thread after the
			// pull callback that started this task has returned.
			pullToRefreshListView.onRefreshComplete();
		}
	}

	public void checkSelectedAtt(AttributeListEntity tempSearchAttributeListEntity) {

	}

}
