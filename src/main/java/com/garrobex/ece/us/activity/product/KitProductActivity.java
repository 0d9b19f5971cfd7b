/*
 * Shows the component products of a kit and lets the user open one or add it to the cart. onCreate
 * fills the list from the ProductDetailVo passed in the launching intent. Tapping a row opens
 * ProductDetailActivity for that product's SKU. The add-to-cart action posts a quick-add request
 * tagged with flag 321, and updateUI handles the reply for that flag, storing the returned cart in
 * TempData and showing the outcome.
 */
package com.garrobex.ece.us.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartProductVo;
import com.garrobex.ece.us.vo.ProductDetailVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class KitProductActivity extends MyActivity {
    /**
     * Holds the kit's products; the adapter is built on this same list, so adapter positions index
     * straight into it.
     */
    private ArrayList<ProductVo> beans = new ArrayList<>();
    private SearchProductArrayAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.list_template);

        Bundle data = getIntent().getExtras();
        // The launching intent must carry extras with a ProductDetailVo under "pDetailVo" whose
        // kit product list is non-null, or this line and addAll throw.
        ProductDetailVo productDetailVo = (ProductDetailVo) data.getSerializable("pDetailVo");
        beans.addAll(productDetailVo.getKitProducts());
        ((TextView)findViewById(R.id.title)).setText("Kit Details");
        findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.list_template_list);
        // The trailing empty string is passed through as the adapter's fourth argument unchanged.
        adapter = new SearchProductArrayAdapter(KitProductActivity.this, beans, listView, "");
        adapter.setBaseUrl(TempData.getImagePath(KitProductActivity.this));
        listView.setAdapter(adapter);
        adapter.setItemClickListener(new SearchProductArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // pos comes from the adapter, which shares beans, so the lookup matches the tapped
                // row.
                String skuNo = beans.get(pos).getSkuNo();
                Intent intent = new Intent(KitProductActivity.this, ProductDetailActivity.class);
                intent.putExtra("skuno", skuNo);
                startActivity(intent);
            }

            @Override
            public void addToCart(int pos) {
                ProductVo productvo = beans.get(pos);

                // Each add is for exactly one unit, taken from the user's preferred warehouse.
                CartProductVo cart = new CartProductVo();
                cart.setProduct(productvo);
                cart.setQty("1");
                cart.setWareHouseName(UserData.userInfo.getPrefference().getWarehouseName());
                cart.setLocNo(UserData.userInfo.getPrefference().getWarehouseLocNo());

                // Builds "sku_qty_locNo"; for SKU "A100" at location "05" this gives "A100_1_05".
                String quickAdd = "";
                quickAdd = cart.getProduct().getSkuNo() + "_";
                quickAdd = quickAdd + cart.getQty() + "_";
                quickAdd = quickAdd + cart.getLocNo();

                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("quickAdd",quickAdd));
                XUtilsHttpRequestTool httpTool =XUtilsHttpRequestTool.getInstance(getApplicationContext());
                String url = Config.httpsUrls
                        + "/ec-mobile-new/mobile/newCart.do?method=addToCart";
                // Flag 321 is what updateUI checks to pick out this reply.
                httpTool.httpPostRequst(321, url, params, KitProductActivity.this);
                // The progress indicator started here is stopped in updateUI's 321 branch.
                startProgress();
            }

        });
    }

    @Override
    public void updateUI(Integer flag, Map<String, ?> result) {
        super.updateUI(flag, result);
        // Read before the flag check, so it is read for every reply that reaches this method.
        String resultah = result.get("result").toString();
        try {
            JSONObject jo;
            if (flag == 321) {
                stopProgress();
                // A transport-level failure shows the raw result text as the error.
                if (TaskResult.OK.equals(result.get("status"))) {
                    jo = new JSONObject(resultah);
                    // The server's own status field is compared case-insensitively; anything other
                    // than "success" goes to the error branch.
                    if (jo.getString("status").equalsIgnoreCase("success")) {
                        jo = jo.getJSONObject("data");
                        // The parsed cart is kept in shared TempData and the strategy set to 2, so
                        // other screens can pick up the server's cart.
                        TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(jo, "cartData");
                        TempData.updateCartDataStrategy = 2;
                        String message = jo.getString("message");
                        // A non-empty message is shown as an error dialog even though the add
                        // succeeded; only an empty one gives the success toast.
                        if (!StringUtil.isEmpty(message)) {
                            Utilities.showErr(KitProductActivity.this, message);
                        } else {
                            Toast.makeText(KitProductActivity.this, "Add product to shopping cart successfully", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        String ms = jo.getString("errorMessage");
                        if (StringUtil.isEmpty(ms)) {
                            // Falls back to a generic text when the server sends no error message.
                            ms = "The server error.";
                        }
                        Utilities.showErr(KitProductActivity.this,ms);
                    }
                } else {
                    Utilities.showErr(KitProductActivity.this, resultah);
                }

            }
        } catch (Exception ex) {
            // JSON errors are only logged; the progress indicator was already stopped above.
            ex.printStackTrace();
        }
    }
}
