/*
 * Lets the user switch to another customer number. Tapping change posts the trimmed number with
 * request code 504, and updateUI reacts only to that code. On success it replaces the stored login
 * data and UserData.userInfo, resets the current warehouse, clears TempData, then opens
 * UserInfoActivity and closes itself. Server errors, cancellation and failed requests are shown
 * without leaving the screen.
 */
package com.garrobex.ece.us.activity.more;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.UserLoginResultVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public final class ChangeCustNoActivity extends MyActivity implements View.OnClickListener  {

	/**
	 * Input for the new customer number; it is read and trimmed on change and emptied on reset.
	 */
	private EditText etCustNo;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.change_cust_no);
        etCustNo = (EditText)findViewById(R.id.et_cust_no);
        Button changeButton = (Button)findViewById(R.id.btn_change);
        changeButton.setOnClickListener(this);
        Button resetButton = (Button)findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);
        LinearLayout leftInHeaderView = (LinearLayout) findViewById(R.id.leftInHeaderView);
        leftInHeaderView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Routed through onBackPressed so that the header arrow also hides the soft
				// keyboard.
				onBackPressed();
			}
		});
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("Change CustNo");
    }
	
	@Override
	public void onBackPressed(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus and is attached to a window, since
        // hideSoftInputFromWindow needs that window token.
        if(getCurrentFocus()!=null && getCurrentFocus().getWindowToken()!=null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
		super.onBackPressed();
	}
	
	
	/**
     * update UI
     */
	@Override
	public void updateUI(Integer wht, Map<String, ?> result){
		super.updateUI(wht, result);
		String r = result.get("result").toString();
		try {
			
			if (wht == 504) {
				stopProgress();
				// A transport-level OK still needs the JSON status to equal "success" in any case.
				// Otherwise the server's errorMessage is shown, or "The server error." when it is
				// empty.
				if (TaskResult.OK.equals(result.get("status"))) {
					JSONObject jRetObj = new JSONObject(r);
					String stats = jRetObj.getString("status");
					if(stats.equalsIgnoreCase("success")){
						String userLoginData=jRetObj.getString("data");
						// The raw data string is stored before parsing, so the saved copy is
						// exactly what the server returned.
						SharedPreferences.Editor editor = usersharedPreferences.edit();
						editor.remove("userMessage");
						editor.putString("userMessage", userLoginData);//写入账号信息
						editor.apply();
						
						GsonBuilder gb = new GsonBuilder();
						UserLoginResultVo userLoginResultVo = gb.create().fromJson(userLoginData, UserLoginResultVo.class);
						
						// The previous spaTypes and spaType are copied onto the new user info
						// before UserData.userInfo is replaced below; after the swap the old
						// values would no longer be reachable from here.
						userLoginResultVo.getUserInfo().setSpaTypes(UserData.userInfo.getSpaTypes());
						userLoginResultVo.getUserInfo().setSpaType(UserData.userInfo.getSpaType());
						UserData.userInfo = userLoginResultVo.getUserInfo();
						// the silent sign-in must act for the new customer number
						UserData.getReLoginData(this).put("custNo", UserData.userInfo.getCustNo());
						UserData.saveReLoginData(this, UserData.userInfo.getCustNo());
						// The new account's current warehouse is first kept in the preference
						// fields, then the current one is set to "0" and "ANY". Copying must come
						// first, or the preference fields would receive the reset values.
						UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseLocNo(UserData.userInfo.getPrefferenceVo().getWarehouseLocNo());
						UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseName(UserData.userInfo.getPrefferenceVo().getWarehouseName());
						UserData.userInfo.getPrefferenceVo().setWarehouseLocNo("0");
						UserData.userInfo.getPrefferenceVo().setWarehouseName("ANY");
						
						// Flags the index fragment to reload user data and clears TempData before
						// the user info screen is opened.
						TempData.refreshUserDataInIndexFragment=true;
						TempData.clearData();
						startActivity(new Intent(this, UserInfoActivity.class));
						this.finish();
					}else{
						String errMsg=jRetObj.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(errMsg)?"The server error.":errMsg);
					}
					
				}else if (TaskResult.CANCELLED.equals(result.get("status"))) {
					Toast.makeText(this, r, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, r);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_change){
			String custNo = etCustNo.getText().toString().trim();
			// Whitespace-only input trims to length 0 and sends nothing; " 1001 " is posted as
			// "1001".
			if (custNo.length() > 0){
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("custNo", custNo));
				// Code 504 is the key updateUI matches to recognise this reply; the returned
				// Cancelable is handed to startProgress.
				Callback.Cancelable c = XUtilsHttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(504, Config.baseUrls+"/ec-mobile-new/mobile/account.do?method=changeCustNo", params,this);
				startProgress(c);
			}
		}else if (v.getId() == R.id.btn_reset){
			// Only clears the field; no request is made.
			etCustNo.setText("");
		}
	}

}
