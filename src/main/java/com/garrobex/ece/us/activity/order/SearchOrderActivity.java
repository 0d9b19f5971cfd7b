/*
 * Lists the user's purchase orders from a paged server search, each order a group whose child rows
 * are its sales orders, with pull-down to reload and pull-up to fetch the next page. Search
 * criteria start as an advanced date search. They are replaced by whatever the filter screen
 * returns, and either the advanced or the quick set is posted with every request. requestOrders
 * sends a page with code 400, and updateUI appends that page to mDatas, the list the adapter
 * shares. updateUI also sets pageNo, hasMore and mIsLoading, which the pull handlers read.
 * Returning OK from the filter or a detail screen clears the list and the server's resultKey, then
 * starts again from the first page.
 */
package com.garrobex.ece.us.activity.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.SearchOrderAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.OrderAdvanceSearch;
import com.garrobex.ece.us.vo.OrderQuickSearch;
import com.garrobex.ece.us.vo.POSearchOrderVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SearchOrderActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener2<ExpandableListView> {

    /**
     * Group rows shown by the list. The adapter holds this same list, so adding to or clearing it
     * must be followed by notifyDataSetChanged.
     */
    private ArrayList<POSearchOrderVO> mDatas = new ArrayList<POSearchOrderVO>();

    /**
     * Key the server returns with each page and expects back on the next request. It is reset to
     * empty whenever the criteria change or a detail screen reports a change.
     */
    private String resultKey = "";

    private OrderQuickSearch quickSearch = new OrderQuickSearch();

    private OrderAdvanceSearch advanceSearch = new OrderAdvanceSearch();

    /**
     * Chooses which criteria requestOrders posts: the advanced fields when true, the quick
     * order-number fields when false.
     */
    private boolean useAdvanceSearch = true;

    /**
     * Only the value 1 matters to updateUI: it means the next response replaces the list and
     * scrolls to the top. Paging itself uses mDatas.size() as the start offset.
     */
    private int pageNo = 1;

    private static final int pageSize = 30;

    /**
     * Handle of the request in flight, cancelled before a new one is sent so an older response
     * cannot be appended after a newer query.
     */
    private Callback.Cancelable requestOrders;

    /**
     * True from sending a request until updateUI handles its code-400 response; pull gestures are
     * ignored while it is set.
     */
    private boolean mIsLoading = false;

    /**
     * Whether another page may exist. It stays false until the first page arrives, so an early
     * pull-up only shows the "no more" message.
     */
    private boolean hasMore = false;
    private PullToRefreshExpandableListView pullToRefreshExpandableListView;
    private LinearLayout noFoundLayout;
    private TextView total;
    private ExpandableListView mList;
    private SearchOrderAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().addActivity(this);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ordersearch_result);

        String title = null;

        if (getIntent().hasExtra("Title")) {
            title = getIntent().getStringExtra("Title");
        }

        // Criteria must be set before the first request, and initList must run before refreshData,
        // which calls notifyDataSetChanged on mAdapter.
        initDefaultSearch();

        initTitleBar(title);

        initList();

        refreshData(true);
    }

    /**
     * 初始化一个默认的查询条件
     */
    private void initDefaultSearch() {
        this.useAdvanceSearch = true;
        // Starts as an advanced search covering the recent-day range stored in UserData.
        this.advanceSearch.setSearchData(null, null, UserData.getRecentDay(SearchOrderActivity.this));
    }

    private void initTitleBar(String title) {
        LinearLayout backContent = (LinearLayout) findViewById(R.id.leftInHeaderView);
        backContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchOrderActivity.this.finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.title);
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setText(getResources().getString(R.string.myOrders));
        }

        LinearLayout rightContent = (LinearLayout) findViewById(R.id.rightInHeaderView);
        rightContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchOrderActivity.this, OrderActivity.class);
                intent.putExtra("UseAdvanceSearch", SearchOrderActivity.this.useAdvanceSearch);
                intent.putExtra("QuickSearch", SearchOrderActivity.this.quickSearch);
                intent.putExtra("AdvanceSearch", SearchOrderActivity.this.advanceSearch);
                // Request code 18 is matched in onActivityResult, which takes the edited criteria
                // back and reloads.
                SearchOrderActivity.this.startActivityForResult(intent, 18);
            }
        });

        TextView rightText = (TextView) findViewById(R.id.rightText);
        rightText.setText(getResources().getString(R.string.filter));

    }

    /**
     * 初始化订单查询列表
     */
    private void initList() {
        total = (TextView) findViewById(R.id.total);
        noFoundLayout = (LinearLayout) findViewById(R.id.noFoundLayout);
        pullToRefreshExpandableListView = (PullToRefreshExpandableListView) findViewById(R.id.pullToRefreshExpandableListView);
        pullToRefreshExpandableListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshExpandableListView.setOnRefreshListener(this);

        mList = pullToRefreshExpandableListView.getRefreshableView();

        mAdapter = new SearchOrderAdapter(this, mDatas);

        //设置监听
        mAdapter.setItemClickListener(new SearchOrderAdapter.OnItemClickListener() {
            @Override
            public void expand(int groupPosition) {
                mList.expandGroup(groupPosition);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void collapse(int groupPosition) {
                mList.collapseGroup(groupPosition);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void clickContent(int groupPosition, POSearchOrderVO vo) {
                // Opens the order detail only when the order's detailEnable flag reads "true" in
                // any case and it has an ID. Code 20 makes a successful return reload the list.
                if (vo.getDetailEnable().equalsIgnoreCase("true") && !StringUtil.isEmpty(vo.getPoID())) {
                    Intent intent = new Intent(SearchOrderActivity.this, PoDetailActivity.class);
                    intent.putExtra("poID", vo.getPoID());
                    startActivityForResult(intent, 20);
                }
            }
        });

        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (groupPosition < mDatas.size()) {
                    POSearchOrderVO temp = mDatas.get(groupPosition);
                    // Bounds checks keep a stale click from indexing past data that a refresh has
                    // just cleared.
                    if (childPosition < temp.orders.size()) {
                        POSearchOrderVO order = temp.orders.get(childPosition);
                        if (order.getSoEnable().equalsIgnoreCase("true")) {
                            if (!StringUtil.isEmpty(order.getOrderNo()) && !StringUtil.isEmpty(order.getOrderType())) {
                                Intent intent = new Intent(SearchOrderActivity.this, SoDetailActivity.class);
                                intent.putExtra("orderNo", order.getOrderNo());
                                intent.putExtra("orderType", order.getOrderType());
                                startActivityForResult(intent, 21);
                            }

                        }
                        // The click counts as handled whenever the child exists, even if it opened
                        // nothing because its soEnable flag is off or its number or type is empty.
                        return true;
                    }
                }
                return false;
            }
        });

        mList.setAdapter(mAdapter);
        // Removes the default expand arrow; expanding and collapsing go through the adapter's
        // expand and collapse callbacks instead.
        mList.setGroupIndicator(null);

    }

    /**
     * 折叠或展开所有列表项
     */
    private void collapseListGroups(boolean isCollapse) {
        // Only groups whose state differs are toggled. Passing false expands every group, which
        // updateUI does after showing a first page.
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            if (isCollapse) {
                if (mList.isGroupExpanded(i)) {
                    mList.collapseGroup(i);
                }
            } else {
                if (!mList.isGroupExpanded(i)) {
                    mList.expandGroup(i);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 刷新下订单数据
     */
    private void refreshData(boolean isFrist) {
        // Clearing before the request empties the screen at once and makes the next begin offset
        // 0.
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestOrders(isFrist);
    }

    /**
     * 发送请求，查询订单
     *
     * @param isFrist 是否显示进度框
     */
    private void requestOrders(boolean isFrist) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("resultKey", resultKey));

        // The page start is the number of rows already loaded. After a first page of 30 the next
        // request sends begin 30 with offset 30.
        params.add(new BasicNameValuePair("begin", mDatas.size() + ""));
        params.add(new BasicNameValuePair("offset", pageSize + ""));

        if (this.useAdvanceSearch) {
            params.add(new BasicNameValuePair("searchDateType", this.advanceSearch.searchDateType));
            params.add(new BasicNameValuePair("searchDateStart", this.advanceSearch.searchDateStart));
            params.add(new BasicNameValuePair("searchDateEnd", this.advanceSearch.searchDateEnd));
            params.add(new BasicNameValuePair("quotation", this.advanceSearch.quotation));
            params.add(new BasicNameValuePair("salesOrder", this.advanceSearch.salesOrder));
            params.add(new BasicNameValuePair("rmacm", this.advanceSearch.rmacm));
            params.add(new BasicNameValuePair("accepted", this.advanceSearch.accepted));
            params.add(new BasicNameValuePair("backorder", this.advanceSearch.backorder));
            params.add(new BasicNameValuePair("cancelled", this.advanceSearch.cancelled));
            params.add(new BasicNameValuePair("creditReleased", this.advanceSearch.creditReleased));
            params.add(new BasicNameValuePair("allocated", this.advanceSearch.allocated));
            params.add(new BasicNameValuePair("picking", this.advanceSearch.picking));
            params.add(new BasicNameValuePair("shipped", this.advanceSearch.shipped));
            params.add(new BasicNameValuePair("invoiced", this.advanceSearch.invoiced));
        } else {
            params.add(new BasicNameValuePair("searchNoType", this.quickSearch.searchNoType));
            params.add(new BasicNameValuePair("orderNo", this.quickSearch.orderNo));
        }

        // Drops any request still running so only the latest query can update the list.
        if (requestOrders != null && !requestOrders.isCancelled()) {
            requestOrders.cancel();
            requestOrders = null;
        }


        // Task code 400 routes the response to the matching branch of updateUI.
        requestOrders = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(400, Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=searchOrdersByCriteria", params, this);
        mIsLoading = true;
        // The progress dialog is shown only for first or criteria-driven loads; pull gestures rely
        // on the list's own refresh indicator.
        if (isFrist) startProgress(requestOrders);

    }

    @Override
    public void updateUI(Integer task_code, Map<String, ?> result) {
        super.updateUI(task_code, result);
        String value = result.get("result").toString();

        Gson gson = new GsonBuilder().create();
        List<POSearchOrderVO> pOSearchOrderVOList = null;
        try {
            if (task_code == 400) {
                // Loading state, the dialog and the pull animation are cleared before any parsing,
                // so they are reset even if the JSON later throws.
                mIsLoading = false;
                stopProgress();
                pullToRefreshExpandableListView.onRefreshComplete();

                if (TaskResult.OK.equals(result.get("status"))) {
                    JSONObject json = new JSONObject(value);
                    if (json.getString("status").equalsIgnoreCase("success")) {
                        JSONObject dataJsonObject = json.getJSONObject("data");
                        if (dataJsonObject.has("resultKey")) {
                            // The key is kept for the next page request, and cleared when the
                            // server sends none.
                            resultKey = dataJsonObject.getString("resultKey");
                        } else {
                            resultKey = "";
                        }

                        JSONObject resultsJsonObject = dataJsonObject.getJSONObject("results");

                        int totalVal = 0;
                        if (resultsJsonObject.has("POSize")) {
                            // POSize is the server's total count and drives the label and the
                            // end-of-data test below.
                            totalVal = Integer.parseInt(resultsJsonObject.getString("POSize"));
                            total.setText("Total: " + totalVal + " items");
                        }


                        pOSearchOrderVOList = new ArrayList<POSearchOrderVO>();
                        if (resultsJsonObject.has("POs")) {
                            JSONArray pOs = resultsJsonObject.getJSONArray("POs");
                            int POsSize = pOs.length();
                            for (int i = 0; i < POsSize; i++) {
                                POSearchOrderVO pOSearchOrderVO = gson.fromJson(pOs.get(i).toString(),
                                        POSearchOrderVO.class);
                                pOSearchOrderVOList.add(pOSearchOrderVO);
                            }
                        }

                        // A first page replaces anything left in the list rather than appending to
                        // it.
                        if (pageNo == 1) {
                            mDatas.clear();
                        }

                        //对返回的数据有效性的验证
                        if (pOSearchOrderVOList.size() > 0) {
                            //有效后，对数据进行下处理
                            mDatas.addAll(pOSearchOrderVOList);
                            mAdapter.notifyDataSetChanged();
                            //首页数据展示后，回到顶部并展开所有节点
                            if (pageNo == 1) {
                                mList.setSelection(0);
                                collapseListGroups(false);
                            }

                            //判断刷新结果
                            if (totalVal > 0 && totalVal == mDatas.size()) { //总数已全部加载
                                hasMore = false;
                            } else {
                                pageNo++;
                                hasMore = true;
                            }
                        } else {
                            hasMore = false;
                        }

                        // An empty result swaps the list for the not-found view; any rows show the
                        // list again.
                        if (mDatas.size() == 0) {
                            noFoundLayout.setVisibility(View.VISIBLE);
                            pullToRefreshExpandableListView.setVisibility(View.GONE);
                        } else {
                            noFoundLayout.setVisibility(View.GONE);
                            pullToRefreshExpandableListView.setVisibility(View.VISIBLE);
                        }

                    } else {

                        String errorMessage = json.getString("errorMessage");
                        // A non-success status shows the server's errorMessage, or a generic text
                        // when that is empty.
                        Utilities.showErr(SearchOrderActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);

                    }
                } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                    // A cancelled request only shows a short toast, while other failures show an
                    // error dialog.
                    Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(SearchOrderActivity.this, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // A pull while a request runs only ends the animation; the running request will fill the
        // list.
        if (!mIsLoading) {
            refreshData(false);
        } else {
            new FinishRefresh().execute();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // Pull-up fetches the next page only when hasMore is set and nothing is loading. Otherwise
        // it ends the animation and, if the data is exhausted, says so.
        if (!hasMore || mIsLoading) {
            new FinishRefresh().execute();
            if (!hasMore) {
                Toast.makeText(SearchOrderActivity.this, getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
            }
        } else {
            requestOrders(false);
        }
    }

    /**
     * Runs no background work; it exists to call onRefreshComplete from onPostExecute on the main
     * thread, later than the refresh listener call that triggered it.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pullToRefreshExpandableListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 18 is the filter screen. Its extras replace the mode and both criteria objects, a
        // missing extra keeps the current value, and the list reloads with a progress dialog.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            this.resultKey = "";
            if (data.hasExtra("UseAdvanceSearch")) {
                this.useAdvanceSearch = data.getBooleanExtra("UseAdvanceSearch", true);
            }
            if (data.hasExtra("QuickSearch")) {
                this.quickSearch = (OrderQuickSearch) data.getSerializableExtra("QuickSearch");
            }
            if (data.hasExtra("AdvanceSearch")) {
                this.advanceSearch = (OrderAdvanceSearch) data.getSerializableExtra("AdvanceSearch");
            }

            refreshData(true);

        } else if ((requestCode == 20 || requestCode == 21) && resultCode == RESULT_OK) {
            this.resultKey = "";

            refreshData(true);
        }
    }
}
