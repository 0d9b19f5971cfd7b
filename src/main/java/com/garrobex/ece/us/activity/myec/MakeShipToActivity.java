/*
 * Screen for creating, editing or deleting a ship-to address. When it is started with a "location"
 * extra it is in edit mode: the fields are prefilled and the update and delete buttons are shown.
 * Otherwise it shows the create buttons. onCreate must run its steps in order: build the country
 * lists, load the state lists for the current country, bind the views, then fill them, because
 * each step reads what the one before it set up. City, state and zip come from a search screen and
 * are kept in address. submit posts with task code 802 and delete posts with 804, and updateUI
 * handles both replies and returns a typed result to the caller.
 */
package com.garrobex.ece.us.activity.myec;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.DataParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;
import com.garrobex.ece.us.vo.AddressVo;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class MakeShipToActivity extends MyActivity {
	private static final String TAG = "GoogleMap";
	private static final String GoogleMapUriPrefix = "geo:0,0?q=";
	private static final String GoogleMapPrefix = "https://www.google.com/maps/place/";

	private static final String US = "US";
	private static final String USName = "UNITED STATES";
	private static final String CA = "CA";
	private static final String CAName = "CANADA";

	/**
	 * Compared against TempData.countryType to choose a default country when neither the entry nor
	 * anything else supplies one.
	 */
	private static final String packCountryUS = "PackageUS";
	private static final String packCountryCA = "PackageCA";

	private TextView title;
	
	/**
	 * Parallel lists: the code and name at the same index belong together, and the country
	 * dialog's selected index is used to read countryCode.
	 */
	private ArrayList<String> countryCode = new ArrayList<String>();
	private ArrayList<String> countryName = new ArrayList<String>();

	/**
	 * Parallel state lists, cleared and refilled by resetStateDataByCountryCode whenever the
	 * country changes; they stay empty for any country other than US or CA.
	 */
	private ArrayList<String> listStateName = new ArrayList<String>();// State
																		// Name
																		// Data
	private ArrayList<String> listStateCode = new ArrayList<String>();// State
																		// Code
																		// Data

	private LinearLayout createBtns, editBtns; 
	private EditText companyName, address1, address2;
	private EditText name, email;
	private FormatPhoneView phone;

	/**
	 * The m-prefixed fields are filled by submit and read again by the 802 success handler, so
	 * that handler copies exactly the values that were sent.
	 */
	private String maddress1, maddress2; 

	private TextView city, state, zipCode;
	private String mcity, mcountry, mname, memail, mphoneNo, mstate, mzipcode;

	private TextView country;
	private String mcompanyName;
	/**
	 * City, state and zip chosen on the search screen, or taken from the edited entry; null means
	 * none is chosen, and when set it takes precedence over the text views in submit.
	 */
	private AddressVo address;
	/**
	 * The entry being edited; null means create mode, and almost every branch in this screen
	 * switches on that.
	 */
	private ContactInPoDataEntity location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.addshipto);

		if (getIntent().hasExtra("location")) {
			location = (ContactInPoDataEntity) getIntent().getSerializableExtra("location");
		}

		initAddressDatas();
		initNaviBar();
		initControl();
		resetControl();
	}

	/**
	 * When Config.CountryOnlySupportUSAndCA is set, only US and CA are offered; otherwise the two
	 * resource arrays are copied, and they must stay the same length and order for the index
	 * pairing to hold.
	 */
	private void initAddressDatas() {
		if (Config.CountryOnlySupportUSAndCA) {
			countryCode.add(US);
			countryCode.add(CA);
			countryName.add(USName);
			countryName.add(CAName);
		} else {
			String[] codes = getResources().getStringArray(R.array.countryCode);
			String[] names = getResources().getStringArray(R.array.countryName);
			for (String code : codes) {
				countryCode.add(code);
			}

			for (String name : names) {
				countryName.add(name);
			}
		}

		// Only city, state and zip are copied, so the search screen opens on the current values
		// and resetAddressControl can show them.
		if (location != null) {
			address = new AddressVo();
			address.setCity(location.city);
			address.setState(location.state);
			address.setZipCode(location.zipCode);
			mcountry = location.country;
		}

		// Example: with no entry and TempData.countryType equal to "PackageCA", mcountry becomes
		// "CA" and the province lists are loaded next.
		if (StringUtil.isEmpty(mcountry)) {
			if (TempData.countryType.equals(packCountryUS)) {
				mcountry = US;
			} else if (TempData.countryType.equals(packCountryCA)) {
				mcountry = CA;
			}
		}
		resetStateDataByCountryCode();
	}

	/**
	 * The comparison ignores case, so "us" loads the same US state arrays as "US". Clearing first
	 * keeps a previous country's states from mixing in.
	 */
	private void resetStateDataByCountryCode() {
		listStateCode.clear();
		listStateName.clear();
		if (mcountry.equalsIgnoreCase(US)) {
			String[] codes = getResources().getStringArray(R.array.state);
			String[] names = getResources().getStringArray(
					R.array.USStateName);
			for (String code : codes) {
				listStateCode.add(code);
			}

			for (String name : names) {
				listStateName.add(name);
			}

		} else if (mcountry.equalsIgnoreCase(CA)) {
			String[] codes = getResources().getStringArray(R.array.province);
			String[] names = getResources().getStringArray(
					R.array.CAStateName);
			for (String code : codes) {
				listStateCode.add(code);
			}

			for (String name : names) {
				listStateName.add(name);
			}
		}
	}

	private void initNaviBar() {
		LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen without setting a result.
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);

		if (location != null) {
			title.setText("Update Address");
		} else {
			title.setText("Create New Address");
		}
	}

	public void initControl() {  
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
		// Together with requesting focus on touch, this lets a tap on the empty scroll area take
		// focus away from the text fields. Returning false lets the scroll view still handle the
		// touch itself.
		scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
		scrollView.setFocusable(true);
		scrollView.setFocusableInTouchMode(true);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.requestFocusFromTouch();
				return false;
			}
		});

		companyName = (EditText) findViewById(R.id.companyName);
		address1 = (EditText) findViewById(R.id.address1);
		address2 = (EditText) findViewById(R.id.address2);

		name = (EditText) findViewById(R.id.name);
		email = (EditText) findViewById(R.id.email);
		phone = (FormatPhoneView) findViewById(R.id.phone);

		city = (TextView) findViewById(R.id.city);
		state = (TextView) findViewById(R.id.state);
		zipCode = (TextView) findViewById(R.id.zipCode);

		//Select Address Control
		findViewById(R.id.addressMoreView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current country goes along so the search is limited to it. The reply is read
				// in onActivityResult, and the request code 14 used here must match the one
				// checked there.
				Intent intent = new Intent(MakeShipToActivity.this,SearchZipCodeActivity.class);
				intent.putExtra("CountryCode",mcountry);
				if(address != null){
					intent.putExtra("Address",address);
				}
				startActivityForResult(intent, 14);
			}
		});

		country = (TextView) findViewById(R.id.country);
		findViewById(R.id.countryView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays -1 when no country is set or the code is not in countryCode, and that
				// value is passed to the dialog as the preselected index.
				int defaultIdx = -1;
				if (!StringUtil.isEmpty(mcountry)) {
					for (int i = 0; i < countryCode.size(); i++) {
						if (countryCode.get(i).equalsIgnoreCase(
								mcountry.trim())) {
							defaultIdx = i;
							break;
						}
					}
				}

				Utilities.showListDialog(
						MakeShipToActivity.this, "Country",
						countryName, defaultIdx, false,
						new Utilities.OnSelectInListDialogListener() {

							@Override
							public void onSelect(int selectIdex) {
								String selectedCountryCode = countryCode.get(selectIdex);
								// Only a real change resets the state lists and clears address,
								// because city, state and zip picked for the old country no longer
								// apply. Example: with mcountry "US", picking CAName gives "CA",
								// the province lists load, and the city, state and zip views are
								// blanked.
								if (mcountry == null|| !mcountry.trim().equalsIgnoreCase(selectedCountryCode)) {
									mcountry = selectedCountryCode;
									//changing country
									resetStateDataByCountryCode();// reset state list data
									String resultValue = DataParserUtil.getNameFromCode(
											mcountry, countryName,countryCode);
									if (countryName != null) {
										country.setText(resultValue);
									} else {
										country.setText(mcountry);
									}
									//清空address
									address = null;
									resetAddressControl();
								}
							}
						});
			}
		});

		createBtns = (LinearLayout) findViewById(R.id.createBtns);
		editBtns = (LinearLayout) findViewById(R.id.editBtns);

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both submit and update call submit(), which picks the create or update endpoint
				// by whether location is set.
				submit();

			}
		});

		findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});

		findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation before posting. location is set here because the delete
				// button sits in editBtns, which resetControl only shows in edit mode.
				Utilities.dialog(
						MakeShipToActivity.this,
						getString(R.string.deleteShipTo),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
								paramsList.add(new BasicNameValuePair("locNo",
										location.locNo));
								Callback.Cancelable requestHandle = XUtilsHttpRequestTool
										.getInstance(
												getApplicationContext())
										.httpPostRequst(
												804,
												Config.httpsUrls
														+ "/ec-mobile-new/mobile/cart.do?method=deleteShiptoAddress",
												paramsList,
												MakeShipToActivity.this);
								// The progress indicator stays up until updateUI calls
								// stopProgress for task 804.
								startProgress(requestHandle);
							}
						}, null);
			}
		});
	}

	/**
	 * Runs after initControl, since it writes into the views bound there, and after
	 * initAddressDatas, since it looks up names in the country and state lists.
	 */
	private void resetControl() {
		if (location != null) {
			createBtns.setVisibility(View.GONE);
			editBtns.setVisibility(View.VISIBLE);
			
			companyName.setText(location.locName1);
			address1.setText(location.address1);
			address2.setText(location.address2);

			name.setText(location.contactName);
			email.setText(location.email);
			// The formatted phone view is only reset when the entry has a phone, so an empty value
			// leaves the view's default.
			if (!StringUtil.isEmpty(location.phone)) {
				phone.resetPhone(location.phone);
			}
			//Address Data
			resetAddressControl();

			String resultValue = DataParserUtil.getNameFromCode(mcountry, countryName, countryCode);
			if (resultValue != null) {
				country.setText(resultValue);
			}
		} else {
			createBtns.setVisibility(View.VISIBLE);
			editBtns.setVisibility(View.GONE);
			//Country Default 
			String resultValue = DataParserUtil.getNameFromCode( mcountry, countryName,countryCode);
			if (resultValue != null) {
				country.setText(resultValue);
			}
		}

	} 

	/**
	 * Shows the state's display name when the code is found in the current state lists, and falls
	 * back to the raw state value when it is not, for example for a country whose lists are empty.
	 */
	private void resetAddressControl() {
		if(address != null){
			city.setText(address.getCity());
			String resultValue = DataParserUtil.getNameFromCode(address.getState(), listStateName, listStateCode);
			if (resultValue != null) {
				state.setText(resultValue);
			}else {
				state.setText(address.getState());
			}
			zipCode.setText(address.getZipCode());
		}else {
			city.setText("");
			state.setText("");
			zipCode.setText("");
		}
	}

	/**
	 * The first check that fails shows a warning and stops, so the user sees one problem at a
	 * time. City, state and zip come from address when it is set. Otherwise they come from the
	 * text views, and the displayed state name is turned back into its code.
	 */
	public void submit() {

		mcompanyName = companyName.getText().toString().trim();
		maddress1 = address1.getText().toString().trim();
		maddress2 = address2.getText().toString().trim();
		
		if (address != null) {
			mcity = address.getCity();
			mstate = address.getState();
			mzipcode = address.getZipCode();
		}else {
			mcity = city.getText().toString().trim();
			String resultValue =  state.getText().toString(); 
			if(!StringUtil.isEmpty(resultValue)){
				mstate = DataParserUtil.getCodeFromName(resultValue,listStateName,listStateCode);
			}
			mzipcode = zipCode.getText().toString().trim();
		}

		mname = name.getText().toString().trim();
		memail = email.getText().toString().trim();
		mphoneNo = phone.getPhone();

		if ("".equals(mcompanyName)) {
			Utilities.showWarn(MakeShipToActivity.this, "Location Name is required");
			return;
		}

		if ("".equals(maddress1)) {
			Utilities.showWarn(MakeShipToActivity.this, "Street Address1 is required");
			return;
		}
		if ("".equals(mcity)) {
			Utilities.showWarn(MakeShipToActivity.this, "City is required");
			return;
		}
		if ("".equals(mstate)) {
			Utilities.showWarn(MakeShipToActivity.this, "State/Prov is required");
			return;
		}
		if ("".equals(mzipcode)) {
			Utilities.showWarn(MakeShipToActivity.this,
					"Postal/Zip Code is required");
			return;
		}
		if ("".equals(mcountry)) {
			Utilities.showWarn(MakeShipToActivity.this, "Country is required");
			return;
		}
		if ("".equals(mname)) {
			Utilities.showWarn(MakeShipToActivity.this, "Contact Name is required");
			return;
		}
		// The postal format is only checked for the exact string "CA". Example: a CA address with
		// zip "12345" fails checkCAZip and is rejected here.
		if (!"".equals(mzipcode) && CA.equals(mcountry)
				&& !StringUtil.checkCAZip(mzipcode)) {
			Utilities.showWarn(MakeShipToActivity.this, "Invalid Zip/Postal");
			return;
		}
		// Email is optional and is only checked for format when it is not empty.
		if (!"".equals(memail) && !StringUtil.isEmail(memail)) {
			Utilities.showWarn(MakeShipToActivity.this, "Invalid email");
			return;
		}

		// checkPhoneInvalid returns a message to show, and an empty result means the phone passed.
		String phonecheckstr = phone.checkPhoneInvalid();
		if (!StringUtil.isEmpty(phonecheckstr)) {
			Utilities.showWarn(MakeShipToActivity.this, phonecheckstr);
			return;
		}

		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("companyName", mcompanyName));
		paramsList.add(new BasicNameValuePair("address1", maddress1));
		paramsList.add(new BasicNameValuePair("address2", maddress2));
		paramsList.add(new BasicNameValuePair("city", mcity));
		paramsList.add(new BasicNameValuePair("state", mstate));
		paramsList.add(new BasicNameValuePair("zip", mzipcode));
		paramsList.add(new BasicNameValuePair("country", mcountry));
		paramsList.add(new BasicNameValuePair("name", mname));
		paramsList.add(new BasicNameValuePair("email", memail));
		paramsList.add(new BasicNameValuePair("phoneNo", mphoneNo));
		Callback.Cancelable requestHandle = null;
		// An update sends the same fields plus locNo. Both endpoints use task code 802, so
		// updateUI handles them in one branch.
		if (location != null) {// update
			paramsList.add(new BasicNameValuePair("locNo", location.locNo));
			requestHandle = XUtilsHttpRequestTool
					.getInstance(getApplicationContext()).httpPostRequst(
							802,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/cart.do?method=updateShiptoAddress",
							paramsList, this);
		} else {// create
			requestHandle = XUtilsHttpRequestTool
					.getInstance(getApplicationContext()).httpPostRequst(
							802,
							Config.httpsUrls
									+ "/ec-mobile-new/mobile/cart.do?method=addShiptoAddress",
							paramsList, this);
		}
		startProgress(requestHandle);
	}

	/**
	 * Dispatches on the task code given at request time. In each case the "status" entry of data
	 * decides between parsing the JSON reply, showing a toast for a cancelled request, or showing
	 * resultStr as an error. An exception while parsing is only printed, after progress has
	 * already been stopped.
	 */
	@Override
	public void updateUI(Integer taskCode, Map<String, ?> data) {
		super.updateUI(taskCode, data);
		
		// Read before the switch, so every task code is expected to supply a "result" entry.
		String resultStr = data.get("result").toString();
		switch (taskCode) {
		case 804:
		{
			stopProgress();
			try {

				if (TaskResult.OK.equals(data.get("status"))) {

					JSONObject jsonObject = new JSONObject(resultStr);
					String status = jsonObject.getString("status");

					// A reply only counts as done when its own "status" is "success", compared
					// without case; any other value shows errorMessage, or a fixed text when it is
					// empty.
					if (status.equalsIgnoreCase("success")) {
						Utilities.showSuccessWithOK(
								MakeShipToActivity.this,
								jsonObject.getString("data"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
										Intent data = new Intent();
										Bundle bundle = new Bundle();
										// The caller tells a deletion from a save by this "type"
										// value.
										bundle.putString("type", "delete");
										data.putExtras(bundle);
										setResult(Activity.RESULT_OK, data); // 设置返回数据
										finish();
									}
								});

					} else {
						String errorMessage = jsonObject
								.getString("errorMessage");

						Utilities.showErr(
								MakeShipToActivity.this,
								StringUtil.isEmpty(errorMessage) ? "The server error."
										: errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					Toast.makeText(MakeShipToActivity.this, resultStr,
							Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(MakeShipToActivity.this,
							resultStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		case 802:
		{
			stopProgress();

			try {
				if (TaskResult.OK.equals(data.get("status"))) {
					JSONObject jsonObject = new JSONObject(resultStr);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						
						Utilities.showSuccessWithOK(MakeShipToActivity.this, jsonObject.getString("data"),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// In create mode a new entity is built here, so the caller
										// gets the saved address back. address2 is only
										// overwritten when it is not empty, so an edited entry
										// that had its address2 cleared keeps its old value.
										if (location == null) {
											location = new ContactInPoDataEntity();
										}
										location.locName1 = mcompanyName;
										location.address1 = maddress1;
										if (!StringUtil.isEmpty(maddress2)) {
											location.address2 = maddress2;
										}
										location.city = mcity;
										location.state = mstate;
										location.zipCode = mzipcode;
										location.country = mcountry;
										location.contactName = mname;
										location.email = memail;
										location.phone = mphoneNo;
										Intent data = new Intent();
										Bundle bundle = new Bundle();
										// "update" is sent for both a new and an edited address,
										// along with the full entity.
										bundle.putString("type", "update");
										bundle.putSerializable("location",location);
										data.putExtras(bundle);
										setResult(Activity.RESULT_OK, data);
										finish();
									}
								});
					} else {
						String errorMessage = jsonObject.getString("errorMessage");
						Utilities.showErr(MakeShipToActivity.this, StringUtil.isEmpty(errorMessage) ? "The server error."
										: errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(data.get("status"))) {
					// For a cancelled request, resultStr is shown briefly as a toast instead of in
					// an error dialog.
					Toast.makeText(MakeShipToActivity.this, resultStr,Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(MakeShipToActivity.this, resultStr);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}


		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the search request with an "Address" extra replaces address,
		// so backing out of the search keeps the current values.
		if (requestCode==14 && resultCode==Activity.RESULT_OK) {
			if (data.hasExtra("Address")) {
				address = (AddressVo) data.getSerializableExtra("Address");
				resetAddressControl();
			}
		}
	}
	
}
