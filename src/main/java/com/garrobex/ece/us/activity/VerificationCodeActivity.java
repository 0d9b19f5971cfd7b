/*
 * Shows a screen where the user enters a device verification code, sends it to the account
 * service, and then routes the user according to the login type held in the "retpey" extra.
 * onCreate and onNewIntent fill retpey, loginName and password from the intent. onClick starts one
 * of two POST requests, tagged 66 to regenerate a code or 67 to check one, and the shared updateUI
 * callback dispatches on that tag. After a successful check, the reseller, multiple-account and
 * eProxy branches each parse the "data" object into UserLoginResultVo, store it in static UserData
 * and TempData fields and in preferences, and open the next screen. Any other type hands the raw
 * JSON back to the caller.
 */
package com.garrobex.ece.us.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.ece.us.tool.KeyboardUtil;
import com.garrobex.ece.us.tool.SysUtil;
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

/**
 * 验证码界面类
 */
public class VerificationCodeActivity extends MyActivity implements View.OnClickListener {
	//输入框
	private EditText verification_code;
	//确认
	private Button enter;
	//返回
	private Button back;
	//重新获取
	private Button reset;
	//登录验证类型
	private String retpey;
	//登录名
	private String loginName;
	//密码
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must run before setContentView, because Android throws if a window
		// feature is requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verification_code);
		
		verification_code = (EditText) findViewById(R.id.verification_code);
		
		enter = (Button) findViewById(R.id.enter);
		enter.setOnClickListener(this);
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		reset = (Button) findViewById(R.id.reset);
		reset.setOnClickListener(this);
		
