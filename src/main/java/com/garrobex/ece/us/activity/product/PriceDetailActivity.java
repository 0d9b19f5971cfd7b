/*
 * Loads and shows the price details of one SKU for a given quantity. onCreate reads the SKU,
 * quantity and optional price type from the intent, posts them with flag 108, and shows a
 * cancellable progress indicator; cancelling closes the screen. When the reply succeeds, updateUI
 * maps its "data" object to a PriceDetailVo with Gson and calls initUI. initUI fills the fixed
 * text views, then calls showPrice to choose between promotion and normal price layouts, and
 * addRebates to build one bordered box of rows per rebate at runtime.
 */
package com.garrobex.ece.us.activity.product;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.PriceDetailVo;
import com.garrobex.ece.us.vo.PriceVo;
import com.garrobex.ece.us.vo.RebateVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class PriceDetailActivity extends MyActivity {
    /**
     * These match Android's MATCH_PARENT (-1) and WRAP_CONTENT (-2) values for the runtime-built
     * layout params.
     */
    private final int fillParent = -1;
    private final int wrapContent = -2;
    private String skuNo;
    private String qty;
    private String searchTypeValue;
    private PriceDetailVo priceDetailVo;
    /**
     * Multiplier for the text sizes and margins in addRebates; it is set to 1 there before use.
     */
    private int scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.price_detail);
        findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.title)).setText("Price Details");
        skuNo = getIntent().getStringExtra("skuNo");
        // The SKU is read with getStringExtra, while the price type and quantity come from the
        // extras bundle, which must therefore be present.
        searchTypeValue = getIntent().getExtras().getString("searchTypeValue");
        qty = getIntent().getExtras().getString("qty");

        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("qty", qty));
        params.add(new BasicNameValuePair("skuNo", skuNo));
        String type = "";
        // A null or empty price type falls back to the logged-in user's own type; a passed value
        // always wins.
        if (("").equals(searchTypeValue) || searchTypeValue == null) {
            type = UserData.userInfo.getSpaType().getValue();
        } else {
            type = searchTypeValue;
        }
        params.add(new BasicNameValuePair("spaType", type));

        String spaRefNo = UserData.userInfo.getSpaRefNo();
        // Sent only when non-null; an empty string is still sent.
        if (spaRefNo != null) {
            params.add(new BasicNameValuePair("spaRefNo", spaRefNo));
        }

        XUtilsHttpRequestTool httpTool = XUtilsHttpRequestTool
                .getInstance(getApplicationContext());
        String url = Config.httpsUrls
                + "/ec-mobile-new/mobile/product.do?method=getPriceDetails";

        // The cancelable is passed to the progress indicator so the user can abort the request.
        Callback.Cancelable cancelable = httpTool.httpPostRequst(108, url, params, this);
        startProgress(cancelable);
    }

    @Override
    public void cancelTaskByUser(Callback.Cancelable cancelable) {
        // Cancelling the load closes the screen, since there is nothing to show without the reply.
        finish();
    }

    @Override
    public void updateUI(Integer flag, Map<String, ?> result) {
        super.updateUI(flag, result);
        String resultas = result.get("result").toString();
        try {
            JSONObject jo;
            if (flag == 108) {
                stopProgress();
                // A user cancel shows a short toast with the result text; any other failure shows
                // an error dialog.
                if (TaskResult.OK.equals(result.get("status"))) {
                    jo = new JSONObject(resultas);
                    if (jo.getString("status").equalsIgnoreCase("success")) {
                        // initUI runs only after this assignment, so priceDetailVo is set in
                        // initUI, showPrice and addRebates.
                        priceDetailVo = new GsonBuilder().create().fromJson(
                                jo.getString("data"), PriceDetailVo.class);
                        initUI();
                    } else {
                        String ms = jo.getString("errorMessage");
                        if (StringUtil.isEmpty(ms)) {
                            ms = "The server error.";
                        }
                        Utilities.showErr(this,ms);
                    }

                } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                    Toast.makeText(this, resultas, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(this, resultas);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Expects priceDetailVo to be loaded, with a non-null price and rebates array.
     */
    private void initUI() {
        ((TextView) findViewById(R.id.priceDetail_sku)).setText(priceDetailVo
                .getSkuNo());
        ((TextView) findViewById(R.id.priceDetail_qty)).setText(priceDetailVo
                .getQty());
        ((TextView) findViewById(R.id.priceDetail_sold)).setText(priceDetailVo
                .getSoldToAccount());

        // for price
        showPrice();

        // for comments
        String priceDetail_comments = priceDetailVo.getComments();
        // Comments that are null or only whitespace hide both the heading and the value view.
        if (priceDetail_comments != null && priceDetail_comments.trim().length() > 0) {
            findViewById(R.id.comments).setVisibility(View.VISIBLE);
            findViewById(R.id.priceDetail_comments).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.priceDetail_comments)).setText(priceDetailVo
                    .getComments().trim());
        } else {
            findViewById(R.id.comments).setVisibility(View.GONE);
            findViewById(R.id.priceDetail_comments).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.priceDetail_date)).setText(priceDetailVo
                .getRunDate());
        ((TextView) findViewById(R.id.priceDetail_priceType))
                .setText(priceDetailVo.getSpaType());
        // addRebates appends views to baseLayout, so calling it again would add a second copy of
        // the section.
        addRebates();
    }

    private void addRebates() {
        LinearLayout baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        // With scale at 1, the title uses 14sp text and a 20px top margin, and each rebate box a
        // 10px top margin.
        scale = 1;
        TextView title = new TextView(this);
        title.setText("Rebates");
        title.setTextColor(getResources().getColor(R.color.black));
        Typeface fontface = Typeface.create("", Typeface.BOLD);
        title.setTextSize(scale * 14);
        title.setTypeface(fontface);
        LinearLayout.LayoutParams baseParams = new LinearLayout.LayoutParams(fillParent, wrapContent);
        baseParams.topMargin = 20 * scale;
        baseLayout.addView(title, baseParams);
        // An empty rebate array gives a single bordered box reading "N/A" instead of any rebate
        // boxes.
        if (priceDetailVo.getRebates().length < 1) {
            LinearLayout child = new LinearLayout(this);
            child.setBackgroundResource(R.drawable.table);
            child.setOrientation(LinearLayout.VERTICAL);
            baseLayout.addView(child, new LinearLayout.LayoutParams(fillParent,
                    wrapContent));

            TextView temp = new TextView(this);
            temp.setTextColor(getResources().getColor(R.color.text_color));
            Typeface fontface1 = Typeface.create("", Typeface.BOLD);
            temp.setTextSize(scale * 14);
            temp.setTypeface(fontface1);
            temp.setText("N/A");
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(fillParent,
                    wrapContent);
            tempParams.leftMargin = 10 * scale;
            child.addView(temp, tempParams);
        } else {
            // Each rebate gets its own bordered vertical box holding eight label/value rows.
            for (int i = 0; i < priceDetailVo.getRebates().length; i++) {
                LinearLayout child = new LinearLayout(this);
                child.setBackgroundResource(R.drawable.table);
                child.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(fillParent,
                        wrapContent);
                childParams.topMargin = 10 * scale;
                baseLayout.addView(child, childParams);

                RebateVo rv = priceDetailVo.getRebates()[i];
                buildItem(child, "Price Type", rv.getSpaType(), false);
                buildItem(child, "Special Pricing Ref#", rv.getSpaRefNo(), false);
                buildItem(child, "Rebate Amt.", rv.getNetRebateAmt(), false);
                buildItem(child, "Begin Date", rv.getBeginDate(), false);
                buildItem(child, "Expire Date", rv.getExpireDate(), false);
                buildItem(child, "Min Qty", rv.getMinSPAQty(), false);
                // a missing or zero max quantity is shown as empty
                if (rv.getMaxSPAQty() == null || rv.getMaxSPAQty().equals("0")) {
                    buildItem(child, "Max Qty", "", false);
                } else {
                    buildItem(child, "Max Qty", rv.getMaxSPAQty(), false);
                }
                // Passing true only for this final row hides its divider, so no line shows below
                // the box.
                buildItem(child, "Marketing Comment", rv.getVcmComment(), true);
            }
        }
    }

    private void buildItem(LinearLayout parent, String lable, String value,
                           boolean isLast) {
        // Inflated without a parent; addView then attaches it with the parent's default layout
        // params.
        View itemView = getLayoutInflater().inflate(R.layout.rebates_item, null);
        TextView tempLable = (TextView) itemView.findViewById(R.id.lable);
        TextView tempValue = (TextView) itemView.findViewById(R.id.value);
        tempLable.setText(lable);
        tempValue.setText(value);
        ImageView line = (ImageView) itemView.findViewById(R.id.line);
        if (isLast)
            line.setVisibility(View.GONE);
        parent.addView(itemView);
    }

    private void showPrice() {
        PriceVo pv = priceDetailVo.getPrice();
        // A promotion hides the normal price views and fills the original price, current price and
        // a "Save X until Y" line from the price object.
        if (pv.getIsPromotion()) {
            // 有特殊价格
            findViewById(R.id.price_display_normal).setVisibility(View.GONE);
            findViewById(R.id.price_title_normal).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.original_price)).setText(pv
                    .getOriginalPrice());
            ((TextView) findViewById(R.id.display_price)).setText(pv
                    .getPriceDisplay());
            ((TextView) findViewById(R.id.save_price)).setText("Save "
                    + pv.getSavedPrice() + " until "
                    + pv.getPromotionExpireDate());

        } else {
            // 无特殊价格
            findViewById(R.id.price_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.price_display_normal)).setText(pv
                    .getPriceDisplay());
        }
    }
}
