/*
 * Shows a paged, searchable and sortable list of end-user addresses fetched from the server by
 * POST, and lets the user pick one. onCreateView builds the search bar and list, then calls
 * refreshData, which empties the list and calls requestData; updateUI parses each reply, appends
 * entries and decides whether more pages exist. Searching, clearing, re-sorting, pulling down and
 * returning from the manage screen all clear resultKey and restart from the first page, while
 * pulling up asks for the next page. Tapping an entry marks it as the only selected one and, when
 * the host is CollectedEndCustomerActivity, hands its fields to that activity.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Intent;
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
import com.garrobex.ece.us.activity.myec.ShipLocationActivity;
import com.garrobex.ece.us.adapter.ShipToAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.AscDescSortBtn;
import com.garrobex.ece.us.tool.myui.SearchBar;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class EndUserAddressBookSubFragment extends MyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Sent as "offset" with each request; the "begin" value comes from the number of entries
     * already loaded, not from this.
     */
    private static final int pageSize = 30;         // 每次请求的数目
    private AscDescSortBtn sort;                    // 排序
    private String sortDirection = "ASC";           // 排序参数
    private LinearLayout noFoundLayout;
    private TextView noResult;
    private TextView total;                         // 总条数
    private SearchBar mSearchBar;                   // 搜索
    private String keyWord = "";                    // 关键字
    /**
     * Copied from the last reply's data.resultKey and sent back with the next request; every
     * change of keyword or sort resets it to empty so paging continues only within one query.
     */
    private String resultKey = "";                  // 记录缓存
    private PullToRefreshListView pullToRefreshListView;
    private ListView mList;
    private List<ContactInPoDataEntity> mDatas = new ArrayList<>();
    private ShipToAdapter mAdapter;
    /**
     * Currently selected entry; updateUI reselects it after a reload by matching locNo.
     */
    private ContactInPoDataEntity mClicked = null;
    /**
     * Only tells the first page (clear the list and scroll to top) from later ones; the request
     * offset does not use it.
     */
    private int pageNo = 1;
    /**
     * True from sending a request until updateUI handles reply 333; pull gestures check it to
     * avoid overlapping loads.
     */
    private boolean mIsLoading = false;
    private boolean hasMore = false;
    /**
     * Handle of the in-flight request, kept so a newer request can cancel it.
     */
    private Callback.Cancelable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ship_to_sub_fragment, container, false);
        // initList must run before refreshData, because refreshData notifies mAdapter, which
        // initList creates.
        initSearchBar(view);
        initList(view);
        refreshData(true);
        return view;
    }

    /**
     * 初始化搜索栏
     */
    private void initSearchBar(View view) {
        mSearchBar = (SearchBar) view.findViewById(R.id.searchBar);
        mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
        mSearchBar.setSearchBarListener(100, new SearchBar.SearchBarListener() {
            @Override
            public void onQueryTextSubmit(String query) {
                // A new keyword is a new query, so resultKey is dropped and loading restarts at
                // the first page.
                keyWord = query;
                resultKey = "";
                refreshData(true);
            }

            @Override
            public void onQueryTextSearch(String search) {
            }

            @Override
            public void onClear() {
                // Clearing the search returns to the unfiltered list under the same rules as a
                // submit.
                keyWord = "";
                resultKey = "";
                refreshData(true);
            }
        });
    }

    /**
     * 初始化列表
     */
    private void initList(View view) {
        total = (TextView) view.findViewById(R.id.total);
        sort = (AscDescSortBtn) view.findViewById(R.id.sort);
        sort.setSortDirection(sortDirection);
        sort.setAscDescSortBtnClickListener(new AscDescSortBtn.AscDescSortBtnClickListener() {
            @Override
            public void onSort(String direction) {
                // The new direction replaces the old one and the list reloads from the first page.
                sortDirection = direction;
                resultKey = "";
                refreshData(true);
            }
        });
        noFoundLayout = (LinearLayout) view.findViewById(R.id.noFoundLayout);
        noResult = (TextView) view.findViewById(R.id.noResult);
        noResult.setText(getResources().getString(R.string.noEndCustomers));
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down and pull-up, which this fragment receives as onPullDownToRefresh
        // and onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mList = pullToRefreshListView.getRefreshableView();
        mAdapter = new ShipToAdapter(getActivity(), mDatas);
        mAdapter.setItemClickListener(new ShipToAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactInPoDataEntity entity) {
                // Compares by identity so exactly one entry ends up selected; tapping the third
                // entry clears the flag on all the others.
                for (ContactInPoDataEntity cipde : mDatas) {
                    if (cipde == entity) {
                        cipde.isSelected = true;
                        mClicked = cipde;
                    } else {
                        cipde.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Only this host activity receives the selection; under any other host it stays
                // local to the list.
                if (getActivity() instanceof CollectedEndCustomerActivity) {
                    ((CollectedEndCustomerActivity) getActivity()).saveCollectedEUInfo(mClicked.locName1, mClicked.address1, mClicked.address2,
                            mClicked.city, mClicked.state, mClicked.country, mClicked.zipCode, mClicked.contactName, mClicked.phone, mClicked.email);
                }
            }
        });
        mList.setAdapter(mAdapter);
    }

    /**
     * 跳转收货地址管理
     */
    public void goToManage() {
        // Passes the current keyword, sort and resultKey to the manage screen; request code 15 is
        // matched in onActivityResult.
        Intent intent = new Intent(getActivity(), ShipLocationActivity.class);
        intent.putExtra("naviBarTitle", getResources().getString(R.string.manageShipTo));
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("sortDirection", sortDirection);
        intent.putExtra("resultKey", resultKey);
        startActivityForResult(intent, 15);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success takes back the keyword and sort the manage screen returns, clears resultKey
        // and reloads; the search bar text changes only for a non-empty keyword.
        if (requestCode == 15 && resultCode == Activity.RESULT_OK) {
            resultKey = "";
            if (data.hasExtra("keyWord")) {
                keyWord = data.getStringExtra("keyWord");
                if (!StringUtil.isEmpty(keyWord)) {
                    mSearchBar.setKeyword(keyWord);
                }
            }
            if (data.hasExtra("sortDirection")) {
                sortDirection = data.getStringExtra("sortDirection");
            }
            refreshData(true);
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData(boolean isShowLoading) {
        // Emptying the list first makes requestData send begin = 0.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestData(isShowLoading);
    }

    /**
     * 请求数据
     */
    private void requestData(boolean isShowLoading) {
        List<BasicNameValuePair> params = new ArrayList<>();
        BasicNameValuePair bnvp;
        bnvp = new BasicNameValuePair("locName", keyWord);
        params.add(bnvp);
        bnvp = new BasicNameValuePair("sortDirection", sortDirection);
        params.add(bnvp);
        bnvp = new BasicNameValuePair("resultKey", resultKey);
        params.add(bnvp);
        // Begin is the count already loaded: after two full pages of 30 it is 60, asking for items
        // 60 to 89.
        bnvp = new BasicNameValuePair("begin", mDatas.size() + "");
        params.add(bnvp);
        bnvp = new BasicNameValuePair("offset", pageSize + "");
        params.add(bnvp);
        // Cancels any pending request so only the latest reply fills the list.
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
        // The code 333 is the one updateUI switches on to handle this reply.
        request = XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext())
                .httpPostRequst(333, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUserAddressBook", params, this);
        mIsLoading = true;
        // Pull gestures pass false, so they show no progress dialog on top of the pull indicator.
        if (isShowLoading) {
            startProgress(request);
        }
    }

    @Override
    public void updateUI(Integer which, Map<String, ?> listValues) {
        super.updateUI(which, listValues);
        String result = listValues.get("result").toString();
        Gson gson = new GsonBuilder().create();
        try {
            switch (which) {
                case 333:
                    // Loading state and both indicators are reset before the status check, so
                    // failures and cancellations also end the pull animation.
                    mIsLoading = false;
                    stopProgress();
                    pullToRefreshListView.onRefreshComplete();
                    if (TaskResult.OK.equals(listValues.get("status"))) {
                        JSONObject jsonObj = new JSONObject(result);
                        if (jsonObj.getString("status").equalsIgnoreCase("success")) {
                            JSONObject data = jsonObj.getJSONObject("data");
                            // A reply without resultKey resets it to empty, so the next request
                            // starts without one.
                            if (data.has("resultKey")) {
                                resultKey = data.getString("resultKey");
                            } else {
                                resultKey = "";
                            }
                            int size = 0;
                            // If totalSize is missing, size stays 0 and the total label keeps its
                            // old text; a non-numeric value throws and is caught below, skipping
                            // the rest.
                            if (data.has("totalSize")) {
                                size = Integer.parseInt(data.getString("totalSize"));
                                total.setText("Total: " + size + " items");
                            }
                            List<ContactInPoDataEntity> temp = new ArrayList<>();
                            if (data.has("locations")) {
                                JSONArray locations = data.getJSONArray("locations");
                                int len = locations.length();
                                for (int i = 0; i < len; i++) {
                                    ContactInPoDataEntity entity = gson.fromJson(locations.get(i).toString(), ContactInPoDataEntity.class);
                                    // Reselects the previous choice by locNo, trimmed and
                                    // case-insensitive, and points mClicked at the new object for
                                    // this entry.
                                    if (mClicked != null && !StringUtil.isEmpty(mClicked.locNo) && mClicked.locNo.trim().equalsIgnoreCase(entity.locNo.trim())) {
                                        entity.isSelected = true;
                                        mClicked = entity;
                                    }
                                    temp.add(entity);
                                }
                            }
                            // On the first page the reply replaces whatever the list holds.
                            if (pageNo == 1) {
                                mDatas.clear();
                            }
                            if (temp.size() > 0) {
                                mDatas.addAll(temp);
                                mAdapter.notifyDataSetChanged();
                                if (pageNo == 1) {
                                    mList.setSelection(0);
                                }
                                // With totalSize 75, pages of 30, 30 and 15 bring the list to 75,
                                // so hasMore turns false; without totalSize it stays true until a
                                // page comes back empty.
                                if (size > 0 && size == mDatas.size()) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                    pageNo++;
                                }
                            } else {
                                hasMore = false;
                            }
                            // An empty result hides the list and shows the "no end customers"
                            // layout.
                            if (mDatas.size() == 0) {
                                noFoundLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.GONE);
                            } else {
                                noFoundLayout.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String errorMsg = jsonObj.getString("errorMessage");
                            // An empty server message falls back to a generic error text.
                            String msg = StringUtil.isEmpty(errorMsg) ? "The server error." : errorMsg;
                            Utilities.showErr(getActivity(), msg);
                        }

                    } else if (TaskResult.CANCELLED.equals(listValues
                            .get("status"))) {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(getActivity(), result);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down during a load starts nothing new and only closes the indicator.
        if (!mIsLoading)
            refreshData(false);
        else
            new FinishRefresh().execute();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loads the next page only if the last reply said more exist and nothing is loading.
        if (hasMore && !mIsLoading)
            requestData(false);
        else {
            // Ends the pull indicator through FinishRefresh's onPostExecute, which runs on the
            // main thread after this listener call has returned.
            new FinishRefresh().execute();
            // The "no more" toast appears only when the end is reached, not when a load is merely
            // in progress.
            if (!hasMore)
                Toast.makeText(getActivity(), getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 完成刷新
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // No background work; the task exists only so onPostExecute runs later on the main
            // thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Closes the pull-to-refresh header or footer that the gesture opened.
            pullToRefreshListView.onRefreshComplete();
        }
    }

}
