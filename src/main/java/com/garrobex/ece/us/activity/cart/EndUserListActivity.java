/*
 * Lists end customers from the server one page at a time, filtered by a company-name keyword and a
 * sort direction, and lets the user pick one for the cart or clear the cart's current one. Each
 * list load posts request 302 with begin set to the number of rows already held. updateUI appends
 * the page, marks the row whose euNo matches the cart's end user, and keeps pageNo, hasMore and
 * resultKey for the next pull-up. Changing the keyword or the sort clears resultKey and calls
 * refreshData, which starts again from row zero. Selecting a row posts 326 and clearing posts 327;
 * on success both store the returned cart in TempData, set RESULT_OK and leave the screen.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.EndUserAdapter;
import com.garrobex.ece.us.adapter.EndUserAdapter.OnItemClickListener;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn.AscDescSortBtnClickListener;
import com.garrobex.ece.us.tool.myui.SearchBar;
import com.garrobex.ece.us.tool.myui.SearchBar.SearchBarListener;
import com.garrobex.ece.us.vo.EndUserVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class EndUserListActivity extends MyActivity implements OnRefreshListener2<ListView> {
	/**
	 * Rows asked for per request, sent as the "offset" parameter.
	 */
	private static final int pageSize = 30;

	private SearchBar mSearchBar;
	private String keyWord = "";
	private AscDescSortBtn sort;
	private String sortDirection = "ASC";
	/**
	 * Token read from each 302 response and sent back with the next list request; every search or
	 * sort change resets it to empty so an old token is not sent with a new query.
	 */
	private String resultKey = "";

	private PullToRefreshListView pullToRefreshListView;
	private List<EndUserVO> mDatas = new ArrayList<EndUserVO>();
	private EndUserAdapter mAdapter;
	private ListView mList;
	/**
	 * Row last marked selected, either by a click or by matching the cart's end user; a later
	 * match or click overwrites it.
	 */
	private EndUserVO mEndUserClicked = null;

	private LinearLayout noFoundLayout;
	private TextView total;
	/**
	 * 1 means the next 302 response replaces the list; it is incremented after each page that is
	 * not the last. The begin offset itself comes from mDatas.size(), not from this.
	 */
	private int pageNo = 1;
	/**
	 * True from sending a 302 request until its response arrives; pull gestures are refused while
	 * it is set.
	 */
	private boolean mIsLoading = false;
	private boolean hasMore = false;
	/**
	 * Handle of the pending list request, kept so a newer load can cancel it first.
	 */
	private Callback.Cancelable requestEndCustomers;
	private LinearLayout showSelectedUser;
	/**
	 * End user already set on the cart, read from TempData; rows are matched to it by trimmed,
	 * case-insensitive euNo.
	 */
	private EndUserVO mSelectedEndUser;
	private TextView unselect;
	private TextView userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which comes next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.select_end_customer);
		initTitleBar();
		initSelectedView();
		initSearchBar();
		initList();
		// First load, page one, with the progress dialog.
		refreshData(true);
	}

	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// hideSoftInputFromWindow needs a window token, so the keyboard is hidden only when a
		// focused view with a token exists.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		super.onBackPressed();
	}

	private void initTitleBar() {
		LinearLayout back = (LinearLayout) findViewById(R.id.leftInHeaderView);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText(getResources().getString(R.string.endCustomers));
	}

	private void initSelectedView() {
		showSelectedUser = (LinearLayout) findViewById(R.id.showSelectedUser);
		userName = (TextView) findViewById(R.id.userName);
		unselect = (TextView) findViewById(R.id.unselect);

		// Each level may be null, so the cart's end user is taken only when the whole chain
		// exists.
		if (TempData.tempCartDataFromServer != null && TempData.tempCartDataFromServer.shoppingInfo != null
				&& TempData.tempCartDataFromServer.shoppingInfo.endUser != null) {
			mSelectedEndUser = TempData.tempCartDataFromServer.shoppingInfo.endUser;
		}

		// The "selected" banner appears only when both the name and the number are non-empty,
		// shown as "Name(No)".
		if (mSelectedEndUser == null || StringUtil.isEmpty(mSelectedEndUser.getEuName()) || StringUtil.isEmpty(mSelectedEndUser.getEuNo())) {
			showSelectedUser.setVisibility(View.GONE);
		} else {
			showSelectedUser.setVisibility(View.VISIBLE);
			userName.setText(mSelectedEndUser.getEuName() + "(" + mSelectedEndUser.getEuNo() + ")");
			unselect.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing sends only the cart's pending parameters with no euNo, as request
					// 327, handled in updateUI.
					Callback.Cancelable request = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(327,
							Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=clearEndUser", TempData.tempUpdateCartParameter, EndUserListActivity.this);
					startProgress(request);
				}
			});
		}
	}

	private void initSearchBar() {
		mSearchBar = (SearchBar) findViewById(R.id.searchBar);
		mSearchBar.setHint(getResources().getString(R.string.searchByCompanyName));
		mSearchBar.setSearchBarListener(100, new SearchBarListener() {
			@Override
			public void onQueryTextSubmit(String query) {
				keyWord = query;
				resultKey = "";
				refreshData(true);
			}

			@Override
			public void onQueryTextSearch(String query) {
			}

			@Override
			public void onClear() {
				keyWord = "";
				resultKey = "";
				refreshData(true);
			}
		});
	}

	private void initList() {
		total = (TextView) findViewById(R.id.total);
		sort = (AscDescSortBtn) findViewById(R.id.sort);
		sort.setSortDirection(sortDirection);
		sort.setAscDescSortBtnClickListener(new AscDescSortBtnClickListener() {
			@Override
			public void onSort(String sortby) {
				sortDirection = sortby;
				resultKey = "";
				refreshData(true);
			}
		});
		noFoundLayout = (LinearLayout) findViewById(R.id.noFoundLayout);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.end_user_list);
		// BOTH lets pull-down reload from the start and pull-up fetch the next page.
		pullToRefreshListView.setMode(Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		mList = pullToRefreshListView.getRefreshableView();
		mAdapter = new EndUserAdapter(this, mDatas);
		mAdapter.setItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(EndUserVO item) {
				for (EndUserVO temp : mDatas) {
					// Reference comparison, so exactly the clicked object is marked and every
					// other row is unmarked.
					if (temp == item) {
						temp.isSelected = true;
						mEndUserClicked = temp;
					} else
						temp.isSelected = false;
				}
				mAdapter.notifyDataSetChanged();
				// The cart's pending edits from TempData, copied, with the euNo of this click.
				ArrayList<BasicNameValuePair> dataList = new ArrayList<BasicNameValuePair>(TempData.tempUpdateCartParameter);
				BasicNameValuePair nameValue = new BasicNameValuePair("euNo", item.getEuNo());
				dataList.add(nameValue);
				// Request 326; if the server rejects it, backToDefaultSelectState puts the mark
				// back on the cart's current end user.
				Callback.Cancelable request = XUtilsHttpRequestTool
						.getInstance(getApplicationContext())
						.httpPostRequst(326, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=selectEndUser", dataList, EndUserListActivity.this);
				startProgress(request);
			}
		});
		mList.setAdapter(mAdapter);
	}

	// restore the selection to the end user already set on the cart (or to no selection)
	private void backToDefaultSelectState() {
		// With no end user on the cart, every row is unmarked; mEndUserClicked keeps its old value
		// when nothing matches.
		for (EndUserVO temp : mDatas) {
			// compare with the end user already set on the cart
			if (mSelectedEndUser != null && !StringUtil.isEmpty(mSelectedEndUser.getEuNo()) && mSelectedEndUser.getEuNo().trim().equalsIgnoreCase(temp.getEuNo().trim())) {
				temp.isSelected = true;
				mEndUserClicked = temp;
			} else
				temp.isSelected = false;
		}
		mAdapter.notifyDataSetChanged();
	}

	private void refreshData(boolean withProgress) {
		// The list empties before the request so old rows are not shown under the new query, and
		// pageNo 1 makes the response replace rather than append.
		mDatas.clear();
		mAdapter.notifyDataSetChanged();
		pageNo = 1;
		requestEndCustomers(withProgress);
	}

	private void requestEndCustomers(boolean withProgress) {
		ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
		NameValuePair euName = new BasicNameValuePair("euName", keyWord);
		dataList.add(euName);
		NameValuePair orderBy = new BasicNameValuePair("sortDirection", sortDirection);
		dataList.add(orderBy);
		NameValuePair resultKeyNVP = new BasicNameValuePair("resultKey", resultKey);
		dataList.add(resultKeyNVP);
		// Offset equals rows already loaded, e.g. 0 after refreshData, then 30 after one full
		// page.
		NameValuePair beginNo = new BasicNameValuePair("begin", mDatas.size() + "");
		dataList.add(beginNo);
		NameValuePair pagesize = new BasicNameValuePair("offset", pageSize + "");
		dataList.add(pagesize);

		// Only one list request is live at a time; a slower older response cannot append to the
		// newer list.
		if (requestEndCustomers != null && !requestEndCustomers.isCancelled()) {
			requestEndCustomers.cancel();
			requestEndCustomers = null;
		}
		requestEndCustomers = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(302,
				Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUsers", dataList, this);
		mIsLoading = true;
		if (withProgress)
			startProgress(requestEndCustomers);
	}

	@Override
	public void updateUI(Integer requestType, Map<String, ?> map) {
		super.updateUI(requestType, map);
		// The result text is read before the switch and doubles as the message shown on cancel or
		// failure.
		String returnMessage = map.get("result").toString();
		Gson gson = new GsonBuilder().create();
		try {
			switch (requestType) {
			case 302:
				// Loading flag, progress and pull indicator are reset whatever the outcome, so a
				// failed load does not block later pulls.
				mIsLoading = false;
				stopProgress();
				pullToRefreshListView.onRefreshComplete();
				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject json = new JSONObject(returnMessage);
					if (json.getString("status").equalsIgnoreCase("success")) {
						JSONObject data = json.getJSONObject("data");
						if (data.has("resultKey"))
							resultKey = data.getString("resultKey");
						else
							resultKey = "";
						int totalCount = 0;
						if (data.has("totalSize")) {
							// The count arrives as a string and is parsed; the label changes only
							// when the field is present.
							totalCount = Integer.parseInt(data.getString("totalSize"));
							total.setText("Total: " + totalCount + " items");
						}
						List<EndUserVO> tempList = new ArrayList<EndUserVO>();
						if (data.has("endUsers")) {
							JSONArray list = data.getJSONArray("endUsers");
							int len = list.length();
							for (int i = 0; i < len; i++) {
								EndUserVO temp = gson.fromJson(list.get(i).toString(), EndUserVO.class);
								// Rows are pre-marked here so the cart's current end user shows as
								// selected on whichever page it appears.
								if (mSelectedEndUser != null && !StringUtil.isEmpty(mSelectedEndUser.getEuNo())
										&& mSelectedEndUser.getEuNo().trim().equalsIgnoreCase(temp.getEuNo().trim())) {
									temp.isSelected = true;
									mEndUserClicked = temp;
								}
								tempList.add(temp);
							}
						}
						// The first page replaces any rows still held.
						if (pageNo == 1)
							mDatas.clear();
						if (tempList.size() > 0) {
							mDatas.addAll(tempList);
							mAdapter.notifyDataSetChanged();
							if (pageNo == 1)
								mList.setSelection(0);
							// Example: totalSize 45 — page one brings 30, 30 != 45, so pageNo
							// becomes 2 and hasMore is true; page two brings 15, 45 == 45, so
							// hasMore becomes false. Without totalSize the count is 0, and paging
							// stops only at an empty page.
							if (totalCount > 0 && totalCount == mDatas.size())
								hasMore = false;
							else {
								pageNo++;
								hasMore = true;
							}
						} else
							hasMore = false;
						// The "not found" view replaces the list whenever no rows are held after
						// this response.
						if (mDatas.size() == 0) {
							noFoundLayout.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
						} else {
							noFoundLayout.setVisibility(View.GONE);
							pullToRefreshListView.setVisibility(View.VISIBLE);
						}
					} else {
						String errorMessage = json.getString("errorMessage");
						Utilities.showErr(EndUserListActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, returnMessage, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(EndUserListActivity.this, returnMessage);
				}
				break;
			case 326:
				stopProgress();
				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject json = new JSONObject(returnMessage);
					if (json.getString("status").equalsIgnoreCase("success")) {
						JSONObject data = json.getJSONObject("data");
						// The server's updated cart, under data.cartData, becomes the shared cart
						// in TempData; the strategy flag and RESULT_OK tell the caller it changed.
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(data, "cartData");
						TempData.updateCartDataStrategy = 2;
						setResult(RESULT_OK);
						onBackPressed();
					} else {
						String errorMessage = json.getString("errorMessage");
						Utilities.showErr(EndUserListActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
						// The rejected click left its row marked, so the marks are restored to the
						// cart's end user.
						backToDefaultSelectState();
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, returnMessage, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(EndUserListActivity.this, returnMessage);
					backToDefaultSelectState();
				}
				break;
			// Same success path as 326, but a failure leaves the marks as they are, since no row
			// was clicked.
			case 327:
				stopProgress();
				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject json = new JSONObject(returnMessage);
					if (json.getString("status").equalsIgnoreCase("success")) {
						JSONObject data = json.getJSONObject("data");
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(data, "cartData");
						TempData.updateCartDataStrategy = 2;
						setResult(RESULT_OK);
						onBackPressed();
					} else {
						String errorMessage = json.getString("errorMessage");
						Utilities.showErr(EndUserListActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, returnMessage, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(EndUserListActivity.this, returnMessage);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While a load is running, the gesture is just closed instead of starting a second
		// request.
		if (!mIsLoading) {
			refreshData(false);
		} else {
			new FinishRefresh().execute();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-up loads more only when the last page reported more and no request is running;
		// otherwise the gesture is closed, with a toast if the end was reached.
		if (!hasMore || mIsLoading) {
			new FinishRefresh().execute();
			if (!hasMore)
				Toast.makeText(this, getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
		} else
			requestEndCustomers(false);
	}

	/**
	 * Does no background work; onPostExecute runs later on the main thread, so onRefreshComplete
	 * is called after the pull callback has returned rather than inside it.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {
			pullToRefreshListView.onRefreshComplete();
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
	}
}
