/*
 * Confirmation screen shown after a cart is saved as a quote, possibly also emailed, as the
 * fromEmailQuote extra indicates. PO number, confirmation id and end-user number come from the
 * JsonData extra. Back, the header button and new cart return to MainActivity's cart tab with cart
 * update strategy 1. Continue shopping posts selectEndUser for the end user, and open/edit posts
 * editQuote for the quote's cpoId. updateUI handles both replies the same way: on success it
 * stores the returned cart in TempData, sets strategy 2 and opens the cart tab.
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
import org.json.JSONObject;
import org.xutils.common.Callback;

public class QuoteSavedActivity extends MyActivity {
	private String poNo = null;
	private String cpoId = null;
	private String euNo = null;
	/**
	 * Stays false when the launching intent does not carry the flag.
	 */
	private boolean fromEmailQuote = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.quote_saved_activity);
		try {
			fromEmailQuote = getIntent().getBooleanExtra("fromEmailQuote", false);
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
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// The screen is built even if JsonData is missing or malformed; unparsed fields stay
			// null.
			initTitleBar();
			initControls();
		}
	}

	@Override
	public void onBackPressed() {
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
		((TextView)findViewById(R.id.title)).setText(getResources().getString(R.string.quoteSaved));
	}
	
	private void initControls(){
		TextView successText = (TextView)findViewById(R.id.successText);
		// The message changes only for an emailed quote; otherwise the layout's text stays.
		if(fromEmailQuote){
			successText.setText("Save and Email Quote Successfully!");
		}
		TextView poInfo = (TextView)findViewById(R.id.poInfo);
		// The PO number and the confirmation id must both be present, otherwise poInfo keeps its
		// layout text.
		if(!StringUtil.isEmpty(poNo) && !StringUtil.isEmpty(cpoId)){
			poInfo.setText("Your PO#: " + poNo + " saved as quote successfully, Confirmation: " + cpoId);
		}
		TextView continueShopping = (TextView)findViewById(R.id.continueShopping);
		// Continue shopping appears only for an actual end user; a blank euNo or "0" hides it.
		if(!StringUtil.isEmpty(euNo) && !euNo.equalsIgnoreCase("0")){
			continueShopping.setVisibility(View.VISIBLE);
			continueShopping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("euNo", euNo));
					Callback.Cancelable request = XUtilsHttpRequestTool.getInstance(
							getApplicationContext()).httpPostRequst(
									326, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=selectEndUser",
									params, QuoteSavedActivity.this);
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
		findViewById(R.id.openEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Sends the cpoId read from the extra; code 335 shares its response branch with
				// selectEndUser.
				params.add(new BasicNameValuePair("cpoId", cpoId));
				Callback.Cancelable request = XUtilsHttpRequestTool.getInstance(
						getApplicationContext()).httpPostRequst(
								335, Config.httpsUrls + "/ec-mobile-new/mobile/newCart.do?method=editQuote",
								params, QuoteSavedActivity.this);
				startProgress(request);
			}
		});
	}
	
	private void goBack() {
		// Strategy 1 is set without storing any cart data, unlike the strategy 2 path taken after
		// a successful server reply.
		TempData.updateCartDataStrategy = 1;
		Intent intent = new Intent();
		intent.setClass(QuoteSavedActivity.this, MainActivity.class);
		intent.putExtra("index", 2);//切换到购物车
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
			//editQuote
			case 335:
				// Both selectEndUser and editQuote replies end up here, and both are parsed the
				// same way into cart data.
				stopProgress();
				if(TaskResult.OK.equals(httpResult.get("status"))){
					JSONObject jObject = new JSONObject(scriptText);
					String status = jObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject data = jObject.getJSONObject("data");
						// The returned cart is stored in TempData with strategy 2 before
						// MainActivity starts on the cart tab.
						TempData.tempCartDataFromServer = JSONParserUtil.parseCartData(data, "cartData");
						TempData.updateCartDataStrategy = 2;
						Intent intent = new Intent();
						intent.setClass(this, MainActivity.class);
						intent.putExtra("index", 2);//切换到购物车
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
