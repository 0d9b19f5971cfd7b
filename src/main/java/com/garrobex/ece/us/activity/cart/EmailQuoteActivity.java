/*
 * Collects a receiver address for emailing a quote, then, after the user confirms, posts the
 * stored cart parameters plus send options to the saveQuote endpoint as request 312. Both buttons
 * go through saveAndSendEmail, which checks the receiver and asks for confirmation before
 * emailQuote builds the request. emailQuote starts from a new list made from
 * TempData.tempUpdatePoInfoParameter and adds ccToSender, isEuQuote, receiver and isSendMail. The
 * reply comes back through updateUI: a "success" status opens QuoteSavedActivity with the returned
 * data, a business or failed result shows an error dialog that closes this page, and a cancelled
 * one shows a toast.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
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
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class EmailQuoteActivity extends MyActivity {

    private EditText etReceiver;
    private CheckBox ccSender;
    /**
     * Set from the "HasEndCustomer" extra; it decides whether the end-customer button is shown and
     * wired at all.
     */
    private boolean hasEndCustomer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        MyApplication.getInstance().addActivity(this);

        setContentView(R.layout.email_quote);

        if (getIntent().hasExtra("HasEndCustomer")) {
            hasEndCustomer = getIntent().getBooleanExtra("HasEndCustomer", false);
        }

        initTitleBar();

        initControls();
    }

    @Override
    public void onBackPressed() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (this.getCurrentFocus() != null
                && this.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                    .getWindowToken(), 0);
        }

        super.onBackPressed();
    }

    private void initTitleBar() {
        LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EmailQuoteActivity.this.onBackPressed();
            }
        });

        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText(getResources().getString(R.string.emailQuote));
    }

    private void initControls() {

        TextView tvSender = (TextView) findViewById(R.id.tv_sender);
        // The sender address is only displayed; this class does not add it to the request.
        tvSender.setText(UserData.userInfo.getEmail());

        etReceiver = (EditText) findViewById(R.id.et_receiver);

        ccSender = (CheckBox) findViewById(R.id.ccSender);

        findViewById(R.id.rsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "N" marks an ordinary quote; the end-customer button passes "Y", which is sent
                // as isEuQuote.
                saveAndSendEmail("N");
            }
        });

        TextView euBtn = (TextView) findViewById(R.id.euBtn);
        if (hasEndCustomer) {
            euBtn.setVisibility(View.VISIBLE);
            euBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveAndSendEmail("Y");
                }
            });
        } else {
            euBtn.setVisibility(View.GONE);
        }
    }

    private void saveAndSendEmail(final String isEuQuote) {
        String receiver = etReceiver.getText().toString().trim();
        // For an empty receiver the field takes focus and the keyboard is hidden before the
        // warning appears; nothing is sent.
        if (receiver.length() == 0) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            etReceiver.requestFocus();
            imm.hideSoftInputFromWindow(etReceiver.getWindowToken(), 0);
            Utilities.showWarn(EmailQuoteActivity.this, "Please enter a ‘Receiver’ email address.");
        } else if (!StringUtil.isEmail(receiver)) {
            Utilities.showWarn(EmailQuoteActivity.this, "Invalid ‘Receiver’ email address.");
        } else {
            // The request starts only from the positive button; the null second listener means
            // declining just closes the dialog.
            Utilities.dialog(this, "Send email now?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    emailQuote(isEuQuote);
                }
            }, null);
        }
    }

    @Override
    public void updateUI(Integer key, Map<String, ?> map) {
        super.updateUI(key, map);
        // The result text is read for every key, before the key is checked.
        String result = map.get("result").toString();
        try {
            // 312:SaveQuote with SendEmail
            if (key == 312) {
                // Progress is stopped before any status check so it is cleared on every outcome of
                // this request.
                stopProgress();
                if (TaskResult.OK.equals(map.get("status"))) {
                    JSONObject obj = new JSONObject(result);
                    // The status is compared case-insensitively; the "data" field is passed on as
                    // a raw JSON string under "JsonData".
                    if (obj.getString("status").equalsIgnoreCase("success")) {
                        String quote = obj.getString("data");

                        Intent intent = new Intent(EmailQuoteActivity.this, QuoteSavedActivity.class);
                        intent.putExtra("fromEmailQuote", true);
                        intent.putExtra("JsonData", quote);
                        startActivity(intent);
                    } else {
                        String errorMessage = obj.getString("errorMessage");
                        // An empty errorMessage falls back to a generic server message; a missing
                        // field throws and is only printed by the catch below.
                        showBusinessError(StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
                    }
                } else if (TaskResult.FAILED.equals(map.get("status"))) {
                    showBusinessError(result);
                } else if (TaskResult.CANCELLED.equals(map.get("status"))) {
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                } else {
                    // Any other status shows an error without closing the page, unlike the
                    // business-error path.
                    Utilities.showErr(EmailQuoteActivity.this, result);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * After the user dismisses the error, the page is closed as well.
     */
    private void showBusinessError(String errorMessage) {
        Utilities.showErr(EmailQuoteActivity.this, errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                EmailQuoteActivity.this.onBackPressed();// close current page
            }
        });
    }

    private void emailQuote(String isEuQuote) {
        // A copy of the PO form's parameters in TempData, so a second send does not repeat these.
        ArrayList parameters = new ArrayList(TempData.tempUpdatePoInfoParameter);
        if (parameters != null) {

            String ccToSender = "N";
            // The checkbox is read at send time, so a change after confirming a previous send
            // applies to the next one.
            if (ccSender.isChecked()) {
                ccToSender = "Y";
            }


            parameters.add(new BasicNameValuePair("ccToSender", ccToSender));
            parameters.add(new BasicNameValuePair("isEuQuote", isEuQuote));
            // Read again from the field and trimmed the same way as in the validation step.
            parameters.add(new BasicNameValuePair("receiver", etReceiver.getText().toString().trim()));// Required
            parameters.add(new BasicNameValuePair("isSendMail", "Y"));
            // Key 312 is the value updateUI looks for when the reply arrives.
            startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
                    312,
                    Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=saveQuote",
                    parameters, this));
        }
    }
}
