/*
 * Shows a paged, searchable and sortable list of end users loaded from the getEndUsers endpoint,
 * and lets the user pick one. Submitting a search, clearing it, or pressing the sort button blanks
 * the paging key and calls refreshData, which empties the list and asks for the first page.
 * Pulling up calls requestData for the next page, starting after the rows already loaded. Every
 * response comes back through updateUI under request code 302, which adds the page, recomputes
 * pageNo and hasMore, and restores the earlier selection by euNo. Pull gestures do nothing while
 * mIsLoading is set, and requestData cancels any request still pending before it sends a new one.
 */
package com.garrobex.ece.us.activity.cart;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyFragment;
import com.garrobex.ece.us.adapter.EndUserAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn;
import com.garrobex.ece.us.tool.myui.SearchBar;
import com.garrobex.ece.us.vo.EndUserVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Serves as its own pull-to-refresh listener, and is passed as the HTTP callback so that responses
 * come back through updateUI.
 */
public class EndUserSubFragment extends MyFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private SearchBar mSearchBar;
	private AscDescSortBtn sort;
	private TextView total;
	private LinearLayout noFoundLayout;
	private TextView noResult;
	private PullToRefreshListView pullToRefreshListView;
	private ListView mList;
	private EndUserAdapter mAdapter;
	/**
	 * Handle of the latest getEndUsers request, kept so that a newer request can cancel it and the
	 * progress indicator can be tied to it.
	 */
	private Callback.Cancelable request;
	
	private String keyWord = "";//搜索的关键字，是/ec-mobile-new/mobile/newCart.do?method=getEndUsers的euName参数
	private String resultKey = "";//用于分页用，是/ec-mobile-new/mobile/newCart.do?method=getEndUsers返回参数
	private String sortDirection = "ASC";//排序，是/ec-mobile-new/mobile/newCart.do?method=getEndUsers参数
	
	/**
	 * Rows shown by the adapter. This list is only cleared and appended in place and never
	 * reassigned, so the reference given to EndUserAdapter stays the one being updated.
	 */
	private List<EndUserVO> mDatas = new ArrayList<EndUserVO>();
	/**
	 * Last end user the user tapped. After a reload it is replaced by the new object with the same
	 * euNo, so the identity check in the click listener still finds it.
	 */
	private EndUserVO mClicked = null;
	
	private static final int pageSize = 30;//分页参数，是/ec-mobile-new/mobile/newCart.do?method=getEndUsers的offset参数
	private int pageNo = 1;//当前页
	/**
	 * True from requestData until the response reaches updateUI; while it is set, pull gestures
	 * only close the refresh indicator.
	 */
	private boolean mIsLoading = false;
	/**
	 * Whether another page may exist; set from the last response and checked before a pull-up
	 * loads more.
	 */
	private boolean hasMore = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ship_to_sub_fragment, container, false);
		initSearchBar(view);
		initList(view);
		// The first load runs as soon as the view is built, with the progress indicator shown.
		refreshData(true);
		return view;
	}
	
	private void initSearchBar(View view) {
		mSearchBar = (SearchBar) view.findViewById(R.id.searchBar);
		mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
		mSearchBar.setSearchBarListener(100, new SearchBar.SearchBarListener() {
			
			@Override
			public void onQueryTextSubmit(String query) {
				// A new keyword makes the old paging key invalid, so the key is blanked before
				// reloading from the first page.
				keyWord = query;
				resultKey = "";
				refreshData(true);
			}
			
			@Override
			public void onQueryTextSearch(String newText) {}
			
			@Override
			public void onClear() {
				keyWord = "";
				resultKey = "";
				refreshData(true);
			}
		});
	}
	
	private void initList(View view) {
		total = (TextView) view.findViewById(R.id.total);
		sort = (AscDescSortBtn) view.findViewById(R.id.sort);
		sort.setSortDirection(sortDirection);
		sort.setAscDescSortBtnClickListener(new AscDescSortBtn.AscDescSortBtnClickListener() {
			
			@Override
			public void onSort(String sortDirection) {
				// Keeps the direction the button reports and reloads from scratch, because the
				// pages already loaded were fetched in the other order.
				EndUserSubFragment.this.sortDirection = sortDirection;
				resultKey = "";
				refreshData(true);
			}
		});
		noFoundLayout = (LinearLayout) view.findViewById(R.id.noFoundLayout);
		noResult = (TextView) view.findViewById(R.id.noResult);
		noResult.setText(getResources().getString(R.string.noEndCustomers));
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		// BOTH turns on pull-down, which reloads everything, and pull-up, which loads the next
		// page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mList = pullToRefreshListView.getRefreshableView();
		mAdapter = new EndUserAdapter(getActivity(), mDatas);
		mAdapter.setItemClickListener(new EndUserAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(EndUserVO item) {
				// Only one row can be selected: the tapped row is matched by reference and every
				// other row is cleared.
				for (EndUserVO endUserVO : mDatas) {
					if (endUserVO == item) {
						endUserVO.isSelected = true;
						mClicked = endUserVO;
					} else {
						endUserVO.isSelected = false;
					}
				}
				mAdapter.notifyDataSetChanged();
				// Only a CollectedEndCustomerActivity host receives the chosen end user's location
				// details; any other host just sees the row highlighted.
				if(getActivity() instanceof CollectedEndCustomerActivity){
					((CollectedEndCustomerActivity)getActivity()).saveCollectedEUInfo(
							mClicked.getLocation().locName1,
							mClicked.getLocation().getAddress1(),
							mClicked.getLocation().getAddress2(),
							mClicked.getLocation().getCity(),
							mClicked.getLocation().getState(),
							mClicked.getLocation().getCountry(),
							mClicked.getLocation().getZipCode(),
							mClicked.getLocation().getContactName(),
							mClicked.getLocation().phone,
							mClicked.getLocation().getEmail());
				}
			};
		});
		mList.setAdapter(mAdapter);
	}
	
	/**
	 * Starts over from the first page. The list is emptied first, so the begin parameter in
	 * requestData becomes 0.
	 */
	private void refreshData(boolean showProgress) {
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		requestData(showProgress);
	}
	
	private void requestData(boolean showProgress) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("euName", keyWord));
		params.add(new BasicNameValuePair("sortDirection", sortDirection));
		params.add(new BasicNameValuePair("resultKey", resultKey));
		// begin is the number of rows already loaded, so each page follows on from what is on
		// screen; e.g. with 30 rows loaded, the next request asks for begin 30, offset 30.
		params.add(new BasicNameValuePair("begin", mDatas.size()+""));
		params.add(new BasicNameValuePair("offset", pageSize+""));
		// Any pending request is cancelled first, so only the newest request is left running.
		if(request != null && !request.isCancelled()){
			request.cancel();
			request = null;
		}
		// Request code 302 selects the matching branch in updateUI; this fragment is the callback.
		request = XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(302, 
				Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUsers", params, this);
		mIsLoading = true;
		if(showProgress){
			startProgress(request);
		}
	}
	
	@Override
	public void updateUI(Integer requestCode, Map<String, ?> httpResult) {
		super.updateUI(requestCode, httpResult);
		// This is read before the request code is checked, so every response passed here must
		// carry a result entry.
		String scriptText = httpResult.get("result").toString();
		Gson gson = new GsonBuilder().create();
		try {
			if(requestCode == 302){
				// Loading flag, progress indicator and pull indicator are reset before parsing
				// starts, so they are cleared even if parsing then throws.
				mIsLoading = false;
				stopProgress();
				pullToRefreshListView.onRefreshComplete();
				if (TaskResult.OK.equals(httpResult.get("status"))) {
					JSONObject jObject = new JSONObject(scriptText);
					String status = jObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject data = jObject.getJSONObject("data");
						// The server's resultKey is sent back with the next page request; when the
						// response has none, the key is blanked.
						if(data.has("resultKey")){
							resultKey = data.getString("resultKey");
						}else{
							resultKey = "";
						}
						int totalSize = 0;
						if(data.has("totalSize")){
							// totalSize arrives as a string. A non-numeric value throws, the catch
							// below swallows it, and the page is not applied.
							totalSize = Integer.parseInt(data.getString("totalSize"));
							total.setText("Total: " + totalSize + " items");
						}
						List<EndUserVO> list = new ArrayList<EndUserVO>();
						if(data.has("endUsers")){
							JSONArray arr = data.getJSONArray("endUsers");
							for (int i = 0, l = arr.length(); i < l; i++) {
								EndUserVO item = gson.fromJson(arr.get(i)
										.toString(), EndUserVO.class);
								// Keeps the earlier selection across reloads: a row whose trimmed
								// euNo matches the clicked one, ignoring case, is marked selected
								// and becomes the new mClicked.
								if (mClicked != null) {
									if(!StringUtil.isEmpty(mClicked.getEuNo())){
										if (mClicked.getEuNo().trim().equalsIgnoreCase(item.getEuNo().trim())) {
											item.isSelected = true;
											mClicked = item;
										}
									}
								}
								list.add(item);
							}
						}
						// A first-page response replaces what is in the list instead of appending
						// to it.
						if(pageNo == 1){
							mDatas.clear();
						}
						if(list.size() > 0){
							mDatas.addAll(list);
							mAdapter.notifyDataSetChanged();
							if(pageNo == 1){
								// After a fresh load the list scrolls back to the top.
								mList.setSelection(0);
							}
							// With totalSize 45 and pages of 30, the first page leaves 30 of 45
							// loaded, so pageNo becomes 2 and hasMore is true; the second page
							// adds 15, reaching 45, and hasMore turns false.
							if(totalSize > 0){//服务端有返回总返回条数时
								if(totalSize == mDatas.size()){
									hasMore = false;
								}else{
									pageNo++;
									hasMore = true;
								}
							}else{
								// Without a total, more pages are assumed until a page arrives
								// empty.
								pageNo++;
								hasMore = true;
							}
						}else{
							// An empty page ends paging and leaves pageNo unchanged.
							hasMore = false;
						}
						// When nothing is loaded, for example after a search with no matches, the
						// not-found panel replaces the list.
						if(mDatas.size() == 0){
							noFoundLayout.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
						}else{
							noFoundLayout.setVisibility(View.GONE);
							pullToRefreshListView.setVisibility(View.VISIBLE);
						}
					} else {
						// On a server-side failure its message is shown, or a generic one when it
						// is blank; the list is left as it was.
						String errorMessage = jObject.getString("errorMessage");
						if (StringUtil.isEmpty(errorMessage)) {
							errorMessage = "The server error.";
						}
						Utilities.showErr(getActivity(), errorMessage);
					}
				} else if(TaskResult.CANCELLED.equals(httpResult.get("status"))){
					// A cancelled request shows the result text as a short toast rather than
					// through showErr.
					Toast.makeText(getActivity(), scriptText, Toast.LENGTH_SHORT)
					.show();
				} else {
					Utilities.showErr(getActivity(), scriptText);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// If a request is running, pull-down only closes the indicator. Otherwise it reloads
		// without the progress indicator and keeps the current resultKey, unlike search and sort,
		// which blank it.
		if(!mIsLoading){
			refreshData(false);
		}else{
			new FinishRefresh().execute();
		}
	};
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up loads the next page only when more may exist and nothing is loading; otherwise
		// it closes the indicator, and shows a toast only when paging has ended.
		if(hasMore && !mIsLoading){
			requestData(false);
		}else{
			new FinishRefresh().execute();
			if(!hasMore){
				Toast.makeText(getActivity(), getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Closes the pull-to-refresh indicator in onPostExecute, which AsyncTask runs on the UI thread
	 * after the empty background step, so the close happens after the gesture callback has
	 * returned.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			pullToRefreshListView.onRefreshComplete();
		}
	}
	
}
