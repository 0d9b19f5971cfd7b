/*
 * Lists the user's ship-to addresses from the server in a pull-to-refresh list, with keyword
 * search, ascending/descending sort, paging, and actions to create, edit or delete an entry. Each
 * query change (search submit, clear, sort, create, delete, or an edit that can't be patched in
 * place) goes through refreshData, which empties mDatas and calls requestData. The listing reply
 * (code 333) and the delete reply (code 804) both come back through updateUI. mDatas is shared
 * with ShipToListAdapter, so each change to it is followed by notifyDataSetChanged. The changed
 * flag records whether the user altered the query or the data, and goBack then returns keyWord and
 * sortDirection to the caller.
 */
package com.garrobex.ece.us.activity.myec;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.ShipToListAdapter;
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
import org.xutils.common.Callback.Cancelable;

public class ShipLocationActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Request code for the create screen; onActivityResult matches it to reload the whole list.
     */
    private int ADDlOCATION = 0;
    /**
     * Request code for the edit screen; its result may patch one row in place instead of
     * reloading.
     */
    private int MAKELOCATION = 1;
    /**
     * Set by a search, clear, sort, delete, or an OK result from the create or edit screen; when
     * true, goBack hands the current keyword and sort direction back as RESULT_OK, otherwise no
     * result is set and the caller gets the default cancelled result.
     */
    private boolean changed = false;
    /**
     * Position of the row last sent to the edit screen; -1 until editItem runs, and checked
     * against mDatas.size() before use.
     */
    private int editItemIndex = -1;
    private ShipToListAdapter mAdapter;
    private String keyWord = "";
    /**
     * Value taken from the previous listing reply and sent with each page request; reset to empty
     * whenever the keyword, sort or data change, so the next request goes out without the old
     * reply's value.
     */
    private String resultKey = "";
    /**
     * Page length sent as the offset parameter; with begin = mDatas.size(), the pages start at 0,
     * 30, 60 and so on.
     */
    private static final int pageSize = 30;
    private String sortDirection = "ASC";
    /**
     * Backing list shared with mAdapter; cleared on refresh and appended to as pages arrive.
     */
    private List<ContactInPoDataEntity> mDatas = new ArrayList<ContactInPoDataEntity>();
    private ListView mList;
    /**
     * Only compared with 1 to tell a first page (clear and scroll to top) from a follow-on page;
     * the request's begin comes from mDatas.size(), not from this counter.
     */
    private int pageNo = 1;
    /**
     * True from sending a listing request until its 333 reply is handled; blocks overlapping pull
     * refreshes.
     */
    private boolean mIsLoading = false;
    /**
     * Whether a pull-up may fetch another page; set from the last listing reply.
     */
    private boolean hasMore = false;
    private TextView total;
    private AscDescSortBtn sort;
    /**
     * Handle of the latest listing request, cancelled if still pending when a new one is sent.
     */
    private Cancelable request;
    private SearchBar mSearchBar;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout noFoundLayout;
    private TextView noResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_manage_ship_to);
        String naviBarTitle = getResources().getString(R.string.manageShipTo);
        // Optional extras preset the query state and the title; absent ones keep the field
        // defaults.
        if (getIntent().hasExtra("keyWord")) {
            keyWord = getIntent().getStringExtra("keyWord");
        }
        if (getIntent().hasExtra("sortDirection")) {
            sortDirection = getIntent().getStringExtra("sortDirection");
        }
        if(getIntent().hasExtra("resultKey")){
        	resultKey = getIntent().getStringExtra("resultKey");
        }
        if (getIntent().hasExtra("naviBarTitle")) {
            naviBarTitle = getIntent().getStringExtra("naviBarTitle");
        }
        initNaviBar(naviBarTitle);
        initSearchBar();
        initList();
        // The fields above must be set before this first load, since requestData reads keyWord,
        // sortDirection and resultKey.
        refreshData(true);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when a focused view with a window token exists, since the
        // search box may still hold focus.
        if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        if (changed) {
            Intent mIntent = new Intent();
            mIntent.putExtra("keyWord", keyWord);
            mIntent.putExtra("sortDirection", sortDirection);
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    private void initNaviBar(String text) {
        LinearLayout menu = (LinearLayout) findViewById(R.id.leftInHeaderView);
        menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        TextView rightText = (TextView) findViewById(R.id.rightText);
        String add = getResources().getString(R.string.create);
        rightText.setText(add);
        LinearLayout parent_rightInHeaderView = (LinearLayout) findViewById(R.id.rightInHeaderView);
        parent_rightInHeaderView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The create screen's OK result triggers a full reload in onActivityResult.
                Intent intentUnVeryLocation = new Intent();
                intentUnVeryLocation.setClass(ShipLocationActivity.this, MakeShipToActivity.class);
                ShipLocationActivity.this.startActivityForResult(intentUnVeryLocation, ADDlOCATION);
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(text);
    }

    private void initSearchBar() {
        mSearchBar = (SearchBar) findViewById(R.id.searchBar);
        mSearchBar.setHint(getResources().getString(R.string.searchByKeywords));
        if (!StringUtil.isEmpty(keyWord)) {
            mSearchBar.setKeyword(keyWord);
        }
        // Submitting or clearing a search resets resultKey and marks the screen changed before
        // reloading from the first page; typing without submitting does nothing.
        mSearchBar.setSearchBarListener(100, new SearchBar.SearchBarListener() {
            @Override
            public void onQueryTextSubmit(String query) {
                changed = true;
                keyWord = query;
                resultKey = "";
                refreshData(true);
            }

            @Override
            public void onClear() {
                changed = true;
                keyWord = "";
                resultKey = "";
                refreshData(true);
            }

            @Override
            public void onQueryTextSearch(String query) {

            }
        });
    }

    private void initList() {
        total = (TextView) findViewById(R.id.total);
        sort = (AscDescSortBtn) findViewById(R.id.sort);
        sort.setSortDirection(sortDirection);
        // A sort change resets resultKey and reloads from the first page in the new direction.
        sort.setAscDescSortBtnClickListener(new AscDescSortBtn.AscDescSortBtnClickListener() {
            @Override
            public void onSort(String direction) {
                sortDirection = direction;
                resultKey = "";
                changed = true;
                refreshData(true);
            }
        });
        noFoundLayout = (LinearLayout) findViewById(R.id.noFoundLayout);
        noResult = (TextView) findViewById(R.id.noResult);
        noResult.setText(getResources().getString(R.string.noEndCustomers));
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH enables pull-down (reload) and pull-up (next page), handled by the
        // OnRefreshListener2 methods below.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        mList = pullToRefreshListView.getRefreshableView();
        mAdapter = new ShipToListAdapter(this, mDatas);
        mList.setAdapter(mAdapter);
        mAdapter.setItemClickListener(new ShipToListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ContactInPoDataEntity vo) {
            }

            @Override
            public void editItem(int index, ContactInPoDataEntity vo) {
                // Remembered so onActivityResult can replace this row with the edited entity
                // without a reload.
                editItemIndex = index;
                Intent intent = new Intent();
                intent.setClass(ShipLocationActivity.this, MakeShipToActivity.class);
                intent.putExtra("location", vo);
                startActivityForResult(intent, MAKELOCATION);
            }

            @Override
            public void deleteItem(int index, final ContactInPoDataEntity vo) {
                // The delete is posted only after the user confirms, keyed by the entry's locNo;
                // its reply is handled under code 804 in updateUI.
                Utilities.dialog(ShipLocationActivity.this, getString(R.string.deleteShipTo), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogFace, int which) {
                        dialogFace.dismiss();
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("locNo", vo.locNo));
                        Cancelable request = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(804, Config.httpsUrls + "/ec-mobile-new/mobile/cart.do?method=deleteShiptoAddress", params, ShipLocationActivity.this);
                        startProgress(request);
                    }
                }, null);
            }
        });
    }

    /**
     * Starts over from the first page: empties the list and tells the adapter at once so stale
     * rows disappear before the reply arrives; pageNo = 1 makes updateUI treat the reply as a
     * first page.
     */
    public void refreshData(boolean isShowProgress) {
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
        // begin is the count already loaded, so after a 30-item first page the next request asks
        // for begin=30, offset=30.
        params.add(new BasicNameValuePair("begin", mDatas.size() + ""));
        params.add(new BasicNameValuePair("offset", pageSize + ""));
        // Drops a still-pending listing request so only the newest one is outstanding.
        if (request != null && !request.isCancelled()) {
            request.cancel();
            request = null;
        }
        request = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(333, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=getEndUserAddressBook", params, this);
        mIsLoading = true;
        // Pull-to-refresh calls pass false because the list's own indicator already shows
        // progress.
        if (isShowProgress) {
            startProgress(request);
        }
    }

    @Override
    public void updateUI(Integer action, Map<String, ?> result) {
        super.updateUI(action, result);
        // Both replies carry the body text under result and the outcome under status; a JSON or
        // parse error is caught below and only printed, leaving the screen as it was.
        String items = result.get("result").toString();
        Gson gson = new GsonBuilder().create();
        try {
            switch (action) {
                case 333:
                    // Loading state and both progress indicators are cleared before the status is
                    // checked, so they end on success, error or cancel alike.
                    mIsLoading = false;
                    stopProgress();
                    pullToRefreshListView.onRefreshComplete();
                    if (TaskResult.OK.equals(result.get("status"))) {
                        JSONObject jsonMulty = new JSONObject(items);
                        if (jsonMulty.getString("status").equalsIgnoreCase("success")) {
                            JSONObject json = jsonMulty.getJSONObject("data");
                            // The returned resultKey is kept for the next page request; a reply
                            // without one clears it.
                            if (json.has("resultKey")) {
                            	resultKey = json.getString("resultKey");
                            }else{
                            	resultKey = "";
                            }
                            int totalItems = 0;
                            // totalSize arrives as a string and is parsed; when absent, totalItems
                            // stays 0, the total label is left unchanged, and paging ends only
                            // when a page comes back empty.
                            if (json.has("totalSize")) {
                                totalItems = Integer.parseInt(json.getString("totalSize"));
                                String totalTxt = "Total: " + totalItems + " items";
                                total.setText(totalTxt);
                            }
                            List<ContactInPoDataEntity> tmpDatas = new ArrayList<ContactInPoDataEntity>();
                            if (json.has("locations")) {
                                JSONArray list = json.getJSONArray("locations");
                                int listSize = list.length();
                                for (int i = 0; i < listSize; i++) {
                                    Object obj = list.get(i);
                                    ContactInPoDataEntity data = gson.fromJson(obj.toString(), ContactInPoDataEntity.class);
                                    tmpDatas.add(data);
                                }
                            }
                            // pageNo == 1 means the reply answers refreshData, so anything loaded
                            // in between is discarded.
                            if (pageNo == 1) {
                                mDatas.clear();
                            }
                            if (tmpDatas.size() > 0) {
                                mDatas.addAll(tmpDatas);
                                mAdapter.notifyDataSetChanged();
                                if (pageNo == 1) {
                                    mList.setSelection(0);
                                }
                                // Example: with totalSize 45 and pages of 30, after the first page
                                // 30 ≠ 45, so pageNo becomes 2 and hasMore true; after the second
                                // page 45 == 45, so hasMore turns false.
                                if (totalItems > 0 && totalItems == mDatas.size()) {
                                    hasMore = false;
                                } else {
                                    pageNo++;
                                    hasMore = true;
                                }
                            } else {
                                hasMore = false;
                            }
                            // An empty result swaps the list for the not-found view.
                            if (mDatas.size() == 0) {
                                noFoundLayout.setVisibility(View.VISIBLE);
                                pullToRefreshListView.setVisibility(View.GONE);
                            } else {
                                noFoundLayout.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            String errorMessage = jsonMulty.getString("errorMessage");
                            // An empty errorMessage falls back to a generic text.
                            Utilities.showErr(ShipLocationActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        // A cancelled request shows the result text as a short toast rather than
                        // an error dialog.
                        Toast.makeText(ShipLocationActivity.this, items, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(ShipLocationActivity.this, items);
                    }
                    break;
                case 804:
                    stopProgress();
                    if (TaskResult.OK.equals(result.get("status"))) {
                        JSONObject jsonSingle = new JSONObject(items);
                        if (jsonSingle.getString("status").equalsIgnoreCase("success")) {
                            // A successful delete marks the screen changed and reloads from the
                            // first page with resultKey cleared.
                            changed = true;
                            String success = jsonSingle.getString("data");
                            Utilities.showSuccess(ShipLocationActivity.this, success);
                            resultKey = "";
                            refreshData(true);
                        } else {
                            String errorMessage = jsonSingle.getString("errorMessage");
                            Utilities.showErr(ShipLocationActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                        Toast.makeText(ShipLocationActivity.this, items, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(ShipLocationActivity.this, items);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A created address may fall anywhere in the sorted list, so the list is reloaded.
        if (requestCode == ADDlOCATION && resultCode == RESULT_OK) {
            changed = true;
            resultKey = "";
            refreshData(true);
        } else if (requestCode == MAKELOCATION && resultCode == RESULT_OK) {
            changed = true;
            // An update reply carrying the edited entity replaces the row at editItemIndex in
            // place and returns; any other OK result, or an index that is unset or past the end,
            // falls through to a full reload.
            if (data.hasExtra("type") && data.getStringExtra("type").equalsIgnoreCase("update") && data.hasExtra("location")) {
                ContactInPoDataEntity vo = (ContactInPoDataEntity) data.getSerializableExtra("location");
                if (editItemIndex != -1 && editItemIndex < mDatas.size()) {
                    mDatas.remove(editItemIndex);
                    mDatas.add(editItemIndex, vo);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
            resultKey = "";
            refreshData(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // While a request is in flight, a pull-down only closes the indicator rather than starting
        // a second load.
        if (!mIsLoading) {
            refreshData(false);
        } else {
            new FinishRefresh().execute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A next page is fetched only when the last reply left hasMore true and nothing is
        // loading; otherwise the indicator is closed and, at the end of the data, a no-more toast
        // is shown.
        if (hasMore && !mIsLoading) {
            requestData(false);
        } else {
            new FinishRefresh().execute();
            if (!hasMore) {
                Toast.makeText(this, getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs onRefreshComplete in onPostExecute on the UI thread after an empty background step, so
     * the indicator is closed after the current refresh callback has returned rather than from
     * inside it.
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
