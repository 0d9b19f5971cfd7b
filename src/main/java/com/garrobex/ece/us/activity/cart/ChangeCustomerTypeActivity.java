/*
 * Lets the user pick a ship-to location from a reseller list or an end-user list, and hands the
 * chosen LocationVO back to the caller with result code 3 before finishing. onCreate reads the
 * intent flags and the global UserData flags, picks the starting tab, builds the state or province
 * spinner values and requests the first list. onClick switches tabs or runs the filter. sendTask
 * chooses the endpoint and parameters from a task id (303 resellers, 304 end users, 305 end-user
 * search). updateUI parses the reply into listReseller or listEndUser, aligning the address and
 * zip fields, and refresh rebuilds the list adapter. currentStatus, isSelected and the filter
 * strings are shared across these steps, so sendTask must run before the matching updateUI.
 */
package com.garrobex.ece.us.activity.cart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.EndUserShipToLocationFilterResult;
import com.garrobex.ece.us.vo.EndUserShipToLocationResult;
import com.garrobex.ece.us.vo.LocationVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class ChangeCustomerTypeActivity extends MyActivity implements View.OnClickListener{
	private static final String TAG = "ChangeCustomerTypeActivity";
	/**
	 * onClick and refreshWhenNetworkError assign the literals 1 and 2, which equal these two
	 * constants.
	 */
	private static final int STATUS_RESELLER = 1;
	private static final int STATUS_END_USER = 2;
	private Resources source;
	private Button btnLeft;
	private Button btnRight;
	private Button btnFilter;
	private TextView haveNoFound;
	private LayoutInflater inflater;
	//current selected status
	private int currentStatus = STATUS_RESELLER;
	//local data
	private ArrayList<LocationVO> listReseller=new ArrayList<LocationVO>();
	private ArrayList<LocationVO> listEndUser=new ArrayList<LocationVO>();
	//adapter
	private ShipToLocationAdapter adapter;
	//views
	private ListView list;
	private Spinner spinner;
	private LinearLayout filterIndicatior;
	private LinearLayout filterLayout;
	private LinearLayout filterContent;
	private EditText etLocation;
	private EditText etCity;
	private EditText etZip;
	private String company = "";
	private String location = "";
	private String city = "";
	private String zip = "";
	private String state = "";

	private static final int END_USER_FILTER = 4;
	private String[] states;//states or provinces

	//if press skip
	private Boolean isSkip=false;
	/**
	 * Set by sendTask for task 304 and read by updateUI: true makes each end-user row's second
	 * address line come from the PO box, false makes it come from address2.
	 */
	private boolean isSelected=false;
	private boolean noSelectEU;//no selected end user
	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";
	/**
	 * Either "RS" or "EU"; it is returned to the caller with the selected location.
	 */
	private String shipToLocType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.changecustomertype);
		btnLeft = (Button) this.findViewById(R.id.left);
		btnLeft.setOnClickListener(this);

		// isSkip decides which end-user endpoint sendTask(304) calls when
		// UserData.isFirstNeedEndUser is set.
		isSkip = getIntent().getExtras().getBoolean("isSkip");
		noSelectEU=getIntent().getExtras().getBoolean("noSelectEU");

		btnRight = (Button) this.findViewById(R.id.right);
		btnRight.setOnClickListener(this);

		btnFilter = (Button) this.findViewById(R.id.btn_filter);
		btnFilter.setOnClickListener(this);
		haveNoFound = (TextView) this.findViewById(R.id.haveNoFound);

		// The starting tab follows the global UserData.isNeedEndUser flag, which the item click
		// below rewrites, so the next visit opens on the tab last chosen.
		if(UserData.isNeedEndUser)
			currentStatus = STATUS_END_USER;
		else
			currentStatus = STATUS_RESELLER;

		//end user filter
		filterIndicatior = (LinearLayout) findViewById(R.id.filter_indicator);
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		// This is only the first state; refresh() sets the filter visibility again once data
		// arrives.
		if(UserData.isFirstNeedEndUser)
			filterLayout.setVisibility(View.VISIBLE);
		else
			filterLayout.setVisibility(View.GONE);

		filterContent= (LinearLayout) findViewById(R.id.filter_content);

		//toggle end user filter content
		filterIndicatior.setOnClickListener(this);

		etLocation = (EditText) findViewById(R.id.location);
		etCity = (EditText) findViewById(R.id.city);
		etZip = (EditText) findViewById(R.id.zip);
		spinner = (Spinner) findViewById(R.id.state);

		list = (ListView) this.findViewById(R.id.contactList);
		// position indexes into the list of the current tab. The click also rewrites the global
		// UserData flags and poBO.contactLocation before it returns code 3 with isSkip forced to
		// true.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				LocationVO endUserVo;
				if(currentStatus==STATUS_RESELLER){
					UserData.isNeedEndUser = false;
					UserData.isShowContact = true;
					endUserVo=listReseller.get(position);
					shipToLocType = "RS";
				}else{
					if(UserData.isFirstNeedEndUser)
						UserData.isShowContact = true;
					else
						UserData.isShowContact = false;
					UserData.isNeedEndUser = true;
					endUserVo=listEndUser.get(position);

					// In this mode, end-user rows carry their street in address1 and their name in
					// companyName, so both are copied into the fields that reseller rows use.
					if(!UserData.isFirstNeedEndUser){
						endUserVo.setStreetAddress(endUserVo.getAddress1());
						endUserVo.setLocName(endUserVo.getCompanyName());
					}
					shipToLocType = "EU";
				}

				UserData.poBO.setContactLocation(endUserVo);

				intent.putExtra("selectedLocationVO", endUserVo);
				intent.putExtra("isSkip", true);
				intent.putExtra("shipToLocType", shipToLocType);
				setResult(3, intent);
				finish();
			}
		});

		source = this.getResources();
		inflater = this.getLayoutInflater();


		// A "--" entry is placed in front as the no-state choice, which filter() and sendTask(305)
		// treat as unset; for example, 3 provinces give a 4-entry array with "--" at index 0.
		String[] tempStates = null;
		if(TempData.countryType.equals(packCountryUS)){
			tempStates = source.getStringArray(R.array.state);
		}else if(TempData.countryType.equals(packCountryCA)){
			tempStates = source.getStringArray(R.array.province);
		}
		this.states = new String[tempStates.length + 1];
		this.states[0] = "--";
		for (int i = 0; i < tempStates.length; i++) {
			this.states[i + 1] = tempStates[i];
		}

		//if can ship to end user
		if(!UserData.userInfo.getRights().isCanShiptoEndUser()){
			btnRight.setVisibility(View.GONE);
		}

		if(currentStatus==STATUS_END_USER){
			refreshButtons(false);
			//load end user data
			sendTask(304);
		}
		else{
			refreshButtons(true);
			//load reseller data
			sendTask(303);
		}

	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.left){
			// Tapping the tab that is already active does nothing. currentStatus is set before the
			// request so that refresh() renders the reply into the new tab.
			if (currentStatus!=STATUS_RESELLER) {
				refreshButtons(true);
				currentStatus=1;
				startProgress();
				sendTask(303);
			}
		}else if(view.getId()==R.id.right){
			if (this.currentStatus!=STATUS_END_USER) {
				refreshButtons(false);
				currentStatus=2;
				startProgress();
				sendTask(304);
			}
		}else if(view.getId()==R.id.filter_indicator){
			if(filterContent.getVisibility()==View.VISIBLE)
				filterContent.setVisibility(View.GONE);
			else
				filterContent.setVisibility(View.VISIBLE);
		}else if(view.getId()==R.id.btn_filter){
			filter();
		}
	}
	/**
	 * The values are stored in fields because sendTask(305) reads them later. At least one must be
	 * set, and a state of "--" counts as empty.
	 */
	private void filter(){
		//get values
		location = etLocation.getText().toString();
		city = etCity.getText().toString();
		zip = etZip.getText().toString();
		state = (String) spinner.getSelectedItem();
		//filter
		if (location.length() == 0 && city.length() == 0
				&& zip.length() == 0 && state.equals("--")) {
			Utilities.showInfo(this, "At least one filter should be set!");
		} else {
			filterContent.setVisibility(View.GONE);
			startProgress();
			sendTask(305);
		}
	}

	/**
	 * The URL is Config.baseUrls plus a method query, and locList holds the POST parameters.
	 * taskID comes back as the action in updateUI, which is how the reply is matched to its list.
	 */
	private void sendTask(int taskID){
		ArrayList<BasicNameValuePair> locList = new ArrayList<BasicNameValuePair>();
		String url = Config.baseUrls;
		//if reseller
		if(taskID == 303){
			url+="/ec-mobile-new/mobile/cart.do?method=getResellersShipto";
		}
		//if end user
		else if(taskID == 304){
			// For end users in first-need mode with isSkip, euNo is sent only when it is
			// non-empty, not "0" and not null; otherwise the address book is used. For example,
			// euNo "0" leads to getShiptoAddressBook with isSelected false. Without isSkip, euNo
			// is sent as it is.
			if(UserData.isFirstNeedEndUser){
				if(isSkip){
					// equals is called on the literals, so a null euNo fails the first two tests
					// without throwing before the null test.
					if(!"".equals(UserData.poBO.getEuNO())&&!"0".equals(UserData.poBO.getEuNO())&&null!=UserData.poBO.getEuNO()){
						url+="/ec-mobile-new/mobile/cart.do?method=getEndUsersShipto";
						locList.add(new BasicNameValuePair("euNo", UserData.poBO.getEuNO()));
						isSelected=true;
					}else{
						url+="/ec-mobile-new/mobile/cart.do?method=getShiptoAddressBook";
						isSelected=false;
					}

				}else{
					url+="/ec-mobile-new/mobile/cart.do?method=getEndUsersShipto";
					locList.add(new BasicNameValuePair("euNo", UserData.poBO.getEuNO()));
					isSelected=true;
				}


			}else{
				//1. get selected end-user
				if(!"".equals(UserData.poBO.getEuNO())&&!"0".equals(UserData.poBO.getEuNO())&&null!=UserData.poBO.getEuNO()){
					//2. in case, shipping type is "End User" add param
					if(!noSelectEU){
						url+="/ec-mobile-new/mobile/cart.do?method=getEndUsersShipto";
						locList.add(new BasicNameValuePair("euNo", UserData.poBO.getEuNO()));
					}else{
						url+="/ec-mobile-new/mobile/cart.do?method=getShiptoAddressBook";
					}
					isSelected=true;
				}else{
					url += "/ec-mobile-new/mobile/cart.do?method=getShiptoAddressBook";
					isSelected=false;
				}

			}

		}
		//if filter end user
		else if(taskID== 305)
		{
			url += "/ec-mobile-new/mobile/cart.do?method=searchEndUserLocations";
			if (location.length() > 0)
				locList.add(new BasicNameValuePair("locName", location));
			if (city.length() > 0)
				locList.add(new BasicNameValuePair("city", city));
			if (!state.equals("") && !state.equals("--"))
				locList.add(new BasicNameValuePair("state", state));
			if (zip.length() > 0)
				locList.add(new BasicNameValuePair("zipcode", zip));
		}

		startProgress(XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(taskID,url, locList, this));
	}
	@Override
	public void updateUI(final Integer action, final Map<String, ?> resultDate) {
		super.updateUI(action, resultDate);
		String result = resultDate.get("result").toString();
		Gson gson=new GsonBuilder().create();
		try{
			switch(action){
				case 303:
				case 304:
				case 305:
					stopProgress();
					// This checks the transport status first and then the JSON "status" field,
					// case-insensitively. The search reply (305) is parsed whole, while 303 and
					// 304 parse the string held in "data".
					if (TaskResult.OK.equals(resultDate.get("status"))) {
						JSONObject object=new JSONObject(result);
						if(object.getString("status").equalsIgnoreCase("success")){
							LocationVO[] data=null;
							if(action==305)
								data=gson.fromJson(result, EndUserShipToLocationFilterResult.class).getData();	
							else
								data=gson.fromJson(object.getString("data"), EndUserShipToLocationResult.class).getLocations();
							
							// The loop keeps address1/streetAddress and zipCode/zip in step,
							// preferring the non-blank first one. For example, address1 "  " with
							// streetAddress "12 Main" sets address1 to "12 Main". This matters
							// because the adapter reads streetAddress and, depending on the mode,
							// either zipCode or zip.
							if(action==303){
								listReseller.clear();
								for(int i=0;i<data.length;i++){
									LocationVO adr=data[i];
									
									if(adr.getAddress1() != null && adr.getAddress1().trim().length() > 0){
										adr.setStreetAddress(adr.getAddress1());
									}else{
										adr.setAddress1(adr.getStreetAddress());
									}
									
									if(adr.getZipCode() != null && adr.getZipCode().trim().length() > 0){
										adr.setZip(adr.getZipCode());
									}else{
										adr.setZipCode(adr.getZip());
									}
									
									// A reseller's second address line is always its PO box.
									adr.setShipAddr2(adr.getPoBox());
									listReseller.add(adr);
								}
							}else if(action==304||action==305){
								listEndUser.clear();
								for(int i=0;i<data.length;i++){
									LocationVO endUserVo=data[i];
									if(endUserVo.getAddress1()!=null&&endUserVo.getAddress1().trim().length()>0){
										endUserVo.setStreetAddress(endUserVo.getAddress1());
									}else{
										endUserVo.setAddress1(endUserVo.getStreetAddress());
									}
									if(endUserVo.getZipCode()!=null&&endUserVo.getZipCode().trim().length()>0){
										endUserVo.setZip(endUserVo.getZipCode());
									}else{
										endUserVo.setZipCode(endUserVo.getZip());
									}


									// isSelected holds whatever the last sendTask(304) chose; a
									// search (305) does not change it.
									if(isSelected)
										endUserVo.setShipAddr2(endUserVo.getPoBox());
									else
										endUserVo.setShipAddr2(endUserVo.getAddress2());
									listEndUser.add(endUserVo);
								}

							}
						}
						// This runs even when the JSON status is not success, so the lists are
						// shown as they were before the call.
						refresh();
					}else if (TaskResult.CANCELLED.equals(resultDate.get("status"))) {
						Toast.makeText(this,result,Toast.LENGTH_SHORT).show();
					} else {
						Utilities.showErr(this,result);
					}
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * A new adapter is built on every call. On the end-user tab, the spinner is reset to "--" each
	 * time, while the state field keeps the last filtered value.
	 */
	private void refresh(){
		if(currentStatus==STATUS_RESELLER){
			filterLayout.setVisibility(View.GONE);
			adapter=new ShipToLocationAdapter(ChangeCustomerTypeActivity.this, listReseller);
		}else if (currentStatus==STATUS_END_USER) {

			// The filter controls are shown on the end-user tab only outside first-need mode.
			if(UserData.isFirstNeedEndUser)
				filterLayout.setVisibility(View.GONE);
			else
				filterLayout.setVisibility(View.VISIBLE);

			if(listEndUser.size()==0){
				haveNoFound.setVisibility(View.VISIBLE);
			}else{
				haveNoFound.setVisibility(View.GONE);
			}

			adapter = new ShipToLocationAdapter(
					ChangeCustomerTypeActivity.this, listEndUser);

			ArrayAdapter<?> aa = new ArrayAdapter<Object>(this,
					android.R.layout.simple_spinner_item, states);
			aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(aa);
			spinner.setSelection(0);
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int arg2, long arg3) {
					// This relies on simple_spinner_item being a TextView, so the chosen state is
					// drawn in black.
					TextView tv = (TextView) view;
					tv.setTextColor(getResources().getColor(R.color.black));
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
		}
		list.setAdapter(adapter);
		adapter.setNotifyOnChange(true);
	}

	/**
	 * Falls back to the reseller tab and shows whatever listReseller already holds, without a new
	 * request.
	 */
	private void refreshWhenNetworkError(){
		filterLayout.setVisibility(View.GONE);
		refreshButtons(true);
		currentStatus=1;
		if(listReseller!=null){
			adapter=new ShipToLocationAdapter(ChangeCustomerTypeActivity.this, listReseller);
			list.setAdapter(adapter);
			adapter.setNotifyOnChange(true);
		}
	}
	/**
	 * true gives the left (reseller) button white text and the "down" background and the right
	 * button the "up" look; false gives the reverse.
	 */
	private void refreshButtons(boolean isResellerFocus){
		if(isResellerFocus){
			btnLeft.setTextColor(getResources().getColor(R.color.white));
			btnRight.setTextColor(getResources().getColor(R.color.black));
			btnLeft.setBackgroundResource(R.drawable.changeleftdown);
			btnRight.setBackgroundResource(R.drawable.changerightup);
		}else{
			btnLeft.setTextColor(getResources().getColor(R.color.black));
			btnRight.setTextColor(getResources().getColor(R.color.white));
			btnLeft.setBackgroundResource(R.drawable.changeleftup);
			btnRight.setBackgroundResource(R.drawable.changerightdown);
		}
	}



	/**
	 * The resource id 0 is never used for inflation because getView inflates its own row layout.
	 */
	private class ShipToLocationAdapter extends ArrayAdapter<LocationVO>{

		public ShipToLocationAdapter(Activity activity,
				List<LocationVO> objects) {
			super(activity, 0, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; a new row is inflated only when none is offered.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.resellershiplocationitem,
						null);
			}
			LocationVO vo = getItem(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.shipName);
			tvName.setText(vo.getLocName());

			TextView tvStreet = (TextView) convertView
					.findViewById(R.id.shipStreet);
			tvStreet.setText(vo.getStreetAddress());

			TextView tvAddress = (TextView) convertView.findViewById(R.id.address);
			// Builds "city,state  zip"; for example, "Austin,TX  78701". zipCode is used in
			// first-need mode and zip otherwise, which is why updateUI fills both.
			String address = vo.getCity() + "," + vo.getState();

			if(UserData.isFirstNeedEndUser)
				address += "  " + vo.getZipCode();
			else
				address += "  " + vo.getZip();

			tvAddress.setText(address);

			TextView tvEUName = (TextView) convertView.findViewById(R.id.eu_name);
			// currentStatus is read at draw time, so the end-user name line appears only while the
			// end-user tab is active.
			if(currentStatus == STATUS_RESELLER){
				tvEUName.setVisibility(View.GONE);
			}else{
				tvEUName.setVisibility(View.VISIBLE);

				if(UserData.isFirstNeedEndUser)
					tvEUName.setText(vo.getEuName());
				else
					tvEUName.setText(vo.getCompanyName());
			}
			return convertView;
		}

	}
}
