/*
 * Shows the products the current user recently viewed. onCreate reads stored history rows for the
 * current country type and customer number through KeywordDao. With no rows it only reveals the
 * empty-state note. Otherwise it binds an adapter over listProduct and calls getProdcuts, which
 * posts every stored SKU number in one request tagged 902. updateUI parses the reply, appends the
 * products to the list the adapter was given and refreshes it. Tapping a row opens the product
 * detail screen for that row's SKU.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.ProductArrayAdapter;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.ece.us.vo.SearchResultVo;
import com.garrobex.ece.us.vo.SpaType;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class BrowsingHistoryActivity extends MyActivity implements AdapterView.OnItemClickListener{
    private LinearLayout noteView;
    private ListView listView;
    private ProductArrayAdapter adapter;
    /**
     * Passed to the adapter in onCreate and filled only by updateUI, which appends to it and then
     * calls notifyDataSetChanged instead of handing over a new list.
     */
    private ArrayList<ProductVo> listProduct = new ArrayList<ProductVo>();
    private KeywordDao dao;
    /**
     * Each map is one stored history row; getProdcuts reads only its "skuNo" entry.
     */
    List<Map<String,String>> listHistroyData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.browsinghistory);
        MyApplication.getInstance().addActivity(this);
        findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Recently Viewed Products");
        listView = (ListView)findViewById(R.id.list_template_list);
        noteView = (LinearLayout)findViewById(R.id.noteView);
        dao = new KeywordDao(BrowsingHistoryActivity.this);
        String countryType = TempData.countryType;
        String custNo = UserData.userInfo.getCustNo();
        listHistroyData = dao.getBrowsingHistory(countryType, custNo);
        // The adapter, click listener and request are set up only when history exists, so with
        // zero rows no request is sent and updateUI never sees tag 902.
        if(listHistroyData.size()>0) {
            adapter = new ProductArrayAdapter(BrowsingHistoryActivity.this,listProduct,listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            getProdcuts();
        }else{
            noteView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * spaType and spaRefNo are each added only when non-null, then one "skuNo" pair per history
     * row follows in stored order, so the key repeats: three history rows give three skuNo pairs
     * in one form body.
     */
    private void getProdcuts() {
        ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
        SpaType spaType = UserData.userInfo.getSpaType();
        if(spaType != null)
            postParams.add(new BasicNameValuePair("spaType", spaType.getValue()));
        String spaRefNo = UserData.userInfo.getSpaRefNo();
        if(spaRefNo != null) {
            postParams.add(new BasicNameValuePair("spaRefNo", spaRefNo));
        }
        for(int i=0;i<listHistroyData.size();i++) {
            String skuNo = listHistroyData.get(i).get("skuNo");
            postParams.add(new BasicNameValuePair("skuNo", skuNo));
        }
        Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
                902,  Config.httpsUrls + "/ec-mobile-new/mobile/product.do?method=getProductsBySkuNos", postParams,
                BrowsingHistoryActivity.this);
        // The cancelable is handed to startProgress so a user cancel can reach cancelTaskByUser.
        startProgress(cancelable);
    }

    /**
     * A cancelled load closes the screen instead of leaving an empty list behind.
     */
    @Override
    public void cancelTaskByUser(Callback.Cancelable cancelable) {
        finish();
    }
    /**
     * Only replies tagged 902 are handled. An OK status whose JSON "status" is "success" has its
     * "data" object turned into a SearchResultVo. A different status shows "errorMessage", or "The
     * server error." when that is empty. CANCELLED shows the result text as a toast, and any other
     * status shows it as an error. Exceptions thrown while parsing are caught and printed.
     */
    @Override
    public void updateUI(Integer tag, Map<String, ?> result) {
        super.updateUI(tag,result);
        final Object data = result.get("result");
        final String jsonRult = result.get("result").toString();
        try {
            if(tag == 902){
                stopProgress();
                if (TaskResult.OK.equals(result.get("status"))) {
                    JSONObject jsonObject = new JSONObject(jsonRult);
                    String status = jsonObject.getString("status");
                    if(status.equalsIgnoreCase("success")) {
                        Gson gson = new GsonBuilder().create();
                        String json = jsonObject.getString("data");
                        SearchResultVo resultVo = gson.fromJson(json, SearchResultVo.class);
                        ProductVo[] products = resultVo.getProductList();
                        for(int i=0;i<products.length;i++) {
                            listProduct.add(products[i]);
                        }
                        // The image base URL is set before the refresh so the rows redrawn by
                        // notifyDataSetChanged use it.
                        adapter.setBaseUrl(TempData.getImagePath(BrowsingHistoryActivity.this));
                        adapter.notifyDataSetChanged();
                    }else{
                        String errorMessage = jsonObject.getString("errorMessage");
                        if(StringUtil.isEmpty(errorMessage)){
                            errorMessage = "The server error.";
                        }
                        Utilities.showErr(BrowsingHistoryActivity.this, errorMessage);
                    }
                } else if (TaskResult.CANCELLED.equals(result.get("status")))
                    Toast.makeText(BrowsingHistoryActivity.this, data.toString(),Toast.LENGTH_SHORT).show();
                else
                    Utilities.showErr(BrowsingHistoryActivity.this, data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int positon,
                            long id) {
        // The row position indexes listProduct directly, which holds products in the order the
        // reply listed them.
        String skuno = listProduct.get(positon).getSkuNo();
        Intent intent = new Intent(BrowsingHistoryActivity.this,ProductDetailActivity.class);
        intent.putExtra("skuno", skuno);
        startActivity(intent);
    }
}
