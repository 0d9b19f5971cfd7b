/*
 * Collects the old, new and confirm passwords, checks them locally, and posts the old and new
 * values to the changePassword endpoint under request flag 800. The reply comes back through
 * updateUI with the same flag. On a success status, newPW, which the click handler set, is written
 * into the re-login data and the form is cleared. On failure or cancel, the server or transport
 * message is shown instead.
 */
package com.garrobex.ece.us.activity.myec;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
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
import com.garrobex.ece.us.tool.myui.EditTextWithCleanBtn;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChangePasswordActivity extends MyActivity {

	private EditTextWithCleanBtn oldPassword;

	private EditTextWithCleanBtn newPassword;

	private EditTextWithCleanBtn confirmPassword;

	private TextView submit;

	/**
	 * These hold the trimmed field values from the last submit. newPW must survive until updateUI
	 * runs, because the success branch reads it rather than the text field.
	 */
	private String oldPW;

	private String newPW;

	private String confirmPW;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.change_password);

		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Change Password");

		oldPassword = (EditTextWithCleanBtn) findViewById(R.id.oldPassword);
		newPassword = (EditTextWithCleanBtn) findViewById(R.id.newPassword);
		confirmPassword = (EditTextWithCleanBtn) findViewById(R.id.confirmPassword);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming first means a field holding only spaces counts as empty and gets the
				// "enter all" warning.
				oldPW = oldPassword.getText().toString().trim();
				newPW = newPassword.getText().toString().trim();
				confirmPW = confirmPassword.getText().toString().trim();
				if("".equals(oldPW) || "".equals(newPW) || "".equals(confirmPW)){
					Utilities.showWarn(ChangePasswordActivity.this, "Please enter all the information");
				}else{
					boolean flag = StringUtil.checkPassword(newPW);
					// The checks run in a fixed order: the format rule, then the length, then
					// differs from old, then matches confirm. For example, "ab12" fails on length
					// with the changePssNote warning before the other checks are reached.
					if (flag && newPW.length() >= 6) {
						if (!oldPW.equals(newPW)) {
							if(newPW.equals(confirmPW)){
								List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();
								requestParams.add(new BasicNameValuePair("oldPassword", oldPW));
								requestParams.add(new BasicNameValuePair("newPassword", newPW));
								// Flag 800 is what updateUI switches on. The returned handle goes
								// to startProgress, and stopProgress in updateUI ends it.
								Callback.Cancelable handle = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(
										800, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=changePassword",
										requestParams, ChangePasswordActivity.this);
								startProgress(handle);
							} else {
								Utilities.showWarn(ChangePasswordActivity.this, "New passwords did not match. Please reenter.");
							}
						} else {
							Utilities.showWarn(ChangePasswordActivity.this, "New password and old password cannot be the same");
						}
						
					}else{
						Utilities.showWarn(ChangePasswordActivity.this, getResources().getString(R.string.changePssNote));
					}
					
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// This hides the soft keyboard only when a focused view with a window token exists, so it
		// doesn't hang over the previous screen.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	@Override
	public void updateUI(Integer requestFlag, Map<String, ?> reqResult) {
		super.updateUI(requestFlag, reqResult);
		// "result" carries the body on OK, and the text shown on cancel or error otherwise.
		String data = reqResult.get("result").toString();
		switch (requestFlag) {
		case 800:
			try {
				stopProgress();
				if (TaskResult.OK.equals(reqResult.get("status"))) {
					JSONObject rootJson = new JSONObject(data);
					String status = rootJson.getString("status");
					// The server's own status lives inside the body and is compared
					// case-insensitively.
					if (status.equalsIgnoreCase("success")) {
						String msg = rootJson.getString("data");
						Utilities.showSuccess(this, msg);
						// the silent sign-in must use the new password
						UserData.getReLoginData(this).put("reseller".equals(UserData.reLoginData.get("retpey")) ? "password" : "meppassword", newPW);
						// The save runs right after the put, so it sees the new password.
						UserData.saveReLoginData(this, null);
						// Clearing the form after success means another change must start from the
						// new password.
						oldPassword.setText("");
						newPassword.setText("");
						confirmPassword.setText("");
					} else {
						String errorMessage = rootJson.getString("errorMessage");
						if (StringUtil.isEmpty(errorMessage)) {
							errorMessage = "The server error.";
						}
						Utilities.showErr(this, errorMessage);
					}

				} else if (TaskResult.CANCELLED.equals(reqResult.get("status"))) {
					Toast.makeText(this, data, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, data);
				}
			} catch (Exception e) {
				// A missing JSON key lands here and is only printed. stopProgress already ran
				// first, so the spinner still ends.
				e.printStackTrace();
			}
			break;
		}
	}
}
