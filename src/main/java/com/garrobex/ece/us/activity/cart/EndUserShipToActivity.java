/*
 * Shows the ship-to locations of one end customer, whose euNo comes from the launching intent, and
 * reports the one tapped. onCreate wires the list and sends request 304. updateUI replaces the
 * list with the parsed "locations" array, or shows the server's error. A tap stores the location
 * on UserData.poBO, broadcasts it with the euNo and an "EU" type, and closes the screen;
 * cancelling the request also closes it.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.adapter.ShipToLocationAdapter;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.LocationVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;

public class EndUserShipToActivity extends MyActivity implements
		OnItemClickListener {
	// shipToList
	private ListView endUserLocationList;
	private ShipToLocationAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is changed in place and the adapter is then
	 * notified.
	 */
	private ArrayList<LocationVO> listEndUser = new ArrayList<LocationVO>();
	private String euNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enduser_location);
		endUserLocationList = (ListView) findViewById(R.id.endUserLocationList);
		adapter = new ShipToLocationAdapter(this, listEndUser);
		endUserLocationList.setAdapter(adapter);
		endUserLocationList.setOnItemClickListener(this);
		// The launching intent must carry extras, since getExtras returns null otherwise and this
		// line throws; a missing euNo is sent as null.
		euNo = getIntent().getExtras().getString("euNo");
		LinearLayout back = (LinearLayout) findViewById(R.id.leftInHeaderView);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleTV = (TextView) findViewById(R.id.title);
		titleTV.setText("End Customer Location");
		sendTask();
	}

	// send request to server.
	private void sendTask() {
		ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
		NameValuePair nv = new BasicNameValuePair("euNo", euNo);
		dataList.add(nv);
		// Request 304, answered in updateUI; its progress dialog can be cancelled, which finishes
		// the screen through cancelTaskByUser.
		Callback.Cancelable mTask = XUtilsHttpRequestTool
				.getInstance(getApplicationContext()).httpPostRequst(
						304,
						Config.httpsUrls
								+ "/ec-mobile-new/mobile/cart.do?method=getEndUsersShipto",
						dataList, this);
		startProgress(mTask);
	}

	// user cancelled the request: close the screen.
	@Override
	public void cancelTaskByUser(Cancelable task) {
		finish();
	}

	@Override
	public void updateUI(Integer requestType, Map<String, ?> map) {
		super.updateUI(requestType, map);
		String returnMessage = map.get("result").toString();
		try {
			switch (requestType) {
			case 304:
				stopProgress();
				if (TaskResult.OK.equals(map.get("status"))) {
					JSONObject json = new JSONObject(returnMessage);
					if (json.getString("status").equalsIgnoreCase("success")) {
						Gson gson = new GsonBuilder().create();
						// Cleared before refilling so a repeated response does not duplicate rows.
						listEndUser.clear();
						JSONObject jsonObject = json.getJSONObject("data");
						// The locations array is read as a string and parsed again into a
						// JSONArray before each element is mapped to a LocationVO.
						JSONArray jsonarray = new JSONArray(jsonObject.getString("locations"));
						for (int i = 0; i < jsonarray.length(); i++) {
							LocationVO info = gson.fromJson(jsonarray.getString(i), LocationVO.class);
							listEndUser.add(info);
						}
						adapter.notifyDataSetChanged();
					} else {
						String errorMessage = json.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(errorMessage) ? "The server error."
								: errorMessage);
					}
				} else if (TaskResult.CANCELLED.equals(map.get("status"))) {
					Toast.makeText(this, returnMessage, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, returnMessage);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ship to Location
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sets the flag and the chosen location on the shared order object before broadcasting, so
		// listeners see both already updated.
		UserData.isShowContact = true;
		LocationVO location = listEndUser.get(position);
		UserData.poBO.setContactLocation(location);
		// Receivers registered for this action get the location, a skip flag, the "EU" location
		// type and the end customer's euNo.
		Intent intent = new Intent("com.garrobex.ece.selectshiptoLocation");
		intent.putExtra("selectedLocationVO", location);
		intent.putExtra("isSkip", true);
		intent.putExtra("shipToLocType", "EU");
		intent.putExtra("locationEuNo", euNo);
		sendBroadcast(intent);
		// The screen closes right after broadcasting; no result is returned to the caller.
		finish();
	}
}
