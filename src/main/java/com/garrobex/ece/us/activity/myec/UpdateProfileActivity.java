/*
 * Lets the user edit their contact details (name, email, title, phone, fax), prefilled from the
 * first billing contact in UserData.userInfo. Submit trims and validates the fields, keeps them in
 * the m-prefixed fields and posts them as request code 903, whose reply updateUI handles. On
 * success, once the user taps OK, the saved values replace the first stored billing contact and
 * the screen finishes with RESULT_OK.
 */
package com.garrobex.ece.us.activity.myec;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.EditTextWithCleanBtn;
import com.garrobex.ece.us.vo.BillingContactsEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

public class UpdateProfileActivity extends MyActivity {
	private EditTextWithCleanBtn userName, email, titleMess, phone, fax;
	private TextView submit;
	/**
	 * Trimmed values captured at submit; the success dialog in updateUI reads them later to
	 * rebuild the stored contact.
	 */
	private String mUserName, mEmail, mTitleMess, mPhone, mFax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_profile);
		LinearLayout menu = (LinearLayout) findViewById(R.id.leftInHeaderView);
		menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Update Profile");

		userName = (EditTextWithCleanBtn) findViewById(R.id.userName);
		email = (EditTextWithCleanBtn) findViewById(R.id.email);
		titleMess = (EditTextWithCleanBtn) findViewById(R.id.titleMess);
		phone = (EditTextWithCleanBtn) findViewById(R.id.phone);
		fax = (EditTextWithCleanBtn) findViewById(R.id.fax);
		
		// Only the first billing contact is shown; with none, the fields start empty.
		BillingContactsEntity[] billConEntUser = UserData.userInfo.getBillingContacts();
		if(billConEntUser!=null&&billConEntUser.length>0){
			BillingContactsEntity billConEnt = billConEntUser[0];
			userName.setText(billConEnt.getContactName());
			email.setText(billConEnt.getEmail());
			titleMess.setText(billConEnt.getTitle());
			phone.setText(billConEnt.getPhone());
			fax.setText(billConEnt.getFax());
		}
		// Records the replaced and inserted character counts of each edit and passes them with the
		// new text to StringUtil.formatContactPhone after every change.
		phone.addTextChangedListener(new TextWatcher() {
			int mcount;
			int mbefore;

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				mcount = count;
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
				mbefore = count;
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String charSequence = editable.toString();
				StringUtil.formatContactPhone(phone, charSequence, mcount, mbefore);
			}
		});
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mUserName = userName.getText().toString().trim();
				mEmail = email.getText().toString().trim();
				mTitleMess = titleMess.getText().toString().trim();
				mPhone = phone.getText().toString().trim();
				mFax = fax.getText().toString().trim();
					
					// Checks run in the order name, email, phone, then email format; the first
					// failure warns and stops. Title and fax may be empty.
					if("".equals(mUserName)){
						Utilities.showWarn(UpdateProfileActivity.this, "Name is required");
						return;
					}
					
					if("".equals(mEmail)){
						Utilities.showWarn(UpdateProfileActivity.this, "Email is required");
						return;
					}
					
					if("".equals(mPhone)){
						Utilities.showWarn(UpdateProfileActivity.this, "Phone is required");
						return;
					}
					
					if(!StringUtil.isEmail(mEmail)){
						Utilities.showWarn(UpdateProfileActivity.this, "Invalid email");
						return;
					}
					
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("contactName", mUserName));
					params.add(new BasicNameValuePair("email", mEmail));
					params.add(new BasicNameValuePair("contactTitle", mTitleMess));
					params.add(new BasicNameValuePair("phone", mPhone));
					params.add(new BasicNameValuePair("fax", mFax));
					// The reply comes back to updateUI as action 903.
					Cancelable request = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(903, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=updateResellerContact", params, UpdateProfileActivity.this);
					startProgress(request);
			}
		});
	}

	@Override
	public void updateUI(Integer action, Map<String, ?> result) {
		super.updateUI(action, result);
		String items = result.get("result").toString();

		try {
			switch (action) {
				case 903:
					stopProgress();
					if (TaskResult.OK.equals(result.get("status"))) {
						JSONObject jsonSingle = new JSONObject(items);
						if (jsonSingle.getString("status").equalsIgnoreCase("success")) {
							// Storing the contact and finishing with RESULT_OK happen only when
							// the user dismisses the success dialog.
							Utilities.showSuccessWithOK(UpdateProfileActivity.this, jsonSingle.getString("data"), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialogFace, int which) {
									dialogFace.dismiss();
									BillingContactsEntity billConEnt = new BillingContactsEntity();
									billConEnt.setContactName(mUserName);
									billConEnt.setEmail(mEmail);
									billConEnt.setPhone(mPhone);
									billConEnt.setTitle(mTitleMess);
									billConEnt.setFax(mFax);
									// The new entity is written into slot 0 of the array from
									// getBillingContacts; if that array is null or empty nothing
									// is stored, though the screen still returns RESULT_OK.
									BillingContactsEntity[] billConEnts=UserData.userInfo.getBillingContacts();
									if(billConEnts !=null&&billConEnts.length>0){
										billConEnts[0]=billConEnt;
									}
									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									UpdateProfileActivity.this.finish();
								}
							});
						} else {
							String errorMessage = jsonSingle.getString("errorMessage");
							// An empty errorMessage falls back to a generic text; a cancelled
							// request shows a toast and any other failure an error dialog.
							Utilities.showErr(UpdateProfileActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error." : errorMessage);
						}
					} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
						Toast.makeText(UpdateProfileActivity.this, items, Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(UpdateProfileActivity.this, items);
					}
					break;
			}
		} catch (Exception e) {
			// A malformed reply is only logged; progress is already stopped and the screen stays
			// open for another try.
			e.printStackTrace();
		}
	}
}
