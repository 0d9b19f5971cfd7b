/*
 * Confirmation screen shown after a PO is placed. It reads the PO number, confirmation id,
 * end-user number and resulting order numbers from the JsonData extra and fills in the message
 * texts. Back, the header button and new cart all return to MainActivity's cart tab with cart
 * update strategy 1. Continue shopping instead posts selectEndUser for the same end user; when
 * updateUI gets a successful reply under code 326, it stores the parsed cart in TempData, sets
 * strategy 2 and opens the same tab. Review PO opens PoDetailActivity for the confirmation id.
 */
package com.garrobex.ece.us.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.activity.order.PoDetailActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class OrderReceivedActivity extends MyActivity {
	private String poNo = null;
	private String cpoId = null;
	private String euNo = null;
	/**
	 * Order numbers from the JsonData orders array, joined with ", "; e.g. entries 1001 and 1002
	 * give "1001, 1002".
	 */
	private StringBuffer orders = new StringBuffer();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.order_received_activity);
		try {
			if(getIntent().hasExtra("JsonData")){
				String JsonData = getIntent().getStringExtra("JsonData");
				if(!StringUtil.isEmpty(JsonData)){
					JSONObject jObject = new JSONObject(JsonData);
					if(jObject.has("poNo")){
						poNo = jObject.getString("poNo");
					}
					if(jObject.has("cpoId")){
						cpoId = jObject.getString("cpoId");
					}
					if(jObject.has("euNo")){
						euNo = jObject.getString("euNo");
					}
					if(jObject.has("orders")){
						JSONArray arr = jObject.getJSONArray("orders");
						for (int i = 0, l = arr.length(); i < l; i++) {
							JSONObject jObject2 = arr.getJSONObject(i);
							if(jObject2.has("orderNo")){
								String orderNo = jObject2.getString("orderNo");
								orders.append(orderNo);
								// The separator depends on position in the array, so the last
								// entry gets none.
								if(i < l - 1){
									orders.append(", ");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The screen is built even when the extra is missing or malformed; any field not
			// parsed stays null and its text keeps the layout's default.
			initTitleBar();
			initControls();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to the cart tab through goBack instead of just finishing this screen.
		goBack();
	}
	
	/**
	 * TITLE BAR
	 */
	private void initTitleBar(){
		findViewById(R.id.leftInHeaderView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.orderReceived));
	}
	
	private void initControls(){
		TextView poInfo = (TextView)findViewById(R.id.poInfo);
		if(!StringUtil.isEmpty(poNo)){
			poInfo.setText("Your PO#: " + poNo + " was placed successfully, you are informed via an email with PO details shortly.");
		}
		TextView ordersInfo = (TextView)findViewById(R.id.ordersInfo);
		if(orders.length() > 0){
			ordersInfo.setText("Your PO has been converted to SalesOrder successfully, order#: " + orders.toString());
		}
		TextView continueShopping = (TextView)findViewById(R.id.continueShopping);
		// Continue shopping is offered only for an actual end user; a blank euNo or "0" hides it.
		if(!StringUtil.isEmpty(euNo) && !euNo.equalsIgnoreCase("0")){
			continueShopping.setVisibility(View.VISIBLE);
			continueShopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("euNo", euNo));
					// Code 326 is matched in updateUI, which stops the progress indicator and
					// handles the reply.
					Callback.Cancelable request = XUtilsHttpRequestTool.getInstance(
							getApplicationContext()).httpPostRequst(
									326, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=selectEndUser",
									params, OrderReceivedActivity.this);
					startProgress(request);
				}
			});
		}else{
			continueShopping.setVisibility(View.GONE);
		}
		findViewById(R.id.newCart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		findViewById(R.id.reviewPO).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a confirmation id, tapping this button does nothing.
				if(!StringUtil.isEmpty(cpoId)){
					Intent intent = new Intent(OrderReceivedActivity.this, PoDetailActivity.class);
					intent.putExtra("poID", cpoId);
					startActivity(intent);
				}
			}
		});
	}
	
	private void goBack() {
		// Strategy 1 is set without storing any cart data, unlike the strategy 2 path in updateUI,
		// which first places the server's cart in TempData.
		TempData.updateCartDataStrategy = 1;
		Intent intent = new Intent();
		intent.setClass(OrderReceivedActivity.this, MainActivity.class);
		intent.putExtra("index", 2);//切换到购物车
		// CLEAR_TOP removes any activities stacked above an existing MainActivity in the task, and
		// finish() closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	public void updateUI(Integer requestCode, Map<String, ?> httpResult) {
		super.updateUI(requestCode, httpResult);
		String scriptText = httpResult.get("result").toString();
		try {
			switch (requestCode) {
			//selectEndUser
			case 326:
				stopProgress();
				if(TaskResult.OK.equals(httpResult.get("status"))){
					JSONObject jObject = new JSONObject(scriptText);
					String status = jObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject data = jObject.getJSONObject("data");
						// The cart returned by selectEndUser is stored in TempData with strategy 2
						// before MainActivity is started, so both are in place before the cart tab
						// opens.
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(data, "cartData");
						TempData.updateCartDataStrategy = 2;
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						intent.putExtra("index", 2);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						// A server failure shows its message, or a generic one when it is blank,
						// and the user stays on this screen.
						String errorMessage = jObject.getString("errorMessage");
						if(StringUtil.isEmpty(errorMessage)){
							errorMessage = "The server error.";
						}
						Utilities.showErr(this, errorMessage);
					}
				}else if(TaskResult.CANCELLED.equals(httpResult.get("status"))){
					// A cancelled request shows the result text as a short toast.
					Toast.makeText(this, scriptText, Toast.LENGTH_SHORT).show();
				}else{
					Utilities.showErr(this, scriptText);
				}
				break;
			// Other request codes are ignored.
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
