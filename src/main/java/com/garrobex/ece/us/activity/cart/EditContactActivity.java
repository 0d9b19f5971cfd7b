/*
 * Lets the user pick a ship-to contact from a list handed over by the caller, or type one in, then
 * checks the name, phone and email and returns the entered contact to the caller. onCreate reads
 * the intent extras, builds contactNames in the same order as contactList, and finds the index of
 * the incoming contact by case-insensitive name. initControl wires the views and buttons, and
 * resetControl copies selectedShipToContactForSubmit into the fields. Choosing from the list
 * dialog updates selectedIndex and the selected contact, then reruns resetControl. Submit puts a
 * new contact under "SelectedContact" on the launching intent with RESULT_OK and closes the page.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;

import java.util.ArrayList;
import java.util.List;

public class EditContactActivity extends MyActivity {
	private FormatPhoneView phone;
	private EditText contactName, email;
	private TextView shipToContact;
	private LinearLayout shipToContactView;
	private ImageView shipToContactViewSeperator;
	/**
	 * Stays false unless the caller passes "ShipToEmailRequired", so by default the email hint
	 * reads optional and an empty email is accepted.
	 */
	private boolean shipToEmailRequired = false;
	private List<ContactInPoDataEntity> contactList = new ArrayList<ContactInPoDataEntity>();
	private ContactInPoDataEntity selectedShipToContactForSubmit;// ShipTo contact selected; main data source for updating the UI

	/**
	 * Holds the name at the same position as each entry in contactList, so an index picked in the
	 * dialog can be used directly on contactList.
	 */
	private ArrayList<String> contactNames = new ArrayList<String>();
	/**
	 * -1 means no entry is preselected; the value is handed to the list dialog as its checked row.
	 */
	private int selectedIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_contact);
		MyApplication.getInstance().addActivity(this);
		try {

			if (getIntent().hasExtra("ShipToEmailRequired")) {
				shipToEmailRequired = getIntent().getBooleanExtra("ShipToEmailRequired", false);
			}

			if (getIntent().hasExtra("ContactList")) {
				contactList = (List<ContactInPoDataEntity>) getIntent().getSerializableExtra("ContactList");
			}

			if (getIntent().hasExtra("SelectedContact")) {
				selectedShipToContactForSubmit = (ContactInPoDataEntity) getIntent().getSerializableExtra("SelectedContact");
			}

			// Get contact list and transform it to string list as data source of list dialog
			int i = 0, size = contactList.size();
			if (size > 0) {
				for (i = 0; i < size; i++) {
					ContactInPoDataEntity temp = contactList.get(i);

					// The loop does not break, so when several names match the last one wins: with
					// names "Ann" and "ann" and a selected "ANN", selectedIndex ends as 1.
					if (selectedShipToContactForSubmit != null
							&& !StringUtil.isEmpty(selectedShipToContactForSubmit.contactName)
							&& !StringUtil.isEmpty(temp.contactName)
							&& selectedShipToContactForSubmit.contactName.equalsIgnoreCase(temp.contactName)) {
						selectedIndex = i;
					}

					// Null or empty names are still added so positions stay aligned with
					// contactList.
					contactNames.add(temp.contactName);
				}
			}

		} catch (Exception e) {
			// Any failure while reading extras is only printed; the finally block still builds the
			// screen from whatever fields were set by then.
			e.printStackTrace();
		} finally {
			initNaviBar();// init title bar
			// Must run before resetControl, because resetControl writes into the views that
			// initControl looks up.
			initControl();// after initial, reset will update all ui
			resetControl();// update ui
		}
	}

	@Override
	public void onBackPressed() {
		// Hides the soft keyboard before leaving; back, cancel, the header button and submit all
		// close the page through this method.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), 0);
		}
		super.onBackPressed();
	}

	private void initNaviBar() {
		((LinearLayout) findViewById(R.id.leftInHeaderView))
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				});
		((TextView) findViewById(R.id.title)).setText(getResources().getString(
				R.string.shipToContact));
	}

	private void initControl() {
		shipToContactViewSeperator = (ImageView) findViewById(R.id.shipToContactViewSeperator);

		shipToContactView = (LinearLayout) findViewById(R.id.shipToContactView);
		shipToContactView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// With no names, tapping does nothing.
				if (contactNames.size() > 0) {
					Utilities
							.showListDialog(
									EditContactActivity.this,
									EditContactActivity.this.getResources().getString(R.string.shipToContact),
									contactNames,
									selectedIndex,
									false,
									new Utilities.OnSelectInListDialogListener() {

										@Override
										public void onSelect(int index) {
											selectedIndex = index;
											// Replacing the selected contact makes resetControl
											// overwrite the typed name and email with the picked
											// contact's values.
											selectedShipToContactForSubmit = contactList.get(selectedIndex);
											resetControl();
										}
									});

				}
			}
		});

		shipToContact = (TextView) findViewById(R.id.shipToContact);
		contactName = (EditText) findViewById(R.id.contactName);
		email = (EditText) findViewById(R.id.email);

		// Only sets the hint; the actual requirement is checked on submit.
		if (shipToEmailRequired) {
			email.setHint(this.getResources().getString(R.string.required));
		} else {
			email.setHint(this.getResources().getString(R.string.optional));
		}

		phone = (FormatPhoneView) findViewById(R.id.phone);

		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				// Both values are trimmed, so a name of only spaces counts as empty.
				String contactNameValue = contactName.getText().toString().trim();
				String emailAddress = email.getText().toString().trim();

				// 规则：如果“Contact Person”输入框为空则弹出提示“Contact name is required”

				if ("".equals(contactNameValue)) {
					Utilities.showWarn(EditContactActivity.this,
							"Contact name is required");
					return;
				}

				// 规则：如果“Phone”输入框为空则弹出提示“{错误信息}”
				String phoneChekResult = phone.checkPhoneInvalid();
				if (!StringUtil.isEmpty(phoneChekResult)) {
					Utilities
							.showWarn(EditContactActivity.this, phoneChekResult);
					return;
				}

				// 规则：如果“Email”为配置且输入框为空则弹出提示“Email is required”
				if (shipToEmailRequired && "".equals(emailAddress)) {
					Utilities.showWarn(EditContactActivity.this,
							"Email is required");
					return;
				}

				// 规则：如果“Email”输入框不为空且email地址不正确则弹出提示“Email is invalid”
				if (emailAddress.trim().length() > 0) {
					if (!StringUtil.isEmail(emailAddress)) {
						Utilities.showWarn(EditContactActivity.this,
								"Email is invalid");
						return;
					}
				}

				// Reuses the launching intent, so its other extras travel back with the result and
				// "SelectedContact" is replaced.
				Intent intent = getIntent();
				ContactInPoDataEntity contact = new ContactInPoDataEntity();
				contact.contactName = contactNameValue;
				contact.phone = phone.getPhone();
				contact.email = emailAddress;
				intent.putExtra("SelectedContact", contact);
				setResult(Activity.RESULT_OK, intent);
				// The result set above is delivered when this call finishes the activity.
				onBackPressed();

			}
		});
	}

	private void resetControl() {
		// hide shipToContact view if contact list is empty
		if (contactList != null && contactList.size() == 0) {
			shipToContactView.setVisibility(View.GONE);
			shipToContactViewSeperator.setVisibility(View.GONE);
		} else {
			shipToContactView.setVisibility(View.VISIBLE);
			shipToContactViewSeperator.setVisibility(View.VISIBLE);
		}

		// Without a selected contact the fields keep whatever they hold.
		if (selectedShipToContactForSubmit != null) {
			if (!StringUtil
					.isEmpty(selectedShipToContactForSubmit.contactName)) {
				shipToContact.setText(selectedShipToContactForSubmit.contactName);
				contactName.setText(selectedShipToContactForSubmit.contactName);
			} else {
				shipToContact.setText("");
				contactName.setText("");
			}

			// An empty phone leaves the phone view unchanged, while name and email are cleared.
			if (!StringUtil.isEmpty(selectedShipToContactForSubmit.phone)) {
				phone.resetPhone(selectedShipToContactForSubmit.phone);
			}
			if (!StringUtil.isEmpty(selectedShipToContactForSubmit.email)) {
				email.setText(selectedShipToContactForSubmit.email);
			} else {
				email.setText("");
			}
		}
	}

}
