/*
 * Shows a paged, searchable and sortable list of reseller ship-to locations from the server and
 * lets the user pick one. A submitted keyword, a cleared search or a new sort direction resets
 * resultKey and calls refreshData, which empties mDatas and sends request 332 with begin set to
 * the list size. updateUI parses the reply, appends the page and updates pageNo and hasMore.
 * Pull-down reloads from the start, and pull-up fetches the next page only while hasMore is set
 * and no request is in flight. A tap marks one row selected and, inside ShipToActivity, passes it
 * back with type "RS".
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ShipToRSSubFragment extends MyFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Search text sent as the locName parameter; only a submit sets it and only onClear empties
     * it.
     */
    private String keyWord = "";
    /**
     * Token taken from each reply's data and sent back as resultKey; it is emptied before every
     * reload caused by a new search or sort, so the token from the previous result is not sent
     * with the new query.
     */
    private String resultKey = "";
    /**
     * Sent as sortDirection; starts as ASC and is then replaced by whatever value AscDescSortBtn
     * reports in onSort.
     */
    private String sortDirection = "ASC";
    private List<ContactInPoDataEntity> mDatas = new ArrayList<ContactInPoDataEntity>();
    /**
     * Holds the row marked selected, either by a tap or by matching the activity's current
     * selection while a reply is parsed.
     */
    private ContactInPoDataEntity mClicked = null;
    /**
     * A value of 1 makes the next reply replace the list and scroll to the top; it grows by one
     * after each non-empty page that leaves more rows to fetch.
     */
    private int pageNo = 1;
    /**
     * Sent as offset, so each request asks for up to 30 rows starting at begin.
     */
    private static final int pageSize = 30;
    /**
     * True from sending a request until updateUI handles code 332; both pull handlers check it
     * before starting another request.
     */
    private boolean mIsLoading = false;
    private boolean hasMore = false;
    private PullToRefreshListView pullToRefreshListView;
    private ListView mList;
    private ShipToAdapter mAdapter;
    /**
     * Handle of the latest request, kept so that requestData can cancel it before sending a new
     * one.
     */
    private Callback.Cancelable request;
    private SearchBar mSearchBar;
    private TextView total;
    private AscDescSortBtn sort;
    private LinearLayout noFoundLayout;
    private TextView noResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.ship_to_sub_fragment, container, false);
        // initList must run before refreshData, because refreshData notifies mAdapter and initList
        // is what creates it.
        initSearchBar(contentView);
        initList(contentView);
        refreshData(true);
        return contentView;
    }

    private void initSearchBar(View contentView) {
        mSearchBar = (SearchBar) contentView.findViewById(R.id.searchBar);
        mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
        mSearchBar.setSearchBarListener(100, new SearchBar.SearchBarListener() {
            @Override
            public void onQueryTextSubmit(String query) {
                keyWord = query;
                resultKey = "";
                refreshData(true);
            }

            @Override
            public void onClear() {
                keyWord = "";
                resultKey = "";
                refreshData(true);
            }

            @Override
            public void onQueryTextSearch(String query) {
            }
        });
    }

    private void initList(View view) {
        total = (TextView) view.findViewById(R.id.total);
        sort = (AscDescSortBtn) view.findViewById(R.id.sort);
        sort.setSortDirection(sortDirection);
        sort.setAscDescSortBtnClickListener(new AscDescSortBtn.AscDescSortBtnClickListener() {
            @Override
            public void onSort(String sortDirection1) {
                sortDirection = sortDirection1;
                resultKey = "";
                refreshData(true);
            }
        });
        noFoundLayout = (LinearLayout)view.findViewById(R.id.noFoundLayout);
        noResult = (TextView)view.findViewById(R.id.noResult);
        noResult.setText(getResources().getString(R.string.noResllers));

        // Sets the Pull-To-Refresh enabled mode.
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down and pull-up, and setOnRefreshListener(this) routes them to
        // onPullDownToRefresh and onPullUpToRefresh.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mList = pullToRefreshListView.getRefreshableView();
        mAdapter = new ShipToAdapter(getActivity(), mDatas);
        mAdapter.setItemClickListener(new ShipToAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactInPoDataEntity clickedItem) {
                // The test uses object identity, so only the tapped instance is selected and every
                // other row is cleared, which keeps at most one row selected.
                for (ContactInPoDataEntity item : mDatas) {
                    if (item == clickedItem) {
                        item.isSelected = true;
                        mClicked = item;
                    } else {
                        item.isSelected = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The tapped row is only handed on when the fragment sits in a ShipToActivity.
                if(getActivity() instanceof ShipToActivity){
                    ((ShipToActivity)getActivity()).prepareGoBack(clickedItem, "RS");
                }
            }
        });
        mList.setAdapter(mAdapter);
    }

    /**
     * Clears the list and notifies the adapter before the request, so old rows vanish at once and
     * begin becomes 0.
     */
    private void refreshData(boolean isShowProgress) {
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestData(isShowProgress);
    }

    private void requestData(boolean isShowProgress) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("locName", keyWord));
        params.add(new BasicNameValuePair("sortDirection", sortDirection));
        params.add(new BasicNameValuePair("resultKey", resultKey));
        // begin is the number of rows already loaded: after two full pages of 30 it is 60, asking
        // for rows 60 to 89.
        params.add(new BasicNameValuePair("begin", "" + mDatas.size()));
        params.add(new BasicNameValuePair("offset", "" + pageSize));
        // Cancels any request still in flight, so a quick change of search or sort does not leave
        // two requests running.
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }

        request = XUtilsHttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(
        		332,
                Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getResellersShipTo", params, this);
        mIsLoading = true;
        if (isShowProgress) {
            startProgress(request);
        }
    }

    @Override
    public void updateUI(Integer requestCode, Map<String, ?> params) {
        super.updateUI(requestCode, params);
        String result = params.get("result").toString();
        Gson gson = new GsonBuilder().create();
        try {
            switch (requestCode) {

                case 332:
                    // The loading flag, the progress dialog and the pull animation are reset
                    // before the status is checked, so this happens on success, error and cancel
                    // alike.
                    mIsLoading = false;
                    stopProgress();
                    pullToRefreshListView.onRefreshComplete();
                    if (TaskResult.OK.equals(params.get("status"))) {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            if(dataJson.has("resultKey")) {
                                // The stored token is replaced by the reply's token, or emptied
                                // when the reply has none.
                                resultKey = dataJson.getString("resultKey");
                            }else{
                                resultKey = "";
                            }
                            int totalSize = 0;
                            if(dataJson.has("totalSize")){
                                // The count arrives as a string; a value that is not a number
                                // throws, and the catch below then leaves the list as it was. When
                                // the field is missing, the label keeps its old text.
                                totalSize = Integer.parseInt(dataJson.getString("totalSize"));
                                total.setText("Total: " + totalSize + " items");
                            }
                            List<ContactInPoDataEntity> tempList = new ArrayList<ContactInPoDataEntity>();
                            if(dataJson.has("locations")){
                                JSONArray array = dataJson.getJSONArray("locations");
                                int arrLen = array.length();
                                for(int i = 0;i<arrLen;i++){
                                    ContactInPoDataEntity contactInPoDataEntity = gson.fromJson(array.get(i).toString(), ContactInPoDataEntity.class);
                                    // A row is pre-selected when the activity's selected type is
                                    // RS and its locNo matches this row's locNo, ignoring case and
                                    // surrounding spaces.
                                    if(getActivity() instanceof ShipToActivity){
                                        String selectShipType = ((ShipToActivity)getActivity()).selectedShipLocType;
                                        if(!StringUtil.isEmpty(selectShipType) && selectShipType.equalsIgnoreCase("RS")){
                                            ContactInPoDataEntity info = ((ShipToActivity)getActivity()).selectedShipToLocation;
                                            if(info!=null && !StringUtil.isEmpty(info.locNo) && info.locNo.trim().equalsIgnoreCase(contactInPoDataEntity.locNo.trim())){
                                                contactInPoDataEntity.isSelected = true;
                                                mClicked = contactInPoDataEntity;
                                            }
                                        }
                                    }
                                    tempList.add(contactInPoDataEntity);
                                }
                            }
                            // On the first page the reply replaces the list instead of extending
                            // it.
                            if(pageNo == 1)mDatas.clear();
                            if(tempList.size()>0){
                                mDatas.addAll(tempList);
                                mAdapter.notifyDataSetChanged();
                                if(pageNo == 1)mList.setSelection(0);
                                // With totalSize 45, a first page of 30 rows gives 30 ≠ 45, so
                                // pageNo becomes 2 and hasMore true; a second page of 15 makes 45
                                // equal 45 and stops paging. If totalSize is absent or 0, any
                                // non-empty page assumes there is more, and only an empty page
                                // stops.
                                if (totalSize > 0) {
                                    if(totalSize==mDatas.size()){
                                        hasMore = false;
                                    }else{
                                        pageNo++;
                                        hasMore = true;
                                    }
                                }else{
                                    pageNo++;
                                    hasMore = true;
                                }
                            }else{
                                hasMore = false;
                            }
                            // An empty list swaps the list view for the not-found layout; any rows
                            // bring the list back.
                            if(mDatas.size()==0){
                                noFoundLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.GONE);
                            }else{
                                noFoundLayout.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String msg = jsonObject.getString("errorMessage");
                            // When the server sends an empty errorMessage, a generic text is shown
                            // in its place.
                            if (StringUtil.isEmpty(msg)) msg = "The server error.";
                            Utilities.showErr(getActivity(), msg);
                        }
                    } else if (TaskResult.CANCELLED.equals(params.get("status"))) {
                        // On cancel, the result text is shown as a short toast rather than an
                        // error dialog.
                        Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(getActivity(), result);
                    }
                    break;

            }
        } catch (Exception e) {
            // Any parse or JSON error is printed and swallowed; the loading state was already
            // reset at the top of this case.
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is running, a pull-down only closes the indicator and does not reload.
        if (!mIsLoading) {
            refreshData(false);
        } else {
            new FinishRefresh().execute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up loads the next page only when more rows exist and nothing is loading; otherwise
        // it closes the indicator and tells the user there is nothing more.
        if (hasMore && !mIsLoading) {
            requestData(false);
        } else {
            new FinishRefresh().execute();
            if (!hasMore) {
                Toast.makeText(getActivity(), getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Does no background work; it only defers onRefreshComplete to a later main-thread callback
     * instead of calling it inside the refresh listener itself.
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
