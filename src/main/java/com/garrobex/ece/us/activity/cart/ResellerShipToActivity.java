/*
 * Shows the reseller ship-to locations fetched from the server and hands the tapped one on to the
 * rest of the cart flow. onCreate binds the list view to an adapter over listReseller and then
 * calls sendTask, which posts a request tagged 303. updateUI refills that same list from the JSON
 * reply and refreshes the adapter. onItemClick stores the choice in the static UserData, sends it
 * out as a broadcast and closes the screen.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.LocationVO;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ResellerShipToActivity extends MyActivity implements
		AdapterView.OnItemClickListener {
	private ListView resellerLocationList;
	/**
	 * The adapter and the click handler share this one instance. updateUI clears and refills it in
	 * place instead of replacing it, so the adapter keeps seeing the current rows.
	 */
	private ArrayList<LocationVO> listReseller = new ArrayList<LocationVO>();
	private ShipToLocationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reseller_location);
		LinearLayout leftInHeaderView = (LinearLayout) this
				.findViewById(R.id.leftInHeaderView);
		leftInHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ResellerShipToActivity.this.finish();
			}
		});
		TextView title = (TextView) this.findViewById(R.id.title);
		title.setText("Reseller Location");
		this.resellerLocationList = (ListView) this.findViewById(R.id.resellerLocationList);
		// The adapter is attached before sendTask runs, so notifyDataSetChanged in updateUI has a
		// view to refresh.
		this.adapter = new ShipToLocationAdapter(this, listReseller);
		this.resellerLocationList.setAdapter(adapter);
		this.resellerLocationList.setOnItemClickListener(this);
		sendTask();
	}
	
	private void sendTask() {
		// The request has no parameters. The loader id 303 is the value updateUI checks to
		// recognise this reply, and this activity is the callback.
		ArrayList params = new ArrayList();
		String url = Config.baseUrls
				+ "/ec-mobile-new/mobile/cart.do?method=getResellersShipto";
		Callback.Cancelable cancelable = XUtilsHttpRequestTool
				.getInstance(getApplicationContext()).httpPostRequst(303, url,
						params, this);
		this.startProgress(cancelable);
	}
	
	/**
	 * Cancelling the request closes the screen, because without the list there is nothing to
	 * choose from.
	 */
	@Override
	public void cancelTaskByUser(Callback.Cancelable cancelable) {
		this.finish();
	}

	@Override
	public void updateUI(Integer loader, Map<String, ?> result) {
		super.updateUI(loader, result);
		String jsonString = result.get("result").toString();
		try {
			// Replies with any loader id other than 303 are ignored here.
			if (loader.intValue() == 303) {
				this.stopProgress();
				// The transport status only says that a reply arrived. The body's own "status"
				// field decides between listing the locations and showing an error.
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jsonAll = new JSONObject(jsonString);
					String status = jsonAll.getString("status");
					if (status.equalsIgnoreCase("success")) {
						Gson gson = new GsonBuilder().create();
						// Clearing first means a reply replaces the rows instead of adding to
						// them.
						listReseller.clear();
						JSONObject json = jsonAll.getJSONObject("data");
						// "locations" is read as a string and then parsed as an array. Gson turns
						// each element into a LocationVO.
						JSONArray jsonArray = new JSONArray(json.getString("locations"));
						for(int i=0; i<jsonArray.length(); i ++){
							LocationVO item = gson.fromJson(jsonArray.getString(i), LocationVO.class);
							this.listReseller.add(item);
						}
						// The parsed rows are also appended to the static
						// TempData.tempListReseller, which is shared outside this screen.
						TempData.tempListReseller.addAll(this.listReseller);
						this.adapter.notifyDataSetChanged();
					} else {
						// getString throws if "errorMessage" is absent. That exception ends up in
						// the catch below, which only prints it.
						String error = jsonAll.getString("errorMessage");
						if (StringUtil.isEmpty(error)) {
							error = "The server error.";
						}
						Utilities.showErr(this, error);
					}
				} else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					// On a cancelled request the result text is shown as a short toast and not as
					// an error dialog.
					Toast.makeText(this, jsonString, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, jsonString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserData.isNeedEndUser = false;//选择 第三方地址后，不再选择endUser
		UserData.isShowContact = true;
		// The position indexes listReseller directly, because the adapter was built on this same
		// list.
		LocationVO vo = listReseller.get(position);
		UserData.poBO.setContactLocation(vo);
		// The choice is sent as a broadcast with this action rather than through setResult, so any
		// receiver registered for the action gets it. The extras are the location, isSkip=true,
		// type "RS" and an empty locationEuNo.
		Intent intent = new Intent("com.garrobex.ece.selectshiptoLocation");
		intent.putExtra("selectedLocationVO", vo);
		intent.putExtra("isSkip", true);
		intent.putExtra("shipToLocType", "RS");
		intent.putExtra("locationEuNo", "");
		sendBroadcast(intent);
		finish();
	}
}
