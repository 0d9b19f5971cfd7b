/*
 * Sends an email about a sales order or a purchase order through a server request, after the user
 * enters comments and an optional Cc address. The intent extra whereFrom picks the kind: 1, the
 * default, reads an order number and type, and 2 reads a purchase order id; the same value later
 * picks the endpoint and the form fields. Submit validates the inputs, asks for confirmation,
 * posts the form with request code 405 and starts a progress indicator. updateUI receives the
 * response under that code, stops the progress and shows success or error text. From and To come
 * from the stored user info and are display-only.
 */
package com.garrobex.ece.us.activity.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class OrderEmailActivity extends MyActivity {
    private TextView emailFrom;
    private TextView emailTo;
    private EditText emailCc;
    private EditText emailComments;
    private Button submitEmail;
    /**
     * 1 means a sales order and 2 a purchase order; any other value sets no title and no order
     * fields.
     */
    private int whereFrom;
    private String orderNO;
    private String orderType;
    private String cpoId;
    /**
     * Filled when submit is tapped and read later by the confirmation callback when the request is
     * built.
     */
    private String comments;
    private String cc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.somail);

        TextView title = (TextView) findViewById(R.id.title);
        // 判断入口
        whereFrom = getIntent().getIntExtra("whereFrom", 1);
        if (whereFrom == 1) {
            orderNO = getIntent().getStringExtra("orderNO");
            orderType = getIntent().getStringExtra("orderType");
            title.setText("Email SO");
        } else if (whereFrom == 2) {
            cpoId = getIntent().getStringExtra("cpoID");
            title.setText("Email PO");
        }

        LinearLayout left = (LinearLayout) findViewById(R.id.leftInHeaderView);
        left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        emailFrom = (TextView) findViewById(R.id.email_from);
        emailTo = (TextView) findViewById(R.id.email_to);
        emailCc = (EditText) findViewById(R.id.email_cc);
        emailComments = (EditText) findViewById(R.id.email_comments);
        submitEmail = (Button) findViewById(R.id.email_submit);
        submitEmail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Comments are required; checking the trimmed text also rejects input made only of
                // spaces.
                comments = emailComments.getText().toString();
                if (comments.trim().length() == 0) {
                    Utilities.showInfo(OrderEmailActivity.this,
                            "Comments field is required");
                    return;
                }

                cc = emailCc.getText().toString();
                // Cc is optional, so the address check runs only on non-blank text, and the whole
                // field is checked as a single value.
                if (cc.trim().length() > 0) {
                    if (!StringUtil.isEmail(cc)) {
                        Utilities.showInfo(OrderEmailActivity.this,
                                "Cc email is invalid");
                        return;
                    }
                }
                // Nothing is sent until the user confirms; the trailing null passes no listener
                // for the other button.
                Utilities.dialog(OrderEmailActivity.this,
                        "Send email now?", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p0, int p1) {
                                p0.dismiss();
                                Callback.Cancelable cancelable = null;
                                ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                                String url = "";
                                if (whereFrom == 1) {
                                    // The endpoint and id fields follow whereFrom; for a value
                                    // other than 1 or 2 the url stays empty and only comments and
                                    // cc are posted.
                                    url = Config.baseUrls + "/ec-mobile-new/mobile/order.do?method=emailSo";
                                    pairs.add(new BasicNameValuePair("orderNo",
                                            orderNO));
                                    pairs.add(new BasicNameValuePair("orderType",
                                            orderType));


                                } else if (whereFrom == 2) {
                                    url = Config.baseUrls + "/ec-mobile-new/mobile/order.do?method=emailPo";
                                    pairs.add(new BasicNameValuePair("cpoID",
                                            cpoId));

                                }
                                // Comments are always sent; cc is added only when non-blank,
                                // matching the validation done before the dialog.
                                pairs.add(new BasicNameValuePair("comments",
                                        comments));
                                if (cc != null && cc.trim().length() > 0) {
                                    pairs.add(new BasicNameValuePair("cc", cc));
                                }

                                // Code 405 tags this request so that updateUI can pick out its
                                // response; the returned handle is passed to startProgress.
                                cancelable = XUtilsHttpRequestTool
                                        .getInstance(getApplicationContext())
                                        .httpPostRequst(405, url, pairs,
                                                OrderEmailActivity.this);

                                startProgress(cancelable);
                            }
                        }, null);

            }
        });
        // From shows the user's email and To shows the sales rep email, both taken from
        // UserData.userInfo.
        String email = UserData.userInfo.getEmail();
        String salesEmail = UserData.userInfo.getSalesRepEmail();
        emailFrom.setText(email);
        emailTo.setText(salesEmail);
    }

    @Override
    public void updateUI(Integer action, Map<String, ?> stringMap) {
        super.updateUI(action, stringMap);
        String result = stringMap.get("result").toString();

        try {
            switch (action) {

                case 405:
                    // Progress stops before the body is parsed, so a malformed response still ends
                    // it; the resulting JSON exception is caught below and only printed.
                    stopProgress();
                    Object status = stringMap.get("status");

                    // The transport status is checked first. OK means a body arrived, and its own
                    // status field then decides success; CANCELLED shows the result text as a
                    // short toast; any other status shows the result text as an error.
                    if (TaskResult.OK.equals(status)) {

                        JSONObject obj = new JSONObject(result);
                        String stute = obj.getString("status");
                        // On success the message built from the data field is shown, and Cc and
                        // comments are cleared, leaving the form empty for a new email.
                        if (stute.equalsIgnoreCase("success")) {
                            Utilities.showInfo(OrderEmailActivity.this,
                                    Utilities.getSendOk(obj.getString("data")));
                            emailCc.setText("");
                            emailComments.setText("");
                        } else {
                            // getString throws when errorMessage is absent, which lands in the
                            // catch; an empty message falls back to a fixed text.
                            String errorMsg = obj.getString("errorMessage");
                            Utilities.showErr(OrderEmailActivity.this,
                                    StringUtil.isEmpty(errorMsg) ? "Failed to send email!"
                                            : errorMsg);
                        }
                    } else if (TaskResult.CANCELLED.equals(status)) {
                        Toast.makeText(OrderEmailActivity.this, result,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Utilities.showErr(OrderEmailActivity.this, result);
                    }

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
