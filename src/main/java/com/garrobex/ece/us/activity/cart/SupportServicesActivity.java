/*
 * Shows the service products that can be attached to one cart line and adds the ones the user
 * picks to the cart. The cart line number and the full list of service SKU numbers come from the
 * launching intent. The SKU list is requested from the server in slices of ten, and replies come
 * back through updateUI with request code 902. Pull-down reloads from the first slice, and pull-up
 * asks for the next slice while hasMore is set. Adding one item, or several in batch mode, posts
 * request code 329; on success the returned cart is stored in TempData and the screen closes with
 * RESULT_OK.
 */
package com.garrobex.ece.us.activity.cart;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.garrobex.ece.us.adapter.SupportServicesAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.UtilLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class SupportServicesActivity extends MyActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = "SupportServicesActivity";
    private static final String SEPERATOR = ",";

    //标题栏, 批量
    private TextView rightText;

    //批量操作的checkBar
    private View checkBar;

    private ListView mList;
    private SupportServicesAdapter mAdapter;
    private PullToRefreshListView mPullToRefreshListView;

    private List<ProductVo> mDatas = new ArrayList<>();

    //以下属性用于分页
    private static final int pageSize = 10;
    /**
     * Every SKU number to display, from the intent extra "ServiceSkuNoList"; each page request
     * sends one slice of this list.
     */
    private ArrayList<String> mServiceSkuNoList;
    /**
     * Size of mServiceSkuNoList, or 0 when the extra is missing; requestData sends nothing while
     * this is 0.
     */
    private int mTotalSize = 0;     //总数
    private int pageNo = 1;     //加载第几页的数据

    //用于判断当前状态是否正在下拉刷新, 如果连续下拉刷新, 应当忽略后一次请求
    private boolean mIsLoading = false;
    /**
     * Set after a page reply when more SKUs may remain, and checked by onPullUpToRefresh before
     * loading the next page.
     */
    private boolean hasMore = false;

    /**
     * The page request in flight; requestData cancels it before starting another so only one page
     * reply is pending.
     */
    private Callback.Cancelable requestCallback;

    //add item to service cart using mLineNo
    private String mLineNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initList must run before refreshData because refreshData calls notifyDataSetChanged on
        // mAdapter, and initCheckBar must run before any call to setListCheckable.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.support_services);
        mLineNo = getIntent().getStringExtra("LineNo");
        mServiceSkuNoList = getIntent().getStringArrayListExtra("ServiceSkuNoList");

        if (mServiceSkuNoList != null) {
            mTotalSize = mServiceSkuNoList.size();
        }
        UtilLog.d(TAG, "onCreate():mTotalSize=" + mTotalSize);

        initTitleBar();
        initList();
        initCheckBar();

        //获取数据
        refreshData(true);
    }

    private void initTitleBar() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });


        //批量操作按钮
        rightText = (TextView) findViewById(R.id.rightText);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(getResources().getString(R.string.batch));

        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.rightInHeaderView);
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListCheckable(true);
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getResources().getString(R.string.supportServices));
    }

    /**
     * 批量操作的checkBar
     */
    private void initCheckBar() {
        checkBar = findViewById(R.id.checkBar);
        checkBar.setVisibility(View.GONE);

        Button cancel = (Button) findViewById(R.id.cancelBtn);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setListCheckable(false);
            }
        });

        Button select = (Button) findViewById(R.id.selectBtn);
        // 批量操作选定确认点击
        select.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Joins the SKU numbers of the checked rows with commas and trims the last comma;
                // with rows A and C checked, "A,C," becomes "A,C". An empty result means nothing
                // was checked, so a toast is shown instead of a request.
                StringBuffer sb = new StringBuffer();
                for (ProductVo data : mDatas) {
                    if (data.isCheckedInLocal) {
                        sb.append(data.getSkuNo()).append(",");
                    }
                }
                String skuNos = sb.toString();
                if (skuNos.endsWith(",")) {
                    skuNos = skuNos.substring(0, skuNos.length() - 1);
                }
                if (skuNos.length() == 0) {
                    Toast.makeText(SupportServicesActivity.this, getString(R.string.multichoiceAlert), Toast.LENGTH_LONG).show();
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

                    // Same add-service request as the single-item add button, with a
                    // comma-separated list in skuNos; its reply is handled under code 329 in
                    // updateUI.
                    nameValuePairs.add(new BasicNameValuePair("baseLineNo", mLineNo));
                    nameValuePairs.add(new BasicNameValuePair("skuNos", skuNos));

                    XUtilsHttpRequestTool xUtilsHttp = XUtilsHttpRequestTool.getInstance(getApplicationContext());
                    xUtilsHttp.httpPostRequst(329, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addService", nameValuePairs,
                            SupportServicesActivity.this);
                    startProgress();
                }


            }
        });
    }

    /**
     * Switches batch mode on or off: the bottom bar and the header's batch label are always shown
     * in turn, never together, and the adapter redraws its rows in the matching mode.
     */
    private void setListCheckable(boolean checkable) {
        if (checkable) {
            checkBar.setVisibility(View.VISIBLE);
            rightText.setVisibility(View.GONE);
        } else {
            checkBar.setVisibility(View.GONE);
            rightText.setVisibility(View.VISIBLE);
        }

        mAdapter.setCheckable(checkable);
        mAdapter.notifyDataSetChanged();
    }

    private void initList() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(this);
        mList = mPullToRefreshListView.getRefreshableView();

        // mDatas is the list handed to the adapter; the clear in refreshData and the size check in
        // updateUI act on this same list.
        mAdapter = new SupportServicesAdapter(mList, this, mDatas);
        mAdapter.setItemClickListener(new SupportServicesAdapter.OnItemClickListener() {
            @Override
            public void addBtnClick(ProductVo productVo) {

                // Posts this row's single SKU under code 329 with the cart line number as
                // baseLineNo; the reply closes the screen on success.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("baseLineNo", mLineNo));
                nameValuePairs.add(new BasicNameValuePair("skuNos", productVo.getSkuNo()));

                XUtilsHttpRequestTool xUtilsHttp = XUtilsHttpRequestTool.getInstance(getApplicationContext());
                xUtilsHttp.httpPostRequst(329, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=addService", nameValuePairs,
                        SupportServicesActivity.this);
                startProgress();
            }
        });

        mList.setAdapter(mAdapter);
    }

    /**
     * Empties the shown rows at once and resets to page 1 before asking for the first slice.
     */
    private void refreshData(boolean refresh) {
        mDatas.clear();
        mAdapter.notifyDataSetChanged();
        pageNo = 1;
        requestData(refresh);
    }

    /**
     * 按页请求服务产品数据, 用于刚加载该页面时, 下拉刷新和上拉加载时
     */
    private void requestData(boolean refresh) {
        // Without a line number or any SKUs there is nothing to ask for, so the user only sees the
        // no-more message.
        if (StringUtil.isEmpty(mLineNo) || mTotalSize <= 0) {
            Toast.makeText(this, getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
            return;
        }
        // Page bounds as a half-open range: with 23 SKUs, page 1 is 0 to 10, page 2 is 10 to 20,
        // page 3 is 20 to 30 clamped to 23, and page 4 starts at 30, which is past 23, so loading
        // stops.
        int firstIndex = (pageNo - 1) * pageSize;
        int lastIndex = pageNo * pageSize;

        if (lastIndex >= mTotalSize) {
            lastIndex = mTotalSize;
        }

        if (firstIndex > lastIndex) {
            hasMore = false;
            return;
        }
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        // The user's SPA type and reference number are sent only when present.
        SpaType spaType = UserData.userInfo.getSpaType();
        if (spaType != null) {
            nameValuePairs.add(new BasicNameValuePair("spaType", spaType.getValue()));
        }

        String spaRefNo = UserData.userInfo.getSpaRefNo();
        if (spaRefNo != null) {
            nameValuePairs.add(new BasicNameValuePair("spaRefNo", spaRefNo));
        }

        UtilLog.d(TAG, "requestData():firstIndex=" + firstIndex + ", lastIndex = " + lastIndex);

        for (int i = firstIndex; i < lastIndex; i++) {
            String skuNo = mServiceSkuNoList.get(i);
            nameValuePairs.add(new BasicNameValuePair("skuNo", skuNo));
            // Each SKU goes in twice: as skuNo and as skuNoQty with the suffix "_1", so the
            // quantity asked for is always 1.
            nameValuePairs.add(new BasicNameValuePair("skuNoQty", skuNo + "_1"));   //数量为1
        }

        if (requestCallback != null && !requestCallback.isCancelled()) {
            requestCallback.cancel();
            requestCallback = null;
        }
        requestCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext())
                .httpPostRequst(902, Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getProductsBySkuNos",
                        nameValuePairs, this);
        // Blocks further pulls until the 902 reply clears this flag.
        mIsLoading = true;
        // Only the first load shows the progress dialog; the pull-to-refresh paths pass false.
        if (refresh) {
            startProgress(requestCallback);
        }
    }

    @Override
    public void updateUI(Integer order, Map<String, ?> map) {
        super.updateUI(order, map);
        // The "result" entry holds the response body on success, and otherwise the text that is
        // shown to the user.
        String info = map.get("result").toString();
        try {
            switch (order) {
                case 902: {
                    // The loading flag and the refresh header are reset before parsing, so a reply
                    // that fails to parse still lets the user pull again.
                    mIsLoading = false;
                    stopProgress();
                    mPullToRefreshListView.onRefreshComplete();

                    if (TaskResult.OK.equals(map.get("status"))) {
                        JSONObject jsonObject = new JSONObject(info);

                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            SearchResultVo resultVo;
                            List<ProductVo> data = new ArrayList<>();

                            Gson gson = new GsonBuilder().create();
                            String tempString = jsonObject.getString("data");
                            resultVo = gson.fromJson(tempString, SearchResultVo.class);
                            ProductVo[] productVos = resultVo.getProductList();


                            for (int m = 0; m < productVos.length; m++) {
                                data.add(productVos[m]);
                            }

                            // The page-1 reply replaces the rows instead of adding to them, even
                            // if earlier rows arrived after refreshData cleared the list.
                            if (pageNo == 1) {
                                //不是加载更多, 先清空先前的数据
                                mDatas.clear();
                            }

                            if (data.size() > 0) {
                                mAdapter.appendDatas(data);
                                mAdapter.notifyDataSetChanged();

                                if (pageNo == 1) {
                                    //刷新时, 跳转到顶部显示
                                    mList.setSelection(0);
                                }

                                // Loading stops once the shown rows reach the SKU count; with 23
                                // SKUs, the page-3 reply brings the total to 23. If the server
                                // returns fewer products than were asked for, the count is not
                                // reached and the next page is still requested.
                                if (mTotalSize > 0 && mTotalSize == mDatas.size()) {
                                    hasMore = false;
                                } else {
                                    pageNo += 1;
                                    hasMore = true;
                                }
                            } else {
                                // An empty product list ends paging even if SKUs remain.
                                hasMore = false;
                            }

                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ?
                                    "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(map.get("status"))) {
                        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(this, info);
                    }

                    break;
                }

                case 329:
                    stopProgress();

                    if (TaskResult.OK.equals(map.get("status"))) {
                        JSONObject jsonObject = new JSONObject(info);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {

                            // After a successful add, batch mode is closed, and the cart returned
                            // in the reply's "data.cartData" is stored with update strategy 2 for
                            // the caller to use.
                            if (mAdapter.getCheckable()) {
                                setListCheckable(false);
                            }
                            //使用返回的数据更新购物车
                            TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(jsonObject.getJSONObject("data"),
                                    "cartData");
                            TempData.updateCartDataStrategy = 2;
                            setResult(RESULT_OK);
                            onBackPressed();
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ?
                                    "The server error." : errorMessage);
                        }
                    } else if (TaskResult.CANCELLED.equals(map.get("status"))) {
                        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(this, info);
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
     * 以下是下拉刷新部分
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        // A pull-down made while a page is loading is ignored; only the pull header is reset.
        if (!mIsLoading) {
            refreshData(false);
        } else {
            new FinishRefresh().execute();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        // Pull-up loads the next page only when more may remain and no request is pending;
        // otherwise it just resets the header.
        if (!hasMore || mIsLoading) {

            new FinishRefresh().execute();
            if (!hasMore) {
                //已加载全部资源
                Toast.makeText(this, getResources().getString(R.string.noMore), Toast.LENGTH_SHORT).show();
            }
        } else {
            requestData(false);
        }
    }

    /**
     * Calls onRefreshComplete in onPostExecute, on the UI thread, after the current pull callback
     * has returned; the background step does nothing.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            mPullToRefreshListView.onRefreshComplete();
        }
    }
}
