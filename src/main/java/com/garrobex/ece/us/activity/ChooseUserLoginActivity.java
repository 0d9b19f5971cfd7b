/*
 * Lets a user who matched several accounts pick one and log in with it. The list is built from the
 * shared UserData.userVo array. A tap saves the choice for re-login and posts a login request as
 * task 62, whose reply arrives in updateUI. A successful reply either goes straight to setReseller
 * or, when the server flags a new device, first opens the verification screen as request 22 and
 * continues in onActivityResult. setReseller stores the user data, adjusts warehouse and order
 * preferences, and opens the main screen.
 */
package com.garrobex.ece.us.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.BuildConfig;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.EncryptTool;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.UserLoginResultVo;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.DeviceInfo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ChooseUserLoginActivity extends MyActivity{

	private ListView listView;
	private String loginName;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_user_login);
		LinearLayout back = (LinearLayout)findViewById(R.id.leftInHeaderView);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseUserLoginActivity.this.finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("Please Select an Account");
		listView = (ListView)findViewById(R.id.list);
		// The credentials come from the launching screen and are reused unchanged for whichever
		// account is tapped.
		loginName =  this.getIntent().getStringExtra("loginName");
		password =  this.getIntent().getStringExtra("password");
		refresh();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}
	
	private void refresh(){
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		// Each row shows oldUserID(custNo), for example "U7(1001)". The row position equals the
		// array index, and the click handler relies on that.
		for(int i=0;i<UserData.userVo.length;i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text1", new StringBuffer().append(UserData.userVo[i].getOldUserID()).append("(")
					.append(UserData.userVo[i].getCustNo()).append(")").toString());
	        list.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(ChooseUserLoginActivity.this, list,
    			R.layout.choose_user_login_item,
                new String[]{"text1"},
                new int[]{R.id.text1});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen account is written to the re-login data before the request is sent,
				// so it is stored even if this request then fails.
				UserData.reLoginData.put("retpey", "resellerMultiple");
				UserData.reLoginData.put("meploginName", loginName);
				UserData.reLoginData.put("meppassword", password);
				UserData.reLoginData.put("mcustNo", UserData.userVo[position].getCustNo());
				UserData.reLoginData.put("oldUserID", UserData.userVo[position].getOldUserID());
				UserData.saveReLoginData(ChooseUserLoginActivity.this, null);
				//发送登录请求
				long time = System.currentTimeMillis();
				// The check code combines the timestamp, login name and device ID. The same time
				// value is sent as date below, so both must come from this one reading.
				String checkCode = EncryptTool
						.checkSecurityCode(String.valueOf(time), loginName,
								DeviceInfo.deviceID);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("loginName", loginName));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("custNo", UserData.userVo[position].getCustNo()));
				params.add(new BasicNameValuePair("ver_id", String.valueOf(BuildConfig.VERSION_CODE)));
				params.add(new BasicNameValuePair("oldUserID", UserData.userVo[position].getOldUserID()));
				params.add(new BasicNameValuePair("date", String.valueOf(time)));
				params.add(new BasicNameValuePair("code", checkCode));
				// Task id 62 is what updateUI matches to recognise this reply. The returned handle
				// is passed to startProgress.
				Callback.Cancelable handle = XUtilsHttpRequestTool.getInstance(
						getApplicationContext()).httpPostRequst(true, 62,
        				Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin", null, params,
						ChooseUserLoginActivity.this);
				startProgress(handle);
			}
		});
	}
	
	private void goToIndexPage() {
    	Intent intent = new Intent(ChooseUserLoginActivity.this,MainActivity.class);
    	// CLEAR_TOP removes any screens above an existing MainActivity, and finishing here keeps
    	// this chooser out of the back stack.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    	this.finish();
    }
	
	private void setReseller(String json) throws Exception{
		JSONObject result = new JSONObject(json);
		// Only the data object is kept. It becomes both the cached userMessage string and the
		// input to Gson.
		json = result.getJSONObject("data").toString();
		SharedPreferences.Editor sharedata = usersharedPreferences.edit();
		sharedata.remove("userMessage");
		sharedata.putString("userMessage", json);
		sharedata.apply();

		UserLoginResultVo reseller = new GsonBuilder().create().fromJson(json, UserLoginResultVo.class);
		UserData.userInfo = reseller.getUserInfo();
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseLocNo(UserData.userInfo.getPrefferenceVo().getWarehouseLocNo());
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseName(UserData.userInfo.getPrefferenceVo().getWarehouseName());

		// The server's warehouse is first copied into the preference fields, and only then is the
		// active warehouse reset to "0"/"ANY". Reversing these steps would save "0" as the
		// preference.
		UserData.userInfo.getPrefferenceVo().setWarehouseLocNo("0");
		UserData.userInfo.getPrefferenceVo().setWarehouseName("ANY");
		SharedPreferences mySharedPreferences = null;
		// Only the US and CA package types get a settings file. For any other country type, the
		// recent order days are not saved.
		if (TempData.countryType.equals(getResources().getString(
				R.string.packageCountryUS))) {
			mySharedPreferences = getSharedPreferences("setting",
					Activity.MODE_PRIVATE);
		} else if (TempData.countryType.equals(getResources().getString(
				R.string.packageCountryCA))) {
			mySharedPreferences = getSharedPreferences("settingCA",
					Activity.MODE_PRIVATE);
		}
	   	if (mySharedPreferences != null && !StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())) {
			SharedPreferences.Editor editor = mySharedPreferences.edit();
			editor.putString("order_search", UserData.userInfo.getPrefferenceVo().getRecentOrderDays());
			editor.apply();
		}
		SharedPreferences loginSharedPreferences = getSharedPreferences(
				"login", Activity.MODE_PRIVATE);
		// Image paths are stored in the login preferences before the main screen opens.
		TempData.setImagePath(loginSharedPreferences, reseller.getImageUrl(), reseller.getImageUrlBig());
		goToIndexPage();
	}
	
	@Override
    public void updateUI(Integer task, Map<String, ?> map) {
        super.updateUI(task, map);
        // The result entry is read for every task, before the task id is checked.
        String result = map.get("result").toString();
        try {
        	// Only task 62 is handled here. Progress stops before the reply is parsed, so the
        	// dialog is already gone if parsing fails.
        	if(task == 62){
        		stopProgress();
                if (TaskResult.OK.equals(map.get("status"))) {
                	JSONObject dataJsonObject = new JSONObject(result);
    				if (dataJsonObject.getString("status").equalsIgnoreCase("success")) {
    					JSONObject jSONObject = dataJsonObject.getJSONObject("data");
    					// A missing newDeviceLogin key counts as false.
    					if(jSONObject.has("newDeviceLogin") && jSONObject.getBoolean("newDeviceLogin")){
    						Intent intent = new Intent(ChooseUserLoginActivity.this, VerificationCodeActivity.class);
    						startActivityForResult(intent, 22);
    					}else{
        					setReseller(result);
    					}
    				} else {
    					// An empty error message is replaced with a generic one.
    					String errorMessage = (String)dataJsonObject.getString("errorMessage");
    		            if(StringUtil.isEmpty(errorMessage)){
    		            	errorMessage = "The server error.";
    		            }
    		            Utilities.showErr(ChooseUserLoginActivity.this, errorMessage);
    				}
                } else if (TaskResult.CANCELLED.equals(map.get("status"))) {
                	Toast.makeText(ChooseUserLoginActivity.this, result,Toast.LENGTH_SHORT).show();
                } else {
                	Utilities.showErr(ChooseUserLoginActivity.this,result);
                }
        	}
        } catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed verification leaves the user on the list to pick again.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		try {
			if (data.hasExtra("JsonResult")) {
				String json = data.getStringExtra("JsonResult");
				// Only request 22 from the verification screen is handled. Its JsonResult must
				// have the same shape as the login reply, because setReseller reads its data
				// object.
				if (requestCode == 22) {
					setReseller(json);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
