/*
 * Fetches the ETA entries for the order number passed in the "orderNo" extra and shows them in a
 * list. getVpoETA posts with task code 906 under a progress dialog. updateUI parses the response's
 * vpoETAList with Gson into listData, the list the adapter was given, and then notifies the
 * adapter. Cancelling the progress dialog closes the screen.
 */
package com.garrobex.ece.us.activity.order;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.VpoETAAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.VpoETAEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class VpoETAActivity extends MyActivity {
    private String orderNo;
    /**
     * Shared with the adapter, so entries added here appear after notifyDataSetChanged.
     */
    private List<VpoETAEntity> listData = new ArrayList<VpoETAEntity>();
    private VpoETAAdapter vpoETAAdapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.billingcontacts);
        LinearLayout backContent = (LinearLayout) findViewById(R.id.leftInHeaderView);
        backContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpoETAActivity.this.finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("PO ETAs");

        Bundle bundle = getIntent().getExtras();
        // The order number must be read before getVpoETA, which posts it as the only parameter.
        this.orderNo = bundle.getString("orderNo");

        this.getVpoETA();

        listView = (ListView) findViewById(R.id.listView);
        vpoETAAdapter = new VpoETAAdapter(this, listData);
        listView.setAdapter(vpoETAAdapter);
    }

    public void getVpoETA() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("orderNo", this.orderNo));

        // Task code 906 is the only code handled in updateUI.
        Callback.Cancelable cancelable = XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(906,
                Config.httpsUrls + "/ec-mobile-new/mobile/order.do?method=getVpoETA", params, this);
        startProgress(cancelable);
    }


    @Override
    public void cancelTaskByUser(Callback.Cancelable cancelable) {
        this.finish();
    }

    @Override
    public void updateUI(Integer task_code, Map<String, ?> result) {
        super.updateUI(task_code, result);
        String value = result.get("result").toString();
        try {
            if (task_code == 906) {
                this.stopProgress();
                if (TaskResult.OK.equals(result.get("status"))) {
                    JSONObject json = new JSONObject(value);
                    if (json.getString("status").equalsIgnoreCase("success")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        // Reading the field with getString and then parsing it accepts either a
                        // JSON array or a string holding one.
                        JSONArray vpo_eta = new JSONArray(dataJson.getString("vpoETAList"));
                        int length = vpo_eta.length();
                        Gson gson = new GsonBuilder().create();
                        // Clearing before filling makes each response replace the list instead of
                        // adding to it.
                        this.listData.clear();
                        for (int i = 0; i < length; i++) {
                            VpoETAEntity vpoETAEntity = gson.fromJson(vpo_eta.getString(i), VpoETAEntity.class);
                            this.listData.add(vpoETAEntity);
                        }
                        this.vpoETAAdapter.notifyDataSetChanged();

                    } else {

                        // A non-success status shows the server's errorMessage, or a generic text
                        // when that is empty. Parse errors are only printed, after the dialog has
                        // already been stopped.
                        String errorMessage = json.getString("errorMessage");
                        Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                    }
                } else if (TaskResult.CANCELLED.equals(result.get("status"))) {
                    Toast.makeText(this, value, Toast.LENGTH_SHORT).show();
                } else {
                    Utilities.showErr(this, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