		// Each extra is read only when present, so a missing key leaves its field null.
		// onBackPressed treats a null or empty retpey as the logout case.
		if (this.getIntent() != null) {
			if (this.getIntent().hasExtra("retpey")) {
				retpey = this.getIntent().getStringExtra("retpey");
			}
			if (this.getIntent().hasExtra("loginName")) {
				loginName = this.getIntent().getStringExtra("loginName");
			}
			if (this.getIntent().hasExtra("password")) {
				password = this.getIntent().getStringExtra("password");
			}
		}
	}
	
	/**
	 * 当前Activity收到新的Intent时也会接着调用的方法（该方法只会在Activity为singleTop，singleTask，singleInstance这三种情况下在收到Intent时被调用）
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		//必须调用此方法，因为如果再次执行了getIntent方法，那么得到的还是旧的intent而不是新的intent
		this.setIntent(intent);
		// Only intents carrying FLAG_ACTIVITY_CLEAR_TOP refresh the fields, and only when all
		// three keys exist. For example, a bundle with retpey and loginName but no password
		// changes nothing, and the values from the earlier intent are kept.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null && !bundle.isEmpty() && bundle.containsKey("retpey") && bundle.containsKey("loginName") && bundle.containsKey("password")) {
				retpey = bundle.getString("retpey");
				loginName = bundle.getString("loginName");
				password = bundle.getString("password");
			}
		}
	}
	
	/**
	 * 监听回退键
	 */
	@Override
	public void onBackPressed() {
		// With no login type, the cookies are cleared and the user is logged out. Otherwise
		// LoginActivity is brought forward with CLEAR_TOP and loginout set to false.
		if (StringUtil.isEmpty(retpey)) {
			//清除cookies
			SysUtil.removeCookies();
			SysUtil.logout(VerificationCodeActivity.this);
		} else {
			Intent intent = new Intent();
			intent.setClass(VerificationCodeActivity.this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("loginout", false);
			startActivity(intent);
		}
		// The keyboard is hidden before super.onBackPressed finishes the activity.
		KeyboardUtil.hideKeyboard(getCurrentFocus());
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			String deviceRandomCode = verification_code.getText().toString().trim();
			// The input is trimmed first, so a code of only spaces counts as empty and triggers a
			// warning instead of a request.
			if (StringUtil.isEmpty(deviceRandomCode)) {
				Utilities.showWarn(VerificationCodeActivity.this, getString(R.string.verification_code_alert));
			} else {
				deviceRandomCodeCheck(deviceRandomCode);
			}
			break;
		case R.id.back:
			this.onBackPressed();
			break;
		case R.id.reset:
			// The old input is cleared before a new code is requested, so a stale code cannot be
			// submitted with the fresh one.
			verification_code.setText("");
			generateDeviceRandomCode();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 生成验证码
	 */
	private void generateDeviceRandomCode() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		// Request code 66 is the tag updateUI switches on. The parameter list is empty because
		// regeneration needs no input.
		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(true, 66, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=reGenerateDeviceRandomCode", null, nameValuePairs, VerificationCodeActivity.this);
		this.startProgress();
	}
	
	/**
	 * 验证码校验
	 */
	private void deviceRandomCodeCheck(String deviceRandomCode) {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("deviceRandomCode", deviceRandomCode));
		// Request code 67 routes the reply to the verification branch of updateUI.
		XUtilsHttpRequestTool.getInstance(getApplicationContext()).httpPostRequst(true, 67, Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=deviceRandomCodeCheck", null, nameValuePairs, VerificationCodeActivity.this);
		this.startProgress();
	}
	
	@Override
	public void updateUI(Integer requestState, Map<String, ?> resultMap) {
		super.updateUI(requestState, resultMap);
		// The progress indicator is stopped first, so it closes whatever the status of the reply.
		this.stopProgress();
		String content = resultMap.get("result").toString();
		try {
			switch (requestState) {
				//重新获取
				case 66:
					// On success the body is expected as an object with a "data" member. Its
					// optional "message" is shown as a long toast.
					if (TaskResult.OK.equals(resultMap.get("status"))) {
						JSONObject json = new JSONObject(content);
						json = json.getJSONObject("data");
						if (json.has("message")) {
							Toast.makeText(this, json.getString("message"), Toast.LENGTH_LONG).show();
						}
					} else {
						Utilities.showErr(VerificationCodeActivity.this, content);
					}
					break;
				//验证码校验
				case 67:
					if (TaskResult.OK.equals(resultMap.get("status"))) {
						// A retpey of "reseller", "resellerMultiple" or "eProxy" completes the
						// login here. Any other value, including none, falls through to returning
						// the result.
						if (!StringUtil.isEmpty(retpey) && "reseller".equals(retpey)) {
						//Reseller Login
							setReseller(content);
						} else if (!StringUtil.isEmpty(retpey) && "resellerMultiple".equals(retpey)) {
						//Reseller Login Multiple Account
							setResellerMultiple(content);
						} else if (!StringUtil.isEmpty(retpey) && "eProxy".equals(retpey)) {
						//E-Proxy Login Multiple
							setSalesRep(content);
						} else {
							//返回上一页面
							Intent intent = new Intent();
							// The caller receives the whole response string under "JsonResult"
							// together with RESULT_OK.
							intent.putExtra("JsonResult", content);
							setResult(RESULT_OK, intent);
							KeyboardUtil.hideKeyboard(getCurrentFocus());
							finish();
						}
					} else {
						Utilities.showErr(VerificationCodeActivity.this, content);
					}
					break;
			}
		} catch (Exception e) {
			// Exceptions from JSON parsing or the login handlers are only printed, so the screen
			// stays open with no message to the user.
			e.printStackTrace();
		}
	}
	
	/**
	 * Reseller Login
	 * @param content 接口调用结果
	 * @throws Exception
	 */
	private void setReseller(String content) throws Exception {
		// The "data" object is unwrapped and reused as content for both parsing and storage. An
		// empty user list means a single account, which is stored before going to the main page. A
		// non-empty list is put in UserData.userVo, and ChooseUserLoginActivity is opened with the
		// credentials so the user can pick an account.
		JSONObject json = new JSONObject(content);
		json = json.getJSONObject("data");
		content = json.toString();
		Gson gson = new GsonBuilder().create();
		UserLoginResultVo resultVo = gson.fromJson(content, UserLoginResultVo.class);
		UserData.isProxy = false;
		if (resultVo.getUserList().length == 0) {
			saveUserMessage(content);
			saveUserInfo(resultVo);
			saveOrderSearch();
			TempData.tempVendConfigCats = null;
			TempData.setImagePath(getSharedPreferences("login",Context.MODE_PRIVATE), resultVo.getImageUrl(), resultVo.getImageUrlBig());
			goToIndexPage();
		} else {
			UserData.userVo = resultVo.getUserList();
			TempData.tempVendConfigCats = null;
			Intent intent = new Intent(this, ChooseUserLoginActivity.class);
			intent.putExtra("loginName", loginName);
			intent.putExtra("password", password);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Reseller Login Multiple Account
	 * @param content 接口调用结果
	 * @throws Exception
	 */
	private void setResellerMultiple(String content) throws Exception {
		JSONObject json = new JSONObject(content);
		// Unlike setReseller, this path does not check the user list and always proceeds to the
		// main page.
		content = json.getJSONObject("data").toString();
		saveUserMessage(content);
		Gson gson = new GsonBuilder().create();
		UserLoginResultVo resultVo = gson.fromJson(content, UserLoginResultVo.class);
		UserData.isProxy = false;
		saveUserInfo(resultVo);
		saveOrderSearch();
		TempData.setImagePath(getSharedPreferences("login",Context.MODE_PRIVATE), resultVo.getImageUrl(), resultVo.getImageUrlBig());
		goToIndexPage();
	}
	
	/**
	 * E-Proxy Login Multiple
	 * @param content 接口调用结果
	 * @throws Exception
	 */
	private void setSalesRep(String content) throws Exception {
		JSONObject json = new JSONObject(content);
		content = json.getJSONObject("data").toString();
		saveUserMessage(content);
		Gson gson = new GsonBuilder().create();
		UserLoginResultVo resultVo = gson.fromJson(content, UserLoginResultVo.class);
		// Only the eProxy path marks the session as a proxy. Both reseller paths set isProxy to
		// false.
		UserData.isProxy = true;
		saveUserInfo(resultVo);
		saveOrderSearch();
		TempData.tempVendConfigCats = null;
		TempData.setImagePath(getSharedPreferences("login",Context.MODE_PRIVATE), resultVo.getImageUrl(), resultVo.getImageUrlBig());
		goToIndexPage();
	}
	
	/**
	 * 保存全部个人信息
	 * @param content
	 */
	private void saveUserMessage(String content) {
		// Within one editor the later putString for the same key wins, so the stored value is the
		// new content. apply writes to disk asynchronously.
		SharedPreferences.Editor editor = usersharedPreferences.edit();
		//删除历史个人信息
		editor.remove("userMessage");
		// 当前个人信息
		editor.putString("userMessage", content);
		editor.apply();
	}
	
	/**
	 * 保存个人信息
	 * @param resultVo
	 */
	private void saveUserInfo(UserLoginResultVo resultVo) {
		// The account's current warehouse is copied into the preference fields, and the working
		// warehouse is then reset. For example, a warehouse number 12 named East becomes
		// preference 12/East with working values "0"/"ANY".
		UserData.userInfo = resultVo.getUserInfo();
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseLocNo(UserData.userInfo.getPrefferenceVo().getWarehouseLocNo());
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseName(UserData.userInfo.getPrefferenceVo().getWarehouseName());
		//将warehouseLocNo设为0，warehouseName设为ANY（更改仓库位置时warehouseLocNo会被重新赋值）
		UserData.userInfo.getPrefferenceVo().setWarehouseLocNo("0");
		UserData.userInfo.getPrefferenceVo().setWarehouseName("ANY");
	}
	
	/**
	 * 保存最近搜索订单天数
	 */
	private void saveOrderSearch() {
		SharedPreferences sp = null;
		// The country type picks the preferences file: "setting" for US and "settingCA" for CA.
		// Any other country, or empty recent-order days, saves nothing.
		if (TempData.countryType.equals(getResources().getString(R.string.packageCountryUS))) {
			sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		} else if (TempData.countryType.equals(getResources().getString(R.string.packageCountryCA))) {
			sp = getSharedPreferences("settingCA", Context.MODE_PRIVATE);
		}
		if (sp != null && !StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("order_search", UserData.userInfo.getPrefferenceVo().getRecentOrderDays());
			editor.apply();
		}
	}
	
	/**
	 * 进入主页面
	 */
	private void goToIndexPage() {
		Intent intent = new Intent(this, MainActivity.class);
		// CLEAR_TOP removes any activities above an existing MainActivity in the task. This screen
		// finishes either way.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
