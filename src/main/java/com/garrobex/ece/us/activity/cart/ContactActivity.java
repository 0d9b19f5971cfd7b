/*
 * Lists contacts for a ship-to location and returns the one the user taps. The
 * UserData.isNeedEndUser flag, read at creation, picks the layout and the data source. When set,
 * the end-user contact list loads and a keyword search (request 307) is available. When not set,
 * the reseller contact list loads. Both load paths use request 306. Either reply fills the
 * parallel vos and contactName arrays, and initList rebuilds the list from them. A row tap returns
 * vos[position] with result code 1, and cancelling the initial load closes the screen.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.ShipToContactsListVo;
import com.garrobex.ece.us.vo.ShipToContactsSearchVo;
import com.garrobex.ece.us.vo.ShipToContactsVo;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ContactActivity extends MyActivity{
	
	/**
	 * Parallel to vos: index i in both refers to the same contact, which lets a list position
	 * index vos directly.
	 */
	private String[] contactName;
	private ListView list;
	private String shipToLocNO;
	private String euNO;
	private ShipToContactsListVo[] vos;
	private ShipToContactsVo contactsVO;
	private SimpleAdapter adapter;
	private TextView isEmpty;
	private EditText et;
	private Button searchBtn;
	private String keyword;
	/**
	 * Holds only the initial load's handle; search requests are not stored here, so
	 * cancelTaskByUser can tell them apart.
	 */
	private Callback.Cancelable requestDataCallback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(ContactActivity.this);
		// The same flag is checked again further down to pick the endpoint, so layout and data
		// source always match as long as the flag does not change during onCreate.
		if(UserData.isNeedEndUser){
			setContentView(R.layout.contactsearch);
			isEmpty = (TextView) findViewById(R.id.isempty);
			isEmpty.setVisibility(View.GONE);
			et = (EditText) findViewById(R.id.search_eText);
			searchBtn = (Button) findViewById(R.id.search_button);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					keyword = et.getText().toString();
					// Whitespace-only input such as "  " is rejected, but the untrimmed text is
					// what gets sent, so "ab " goes out as "ab ".
					if(keyword == null || keyword.trim().length() == 0){
						Utilities.showErr(ContactActivity.this, "Please input keyword!");
						et.setError("Please input keyword!");
						return;
					}	
					List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
					// shipToLocNO and euNO are assigned later in onCreate, but this runs on a
					// click after onCreate has finished, so they are set by then. The search sends
					// them as "locNo" and "euNo".
					apiParams.add(new BasicNameValuePair("locNo", shipToLocNO));
					apiParams.add(new BasicNameValuePair("euNo", euNO));
					apiParams.add(new BasicNameValuePair("keyword", keyword));
					Callback.Cancelable category = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(307,
							Config.httpsUrls+"/ec-mobile-new/mobile/cart.do?method=searchEndUserContacts", apiParams,
							ContactActivity.this);
					// The search handle is not kept in requestDataCallback, so cancelling a search
					// leaves the screen open.
					startProgress(category);		
				}
			});
		}else{
			setContentView(R.layout.contact);
			isEmpty = (TextView) findViewById(R.id.isempty);
			isEmpty.setVisibility(View.GONE);
		}
		
		LinearLayout left = (LinearLayout) findViewById(R.id.leftInHeaderView);
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactActivity.this.finish();
			}
		});
		
		TextView title=(TextView)findViewById(R.id.title);
		title.setText("Contact");
		list = (ListView)findViewById(R.id.contactList);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Puts the chosen contact on the intent that started this screen and returns it
				// with result code 1. vos[position] works because initList adds rows in the same
				// order as vos.
				Intent intent = ContactActivity.this.getIntent();
				intent.putExtra("selectedShipContact", vos[position]);
				ContactActivity.this.setResult(1, intent);
				ContactActivity.this.finish();
			}
		});
		shipToLocNO = this.getIntent().getStringExtra("shipToLocNo");
		List<NameValuePair> apiParams = new ArrayList<NameValuePair>();
		apiParams.add(new BasicNameValuePair("shipToLocNo", shipToLocNO));
		if(UserData.isNeedEndUser){
			euNO = this.getIntent().getStringExtra("euNO");
			apiParams.add(new BasicNameValuePair("euNo", euNO));

			// Both load endpoints use request code 306, so updateUI handles their replies the same
			// way.
			requestDataCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(306,
					Config.httpsUrls+"/ec-mobile-new/mobile/cart.do?method=getEndUserContacts", apiParams,
					ContactActivity.this);
			startProgress(requestDataCallback);
		} else {
			requestDataCallback = XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(306,
					Config.httpsUrls+"/ec-mobile-new/mobile/cart.do?method=getResellerContacts", apiParams,
					ContactActivity.this);
			startProgress(requestDataCallback);
		}
		
	}
	
	@Override
	public void cancelTaskByUser(Callback.Cancelable requestCallback) {
		if (this.requestDataCallback == requestCallback) {
			ContactActivity.this.finish();
		}
	}
	
	@Override
	public void updateUI(Integer requestCode, Map<String, ?> result) {
		// The superclass handling runs first, before the reply is routed by request code.
		super.updateUI(requestCode, result);
		String response = result.get("result").toString();
		try{
			switch (requestCode) {
			case 306:
				stopProgress();
				
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject json = new JSONObject(response);
					String status=json.getString("status");
	
					if (status.equalsIgnoreCase("success")) {
						//status: success
						//put data to list
						String data = json.getString("data"); 
						GsonBuilder gBuilder = new GsonBuilder();
						Gson gson = gBuilder.create();
						// The 306 reply nests its payload as a JSON string under "data", parsed
						// into ShipToContactsVo. The 307 branch instead parses the whole response
						// into ShipToContactsSearchVo, so the two replies have different shapes.
						contactsVO = gson.fromJson(data, ShipToContactsVo.class);
						vos = contactsVO.getList();
						contactName = new String[vos.length];
						for (int i = 0; i < vos.length; i++) {
							contactName[i] = vos[i].getContactName();
						}
						// The empty-state label is made visible when no contacts come back; the
						// list is still rebuilt, empty.
						if(vos.length==0){
							isEmpty.setVisibility(View.VISIBLE);
						}
						initList();
					} else {
						String errorMessage=json.getString("errorMessage");
						Utilities.showErr(ContactActivity.this, StringUtil.isEmpty(errorMessage)?"The server error.": errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(ContactActivity.this, response, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(ContactActivity.this, response);
				}
				break;
			case 307:
				stopProgress();
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject json = new JSONObject(response);
					String status=json.getString("status");
					if (status.equalsIgnoreCase("success")) {
						//status: success
						//put data to list
						GsonBuilder gBuilder = new GsonBuilder();
						Gson gson = gBuilder.create();
						ShipToContactsSearchVo searchVo = gson.fromJson(response, ShipToContactsSearchVo.class);
						vos = searchVo.getData();
						contactName = new String[vos.length];
						for (int i = 0; i < vos.length; i++) {
							contactName[i] = vos[i].getContactName();
						}
						if(vos.length==0){
							isEmpty.setVisibility(View.VISIBLE);
						}
						initList();
					} else {
						String errorMessage=json.getString("errorMessage");
						Utilities.showErr(ContactActivity.this, StringUtil.isEmpty(errorMessage)?"The server error.": errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(ContactActivity.this, response, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(ContactActivity.this, response);
				}
				break;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Builds one map per contact name under the key "name", which SimpleAdapter binds to
	 * R.id.title in the row template. Each call creates a new adapter that replaces the previous
	 * list contents.
	 */
	private void initList() {
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < contactName.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", contactName[i]);
			listMap.add(map);
		}
		adapter = new SimpleAdapter(ContactActivity.this,
				listMap, R.layout.list_item_template,
				new String[] { "name" }, new int[] {
						R.id.title});
		list.setAdapter(adapter);

	}
}
