/*
 * Shows the signed-in account's user, customer, sales rep, first billing contact, bill-to address
 * and sold-to address from UserData.userInfo, refilling every field in onResume. Multi-part fields
 * are built by join, which drops empty parts so no blank lines or stray separators appear. Buttons
 * open the profile, customer-number and credit screens. The customer-number entry is shown only
 * for proxy sign-ins, and the credit entry only for users with the view-credit right.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.myec.UpdateProfileActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.BillToInfoEntity;
import com.garrobex.ece.us.vo.BillingContactsEntity;
import com.garrobex.ece.us.vo.SoldToInfoEntity;
import com.garrobex.ece.us.vo.UserInfoVo;

/**
 * Account information of the signed-in customer, read from UserData.userInfo, with the entries to
 * update the contact, change the customer number (sales rep proxy login) and see the credit.
 */
public class UserInfoActivity extends MyActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_user_info);
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Account Information");

		findViewById(R.id.updateProfile).setOnClickListener(this);
		findViewById(R.id.changeCustNo).setOnClickListener(this);
		// The three entries share onClick, which tells them apart by view id.
		findViewById(R.id.creditInfo).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on each return, as the profile screen edits the contact in UserData.
		UserInfoVo user = UserData.userInfo;
		// With no user info the fields keep their layout text, and both optional entries keep
		// their layout visibility.
		if (user == null) {
			return;
		}
		setText(R.id.infoUserName, user.getUserName());
		setText(R.id.infoEmail, user.getEmail());
		setText(R.id.infoCustNo, user.getCustNo());
		setText(R.id.infoCustName, user.getCustName());
		setText(R.id.infoSalesRep, join("\n", user.getSalesRepName(), user.getSalesRepEmail(), user.getSalesRepPhone()));

		String contact = "";
		BillingContactsEntity[] contacts = user.getBillingContacts();
		if (contacts != null && contacts.length > 0) {
			// Only the first billing contact is shown.
			contact = join("\n", contacts[0].getContactName(), contacts[0].getTitle(), contacts[0].getEmail(), contacts[0].getPhone());
		}
		setText(R.id.infoContact, contact);

		BillToInfoEntity billTo = user.getBillToInfo();
		String billToText = "";
		if (billTo != null) {
			// Example: city Springfield, state IL and an empty zip give IL from the inner join and
			// Springfield, IL as the city line; a missing address2 adds no blank line.
			billToText = join("\n", billTo.getLocName1(), billTo.getAddress1(), billTo.getAddress2(),
					join(", ", billTo.getCity(), join(" ", billTo.getState(), billTo.getZipCode())), billTo.getCountry());
		}
		setText(R.id.infoBillTo, billToText);

		SoldToInfoEntity soldTo = user.getSoldToInfo();
		String soldToText = "";
		if (soldTo != null) {
			soldToText = join("\n", soldTo.getLocName1(), soldTo.getAddress1(), soldTo.getAddress2(),
					join(", ", soldTo.getCity(), join(" ", soldTo.getState(), soldTo.getZipCode())), soldTo.getCountry());
		}
		setText(R.id.infoSoldTo, soldToText);

		// Only a sales rep signed in for a customer can switch the customer number.
		findViewById(R.id.changeCustNo).setVisibility(UserData.isProxy ? View.VISIBLE : View.GONE);
		// Missing rights hide the credit entry.
		findViewById(R.id.creditInfo).setVisibility(
				user.getRights() != null && user.getRights().isCanViewCredit() ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null value is shown as empty text, so a field never keeps text from an earlier fill.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	// joins the non-empty parts
	private String join(String separator, String... parts) {
		// Each part is trimmed, and the separator goes only between two kept parts, so an empty
		// string comes back when every part is empty.
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!StringUtil.isEmpty(part)) {
				if (sb.length() > 0) {
					sb.append(separator);
				}
				sb.append(part.trim());
			}
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.updateProfile:
				startActivity(new Intent(this, UpdateProfileActivity.class));
				break;
			case R.id.changeCustNo:
				// ChangeCustNoActivity opens a new account screen once the number is changed.
				startActivity(new Intent(this, ChangeCustNoActivity.class));
				finish();
				break;
			case R.id.creditInfo:
				startActivity(new Intent(this, CreditInfoActivity.class));
				break;
		}
	}
}
