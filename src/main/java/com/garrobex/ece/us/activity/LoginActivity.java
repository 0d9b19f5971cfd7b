/*
 * Runs the app's login screen, from splash through server checks to a signed-in session. onCreate
 * resets the shared UserData and TempData state and shows the splash layout. After permission code
 * 12 is granted, it either builds the login form at once (when the intent carries loginout=true)
 * or posts a version check. That check can lead to an internal-user check, and its reply picks
 * which login form is offered. Each network reply comes back to updateUI(Integer, Map) under a
 * numeric request id (60, 61, 63, 65). Successful reseller or sales-rep logins go through
 * setReseller or setSalesRep, sometimes after VerificationCodeActivity, and these fill UserData
 * and open the next screen. buildUrl rewrites the static Config URLs and TempData.countryType,
 * which later requests and settings writes depend on.
 */
package com.garrobex.ece.us.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * Screen that hosts both the reseller and the sales-rep login forms. Replies to its requests
 * arrive in updateUI(Integer, Map) tagged by id: 65 is the version check, 60 the internal-user
 * check, 61 the reseller login and 63 the sales-rep login.
 */
public class LoginActivity extends MyActivity {
	/**
	 * SPLASH and OTHER are the only two values that status ever holds.
	 */
	private static final int SPLASH = 1;
	private static final int OTHER = 2;
	/**
	 * flag(show splash)
	 */
	private static int status = SPLASH;
	
	private Button button;
	private EditText editText;
	private CheckBox box;
	private View view;

	private LinearLayout resellerChangeCountry; // 选择国家
	private ImageView resellerCountryIcon; // 显示国家的icon 图标
	private TextView resellerShowCountry; // 显示国家的名称

	private LinearLayout salesChangeCountry; // 选择国家
	private ImageView salesCountryIcon; // 显示国家的icon 图标
	private TextView salesShowCountry; // 显示国家的名称

	/**
	 * Set from the form fields on each login attempt. The reseller path later passes loginName and
	 * password on to ChooseUserLoginActivity.
	 */
	private String loginName = "";
	private String password = "";
	private String custNo = "";

	private String[] arrayCountry; // 填充国家列表
	/**
	 * Stays -1 until showCountry sets it to 0 (USA) or 1 (Canada). The country dialogs use it as
	 * the preselected row and compare against it to ignore picking the current country again.
	 */
	private int arrayCountrySelectedPos = -1;
	private String companyName = "";
	/**
	 * Compared by exact equality against the stored changeCountry preference and against the
	 * dialog choice, so the stored text must match these strings exactly.
	 */
	private String USCountry = "USA";
	private String CACountry = "Canada";

	private SharedPreferences preference;
	/**
	 * The version-check reply fills these three fields. url is read later inside dialog click
	 * listeners, which run after updateUI has returned.
	 */
	private String message;
	private String url;
	private String checkCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Clearing comes before UserData.init so the new login starts without state left over from
		// an earlier session.
		UserData.clear();// 清空用户数据
		TempData.clearData();// 清空临时的数据
		// The same device id goes into UserData and into the deviceMessage preferences, together
		// with the OS value that UserData.init provides.
		String deviceId = Utilities.getDiviceId(LoginActivity.this);
		UserData.deviceID = deviceId;
		UserData.init();

		// The login preferences hold the remembered credentials and the chosen country; mode 0 is
		// MODE_PRIVATE.
		preference = getSharedPreferences("login", 0);
		SharedPreferences deviceMessage = getSharedPreferences("deviceMessage", MODE_PRIVATE);
		Editor deviceEdit = deviceMessage.edit();
		deviceEdit.putString("deviceModel", deviceId);
		deviceEdit.putString("modelOS", UserData.mobileOS);
		deviceEdit.apply();

		// The splash layout stays up until the version and internal-user checks finish, or until
		// updateUI() swaps in the login layout.
		setContentView(R.layout.splash);
		
		// The flow continues in onPermissionGranted once the permission result arrives.
		requestPhoneStatusOnly();
	}

	@Override
	public void onPermissionGranted( int request_code) {
		
		// Only request code 12 starts the login flow; any other code is ignored here.
		if (request_code == 12) {
			// DeviceInfo must be set up before any login request, because the login code reads
			// DeviceInfo.deviceID to build the security code.
			DeviceInfo.init(this.getApplicationContext(), "androidPhone");
			
			Intent intent = getIntent();
			boolean loginout = intent.getBooleanExtra("loginout", false);
			// loginout=true skips both the version check and the internal-user request and builds
			// the form with the current UserData.isInternal value.
			if(loginout){
				updateUI();
			}else{
				checkUpdate();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this new intent instead of the one that
		// first launched the activity.
		setIntent(intent);
		
		int flags = intent.getFlags();
		// only react when the activity was brought back with CLEAR_TOP
		if((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0){
			Intent i = getIntent();
			Bundle extrs = i.getExtras();
			// Intents without a loginout extra are ignored even with CLEAR_TOP set, so the current
			// screen stays as it is.
			if (extrs != null && !extrs.isEmpty() && extrs.containsKey("loginout")) {
				boolean loginout = extrs.getBoolean("loginout");
				if(loginout){
					updateUI();
				}else{
					checkUpdate();
				}
			}
		}
	}
	/**
	 * determine is the user whether or not an internal user
	 */
	private void isInternalUser() {
		companyName = preference.getString("changeCountry", "");
		if ("".equals(companyName)) {
			companyName = getLocale();
		}
		// This local url hides the field of the same name, and it always targets the US base URL,
		// whichever country is chosen.
		String url = Config.baseUrlsUS + "/ec-mobile-new/mobile/account.do?method=isInternalUser";
		
		if (status == SPLASH) {
			setContentView(R.layout.splash);
			
			ArrayList<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
			XUtilsHttpRequestTool t = XUtilsHttpRequestTool.getInstance(getApplicationContext());
			
			// The request sends no parameters; the reply is handled in updateUI under case 60.
			t.httpPostRequst(60, url, pair, this);
		} else {
			updateUI();
		}
	}
	/**
	 * ask the server whether this app version must be updated
	 */
	private void checkUpdate(){
		ArrayList<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
		pair.add(new BasicNameValuePair("ver_id", String.valueOf(BuildConfig.VERSION_CODE) ));

		XUtilsHttpRequestTool t = XUtilsHttpRequestTool.getInstance(getApplicationContext());
		t.httpPostRequst(65, Config.baseUrlsUS + "/ec-mobile-new/mobile/system.do?method=checkVersion", pair, this);
		
	}

	/**
	 * show country page
	 */
	public void showCountry() {
		arrayCountry = new String[2];
		arrayCountry[0] = USCountry;
		arrayCountry[1] = CACountry;

		salesChangeCountry = (LinearLayout) findViewById(R.id.salesChangeCountry);
		salesShowCountry = (TextView) findViewById(R.id.salesShowCountry);
		salesCountryIcon = (ImageView) findViewById(R.id.salesCountryIcon);

		resellerChangeCountry = (LinearLayout) findViewById(R.id.resellerChangeCountry);
		resellerShowCountry = (TextView) findViewById(R.id.resellerShowCountry);
		resellerCountryIcon = (ImageView) findViewById(R.id.resellerCountryIcon);

		companyName = preference.getString("changeCountry", "");
		if ("".equals(companyName)) {
			companyName = getLocale();
		}
		// obtain the API based on the country
		buildUrl(companyName);
		// set the icon and text for the country
		if (USCountry.equals(companyName)) {
			salesCountryIcon.setImageResource(R.drawable.login_america);
			salesShowCountry.setText(arrayCountry[0]);
			resellerCountryIcon.setImageResource(R.drawable.login_america);
			resellerShowCountry.setText(arrayCountry[0]);
			arrayCountrySelectedPos = 0;
		} else {
			salesCountryIcon.setImageResource(R.drawable.login_canada);
			salesShowCountry.setText(arrayCountry[1]);
			resellerCountryIcon.setImageResource(R.drawable.login_canada);
			resellerShowCountry.setText(arrayCountry[1]);
			arrayCountrySelectedPos = 1;
		}

		resellerChangeCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (arrayCountry.length > 0) {
					ArrayList<String> charSequences = new ArrayList<String>();
					for (int i = 0; i < arrayCountry.length; i++) {
						charSequences.add(arrayCountry[i]);
					}

					Utilities.showListDialog(LoginActivity.this, "Change Country", charSequences, arrayCountrySelectedPos, false, new Utilities.OnSelectInListDialogListener() {
						@Override
						public void onSelect(int which) {
							// Choosing the row that is already selected does nothing: no URL
							// rebuild and no preference write.
							if (arrayCountrySelectedPos != which) {
								arrayCountrySelectedPos = which;
								String select = (String) charSequences.get(which);
								// obtain the API based on the country
								buildUrl(select);
								// show the suitable icon
								if (USCountry.equals(select)) {
									resellerCountryIcon.setImageResource(R.drawable.login_america);
								} else {
									resellerCountryIcon.setImageResource(R.drawable.login_canada);
								}
								resellerShowCountry.setText(select);
								// save the company name
								Editor editor = preference.edit();
								editor.putString("changeCountry", select);
								editor.apply();
							}
						}
					});
				}
			}
		});

		salesChangeCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (arrayCountry.length > 0) {
					ArrayList<String> charSequences = new ArrayList<String>();
					for (int i = 0; i < arrayCountry.length; i++) {
						charSequences.add(arrayCountry[i]);
					}

					Utilities.showListDialog(LoginActivity.this, "Change Country", charSequences, arrayCountrySelectedPos, false, new Utilities.OnSelectInListDialogListener() {
						@Override
						public void onSelect(int which) {
							if (arrayCountrySelectedPos != which) {
								arrayCountrySelectedPos = which;
								String select = (String) charSequences.get(which);
								// obtain the API based on the country
								buildUrl(select);
								// show the suitable icon
								if (USCountry.equals(select)) {
									salesCountryIcon.setImageResource(R.drawable.login_america);
								} else {
									salesCountryIcon.setImageResource(R.drawable.login_canada);
								}
								salesShowCountry.setText(select);
								// save the company name
								Editor editor = preference.edit();
								editor.putString("changeCountry", select);
								editor.apply();
							}
						}

					});
				}
			}
		});
	}

	/**
	 * build _url
	 * 
	 * @param companyName
	 */
	public void buildUrl(String companyName) {
		if (USCountry.equals(companyName)) {
			Config.httpsUrls = Config.httpsUrlsUS;
			Config.baseUrls = Config.baseUrlsUS;
			TempData.countryType = getResources().getString(R.string.packageCountryUS);
		} else {
			Config.httpsUrls = Config.httpsUrlsCA;
			Config.baseUrls = Config.baseUrlsCA;
			TempData.countryType = getResources().getString(R.string.packageCountryCA);
		}
	}

	/**
	 * get the country for currently locale
	 * and return the matching company .
	 * if no match, default return the USCountry
	 * @return
	 */
	private String getLocale() {
		Locale locale = getResources().getConfiguration().locale;
		if (Locale.getDefault().equals(Locale.US)) {
			return USCountry;
		} else if (Locale.getDefault().equals(Locale.CANADA) || Locale.getDefault().equals(Locale.CANADA_FRENCH)) {
			return CACountry;
		} else {
			return USCountry;
		}
	}

	/**
	 * Swaps the splash for the login layout, so every findViewById below depends on this
	 * setContentView coming first. showCountry runs before the form is set up, so the request URLs
	 * are already chosen when a login button is pressed.
	 */
	private void updateUI() {
		setContentView(R.layout.login);
		
		// Show the version(UAT/DEV/JBOSS6)
		TextView releaseVersion = (TextView) findViewById(R.id.releaseVersion);
		// Values 0 and 5 hide the label, and 1 to 4 show a server tag. Any other value leaves the
		// visibility the layout defines.
		switch (Config.ReleasedVersion) {
		case 0:
			releaseVersion.setVisibility(View.GONE);
			break;
		case 1:
			releaseVersion.setVisibility(View.VISIBLE);
			releaseVersion.setText("UAT");
			break;
		case 2:
			releaseVersion.setVisibility(View.VISIBLE);
			releaseVersion.setText("DEV");
			break;
		case 3:
			releaseVersion.setVisibility(View.VISIBLE);
			releaseVersion.setText("JBOSS6-UAT");
			break;
		case 4:
			releaseVersion.setVisibility(View.VISIBLE);
			releaseVersion.setText("JBOSS6-DEV");
			break;
		case 5:
			releaseVersion.setVisibility(View.GONE);
			break;
		}
		showCountry();

		preference = getSharedPreferences("login", 0);
		// Both branches open on the reseller form. Internal users also get the header and the
		// Reseller/Sales Rep toggle; other users only ever see the reseller form.
		if (!UserData.isInternal) {
			setResellerView();
		} else {
			// Setting UI(Reseller/Sales Rep)
			setResellerView();
			view = findViewById(R.id.header);
			view.setVisibility(View.VISIBLE);

			view = findViewById(R.id.Reseller_Layout);
			view.setVisibility(View.VISIBLE);
			button = (Button) findViewById(R.id.Reseller_Button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					// Each toggle handler gives the pressed button the "down" background and white
					// text, and resets the other button to "up" with black text, so only one side
					// ever looks selected.
					btn.setBackgroundResource(R.drawable.login_changeleftdown);
					btn.setTextColor(getResources().getColor(R.color.white));
					button = (Button) findViewById(R.id.SalesRep_Button);
					button.setBackgroundResource(R.drawable.login_changerightup);
					button.setTextColor(getResources().getColor(R.color.black));

					setResellerView();
				}
			});

			button = (Button) findViewById(R.id.SalesRep_Button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					btn.setBackgroundResource(R.drawable.login_changerightdown);
					btn.setTextColor(getResources().getColor(R.color.white));
					button = (Button) findViewById(R.id.Reseller_Button);
					button.setBackgroundResource(R.drawable.login_changeleftup);
					button.setTextColor(getResources().getColor(R.color.black));

					setSalesRepView();
				}
			});

		}

		// forgot password
		TextView forgetPsd = (TextView) findViewById(R.id.resetPassword2);
		forgetPsd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText resellerEmail = (EditText) findViewById(R.id.resellerEmail);
				EditText salesEmail = (EditText) findViewById(R.id.sales_name);
				StringBuffer url = new StringBuffer();
				url.append(Config.httpsUrls + "/passport/forgotPassword.jsp");
				if (resellerEmail.isShown()) {
					if (resellerEmail.getText().toString().trim().length() > 0) {
						url.append("?loginId=");
						url.append(resellerEmail.getText().toString().trim());
					}
				} else if (salesEmail.isShown()) {
					if (salesEmail.getText().toString().trim().length() > 0) {
						url.append("?loginId=");
						url.append(salesEmail.getText().toString().trim());
					}
				}
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, WebViewActivity.class);
				intent.putExtra("webUrl", url.toString());
				intent.putExtra("pageName", "Forget password");
				startActivity(intent);
			}
		});

	}

	/**
	 * setting the reseller's UI
	 */
	private void setResellerView() {
		// dm is inherited from MyActivity. Integer division runs before the multiply: width 1080
		// gives 180*5 = 900 px, and width 1000 gives 166*5 = 830 px. setSalesRepView sets no
		// layout params, so it relies on the widths set here.
		LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams((dm.widthPixels / 6) * 5, LinearLayout.LayoutParams.WRAP_CONTENT);
		view = findViewById(R.id.SalesRep_Layout);
		view.setLayoutParams(parames);
		view.setVisibility(View.GONE);

		view = findViewById(R.id.Reseller_Layout);
		view.setLayoutParams(parames);
		view.setVisibility(View.VISIBLE);

		button = (Button) findViewById(R.id.resellerLogin);

		// Defaults to true when nothing is saved, so on first use the box is ticked and the fields
		// are filled with empty strings.
		boolean remembermeFlag = preference.getBoolean("reseller_rememberme", true);

		if (remembermeFlag) {
			box = (CheckBox) findViewById(R.id.remember1);
			box.setChecked(remembermeFlag);
			editText = (EditText) findViewById(R.id.resellerEmail);
			editText.setText(preference.getString("resellerEmail", ""));
			editText = (EditText) findViewById(R.id.resellerPassword);
			editText.setText(preference.getString("resellerPassword", ""));
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The remember choice is saved or cleared before validation, so even a rejected
				// attempt with an empty field updates the stored values.
				CheckBox cb = (CheckBox) findViewById(R.id.remember1);
				if (cb.isChecked()) {
					Editor editor = preference.edit();
					editor.putBoolean("reseller_rememberme", true);

					editText = (EditText) findViewById(R.id.resellerEmail);
					editor.putString("resellerEmail", editText.getText().toString());

					editText = (EditText) findViewById(R.id.resellerPassword);
					editor.putString("resellerPassword", editText.getText().toString());
					
					editor.apply();
				} else {
					Editor editor = preference.edit();
					editor.putBoolean("reseller_rememberme", false);	
					editor.putString("resellerEmail", "");
					editor.putString("resellerPassword", "");
					editor.apply();
				}

				loginName = ((EditText) findViewById(R.id.resellerEmail)).getText().toString().trim();
				password = ((EditText) findViewById(R.id.resellerPassword)).getText().toString().trim();
				// Fields are checked in order, email then password, and only the first missing one
				// is reported.
				if ("".equals(loginName)) {
					Utilities.showWarn(LoginActivity.this, "Email field is required");
				} else if ("".equals(password)) {
					Utilities.showWarn(LoginActivity.this, "Password field is required");
				} else {
					UserData.reLoginData.put("retpey", "reseller");
					UserData.reLoginData.put("loginName", loginName);
					UserData.reLoginData.put("password", password);
					UserData.saveReLoginData(LoginActivity.this, null);

					long timestamp = System.currentTimeMillis();
					// The code is derived from this exact timestamp, loginName and
					// DeviceInfo.deviceID. The same timestamp is then sent as date, so the two
					// must come from the one currentTimeMillis call.
					String code = EncryptTool.checkSecurityCode(String.valueOf(timestamp), loginName, DeviceInfo.deviceID);

					// fall back to the US server when no country url is set
					String url = (!StringUtil.isEmpty(Config.baseUrls) ? Config.baseUrls : Config.baseUrlsUS) + "/ec-mobile-new/mobile/account.do?method=resellerLogin";
					
					ArrayList<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
					pair.add(new BasicNameValuePair("loginName", loginName));
					pair.add(new BasicNameValuePair("password", password));
					pair.add(new BasicNameValuePair("ver_id", String.valueOf(BuildConfig.VERSION_CODE) ));
					pair.add(new BasicNameValuePair("date",  String.valueOf(timestamp) ));
					pair.add(new BasicNameValuePair("code", code));

					XUtilsHttpRequestTool t = XUtilsHttpRequestTool.getInstance(getApplicationContext());
					// The Cancelable is handed to startProgress, which ties the progress indicator
					// to this request. The reply arrives in updateUI as id 61.
					Callback.Cancelable c = t.httpPostRequst(true, 61, url, null, pair, LoginActivity.this);
					startProgress(c);
				}
			}
		});
	}

	/**
	 * Setting the sales reps UI
	 */
	private void setSalesRepView() {
		// Shows the sales-rep form and hides the reseller form. Its widths were already set by
		// setResellerView, which updateUI always calls first.
		view = findViewById(R.id.SalesRep_Layout);
		view.setVisibility(View.VISIBLE);

		view = findViewById(R.id.Reseller_Layout);
		view.setVisibility(View.GONE);

		// Works like the reseller form but keeps its own salesrep_* preference keys, and it also
		// remembers custnum.
		boolean remembermeFlag = preference.getBoolean("salesrep_rememberme", true);

		if (remembermeFlag) {
			box = (CheckBox) findViewById(R.id.remember);
			box.setChecked(remembermeFlag);
			editText = (EditText) findViewById(R.id.sales_name);
			editText.setText(preference.getString("sales_name", ""));
			editText = (EditText) findViewById(R.id.sales_password);
			editText.setText(preference.getString("sales_password", ""));
			editText = (EditText) findViewById(R.id.custnum);
			editText.setText(preference.getString("custnum", ""));
		}

		button = (Button) findViewById(R.id.sales_login);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) findViewById(R.id.remember);
				if (cb.isChecked()) {

					Editor editor = preference.edit();
					editor.putBoolean("salesrep_rememberme", true);
					
					editText = (EditText) findViewById(R.id.sales_name);
					editor.putString("sales_name", editText.getText().toString());

					editText = (EditText) findViewById(R.id.sales_password);
					editor.putString("sales_password", editText.getText().toString());

					editText = (EditText) findViewById(R.id.custnum);
					editor.putString("custnum", editText.getText().toString());
					
					editor.apply();
				} else {
					Editor editor = preference.edit();
					editor.putBoolean("salesrep_rememberme", false);						
					editor.putString("sales_name", "");
					editor.putString("sales_password", "");
					editor.putString("custnum", "");
					
					editor.apply();
				}

				loginName = ((EditText) findViewById(R.id.sales_name)).getText().toString().trim();
				password = ((EditText) findViewById(R.id.sales_password)).getText().toString().trim();
				custNo = ((EditText) findViewById(R.id.custnum)).getText().toString().trim();
				// All three fields are required and are checked in order, user id, then password,
				// then Cust#. Only the first missing field is reported.
				if ("".equals(loginName)) {
					Utilities.showWarn(LoginActivity.this, "User Id field is required");
				} else if ("".equals(password)) {
					Utilities.showWarn(LoginActivity.this, "Password field is required");
				} else if ("".equals(custNo)) {
					Utilities.showWarn(LoginActivity.this, "Cust# field is required");
				} else {
					UserData.reLoginData.put("retpey", "eProxy");
					UserData.reLoginData.put("eploginName", loginName);
					UserData.reLoginData.put("eppassword", password);
					UserData.reLoginData.put("custNo", custNo);
					// Unlike the reseller path, custNo is passed to saveReLoginData as its second
					// argument.
					UserData.saveReLoginData(LoginActivity.this, custNo);

					long timestamp = System.currentTimeMillis();
					String code = EncryptTool.checkSecurityCode(String.valueOf(timestamp), loginName, DeviceInfo.deviceID);
					
					// fall back to the US server when no country url is set
					String url = (!StringUtil.isEmpty(Config.baseUrls) ? Config.baseUrls : Config.baseUrlsUS) + "/ec-mobile-new/mobile/account.do?method=salesRepLogin";
					
					ArrayList<BasicNameValuePair> pair = new ArrayList<BasicNameValuePair>();
					pair.add(new BasicNameValuePair("loginName", loginName));
					pair.add(new BasicNameValuePair("password", password));
					pair.add(new BasicNameValuePair("custNo", custNo));
					pair.add(new BasicNameValuePair("ver_id", String.valueOf(BuildConfig.VERSION_CODE) ));
					pair.add(new BasicNameValuePair("date",  String.valueOf(timestamp) ));
					pair.add(new BasicNameValuePair("code", code));

					XUtilsHttpRequestTool t = XUtilsHttpRequestTool.getInstance(getApplicationContext());
					// Same request shape as the reseller login plus custNo, sent as id 63.
					Callback.Cancelable c = t.httpPostRequst(true, 63, url, null, pair, LoginActivity.this);
					startProgress(c);
				}
			}
		});
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		// Returns true without adding items, so the panel menu is allowed but stays empty.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) asks before exiting. Returning false stops the
		// default back handling, and confirming finishes every activity through MyApplication.
		// Repeated key events go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Utilities.dialog(LoginActivity.this, "Do you want to exit the application?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					MyApplication.getInstance().finishActivityList();
				}
			}, null);
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void goToIndexPage(){
		Intent intent = new Intent(LoginActivity.this, MainActivity.class);
		startActivity(intent);

		// finish() removes the login screen, so pressing back in MainActivity does not return
		// here.
		this.finish();
	}
	
	@Override
	public void updateUI(Integer requestId, Map<String, ?> resultMap) {
		super.updateUI(requestId, resultMap);
		String resultData = resultMap.get("result").toString();
		try {
			switch(requestId){
			
			case 60:
				stopProgress();
				// status changes to OTHER before parsing. If the body then fails to parse,
				// updateUI() is skipped and the splash stays on screen.
				status = OTHER;

				if(TaskResult.OK.equals(resultMap.get("status")) ){
					JSONObject isInternalUserJson = new JSONObject(resultData);
					String isInternalStatus = isInternalUserJson.getString("status");
					if (isInternalStatus.equalsIgnoreCase("success")) {
						JSONObject isInternalData = isInternalUserJson.getJSONObject("data");
						String isInternalResult = isInternalData.getString("isInternal");
						// Only the exact string "false" makes the user non-internal; values such
						// as "FALSE" or "no" make isInternal true. A failed request or a
						// non-success status also gives false.
						if (isInternalResult.equals("false")) {
							UserData.isInternal = false;
						} else {
							UserData.isInternal = true;
						}
					} else {
						UserData.isInternal = false;
					}
				}else{
					UserData.isInternal = false;
				}
				updateUI();
				break;
			
			case 65:
				stopProgress();

				if(TaskResult.OK.equals(resultMap.get("status")) ){
					JSONObject rootJson = new JSONObject(resultData);
					// This local status hides the static status field for the rest of this case.
					String status = rootJson.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject versionData = rootJson.getJSONObject("data");
						checkCode = versionData.getString("status");
						message = versionData.getString("message");
						url = versionData.getString("url");

						// checkCode "0" continues login. "1" offers an update: the positive button
						// opens url and exits, the negative button continues. "2" exits on both
						// buttons. Any other code opens no dialog, so the splash stays.
						if (checkCode.equals("0")) {

							isInternalUser();
						} else if (checkCode.equals("1")) { // update offered, user may go on
							Utilities.dialog(LoginActivity.this, message, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(url);
									intent.setData(content_url);
									startActivity(intent);
									MyApplication.getInstance().finishActivityList();
								}
							}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isInternalUser();
								}
							}).show();
							
							
						} else if (checkCode.equals("2")) {
							Utilities.dialog(LoginActivity.this, message, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse(url);
									intent.setData(content_url);
									startActivity(intent);
									
									MyApplication.getInstance().finishActivityList();
								}

							}, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog,	int arg1) {
									dialog.dismiss();
									
									MyApplication.getInstance().finishActivityList();
								}
							}).show();
						}
						
					} else {
						// A non-success reply, or the failed request below, still lets login
						// continue, so the version check never blocks the form.
						isInternalUser();
					}
				}else{
					isInternalUser();
				}
				
				break;
				
			case 61:
				stopProgress();
				if (TaskResult.OK.equals(resultMap.get("status"))) {
					JSONObject jsonObject = new JSONObject(resultData);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject json = jsonObject.getJSONObject("data");
						// A missing newDeviceLogin key counts as false. When true,
						// VerificationCodeActivity runs with request code 22, and onActivityResult
						// finishes the login.
						boolean newDevice = json.has("newDeviceLogin") && json.getBoolean("newDeviceLogin");
						if (newDevice) {
							// need verification code
							Intent vc = new Intent(LoginActivity.this, VerificationCodeActivity.class);
							startActivityForResult(vc, 22);
						} else {
							setReseller(resultData);
						}
					} else {
						// getString throws when errorMessage is absent. That exception lands in
						// the outer catch, so no error is shown.
						String message = jsonObject.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(message) ? "The server error." : message);
					}
				} else if (TaskResult.CANCELLED.equals(resultMap.get("status")) ){
					// A cancelled request shows its result text briefly as a toast instead of an
					// error dialog.
					Toast.makeText(this, resultData, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this,resultData );
				}

				break;
			case 63:
				stopProgress();
				if (TaskResult.OK.equals(resultMap.get("status"))) {
					JSONObject jsonObject = new JSONObject(resultData);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("success")) {
						JSONObject json = jsonObject.getJSONObject("data");
						boolean newDevice = json.has("newDeviceLogin") && json.getBoolean("newDeviceLogin");
						if (newDevice) {
							// need verification code
							Intent vc = new Intent(LoginActivity.this, VerificationCodeActivity.class);
							// The same flow as case 61, but it uses request code 23 so
							// onActivityResult sends the result to setSalesRep.
							startActivityForResult(vc, 23);
						} else {
							setSalesRep(resultData);
						}
					} else {
						String message = jsonObject.getString("errorMessage");
						Utilities.showErr(this, StringUtil.isEmpty(message) ? "The server error." : message);
					}
				} else if (TaskResult.CANCELLED.equals(resultMap.get("status")) ){
					Toast.makeText(this, resultData, Toast.LENGTH_SHORT).show();
				} else {
					Utilities.showErr(this, resultData);
				}
				
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a JsonResult extra goes on. The extra must have the same shape as
		// the login reply, with a top-level data object, since it is parsed the same way.
		if (resultCode == RESULT_OK) {
			// set the success message to UI
			try {
				String result = null;
				if (data.hasExtra("JsonResult")) {
					result = data.getStringExtra("JsonResult");
					if(requestCode == 23) {
						setSalesRep(result);
					}else if(requestCode == 22){
						setReseller(result);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the data object into a UserLoginResultVo and marks the session as non-proxy. With an
	 * empty user list, the single account is stored and MainActivity opens. Otherwise the list
	 * goes to UserData.userVo and ChooseUserLoginActivity opens with the typed credentials, while
	 * this screen stays open. A null user list throws, and the caller's catch handles it.
	 */
	private void setReseller(String resultData) throws Exception{
		boolean hasProxyCustomer = false;
		// get user data from web service response data
		JSONObject jsonObject = new JSONObject(resultData);
		JSONObject json = jsonObject.getJSONObject("data");
		
		String checkDefault = json.toString();
		UserLoginResultVo obj = new GsonBuilder().create().fromJson(checkDefault, UserLoginResultVo.class);
		// check user logged is proxy user.
		UserData.isProxy = hasProxyCustomer;
		//if you don't have a point of sale
		if (obj.getUserList().length == 0) {
			Editor eProxyLoginEditor = usersharedPreferences.edit();
			eProxyLoginEditor.remove("userMessage");
			// The raw data JSON is kept under userMessage in the preferences inherited from
			// MyActivity.
			eProxyLoginEditor.putString("userMessage", checkDefault);
			eProxyLoginEditor.apply();

			UserData.userInfo = obj.getUserInfo();
			// switch warehouse 
			UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseLocNo(UserData.userInfo.getPrefferenceVo().getWarehouseLocNo());
			UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseName(UserData.userInfo.getPrefferenceVo().getWarehouseName());
			UserData.userInfo.getPrefferenceVo().setWarehouseLocNo("0");
			UserData.userInfo.getPrefferenceVo().setWarehouseName("ANY");
			// settings stays null when countryType matches neither country string, and then recent
			// order days are not written anywhere.
			SharedPreferences settings = null;

			// If there is content in userinfo's prefferenceVo, write the value to sp
			if (TempData.countryType.equals(getResources().getString(R.string.packageCountryUS))) {
				settings = getSharedPreferences("setting", 0);
			} else if (TempData.countryType.equals(getResources().getString(R.string.packageCountryCA))) {
				settings = getSharedPreferences("settingCA", 0);
			}
			if (settings != null &&  !StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())) {
				Editor editor = settings.edit();
				editor.putString("order_search", UserData.userInfo.getPrefferenceVo().getRecentOrderDays());
				editor.apply();
			}
	
			// Clearing tempVendConfigCats drops cached data so the new user's values are loaded
			// afresh.
			TempData.tempVendConfigCats = null;

			// save logined user picture to sp
			TempData.setImagePath(preference, obj.getImageUrl(), obj.getImageUrlBig());
			goToIndexPage();
		} else {
			// You have more than one point of sales
			UserData.userVo = obj.getUserList();
			TempData.tempVendConfigCats = null;

			Intent userPickins = new Intent(LoginActivity.this, ChooseUserLoginActivity.class);
			userPickins.putExtra("loginName", loginName);
			userPickins.putExtra("password", password);
			startActivity(userPickins);
		}
	}
	
	/**
	 * Always takes the single-account path: it stores the data JSON, resets the warehouse the same
	 * way setReseller does, and opens MainActivity. Unlike the reseller path, it marks the session
	 * as proxy.
	 */
	private void setSalesRep(String resultData) throws Exception{
		// get user data from web service response data
		JSONObject jsonObject = new JSONObject(resultData);
		JSONObject json = jsonObject.getJSONObject("data");
		String eProxyUserLogin = json.toString();
		
		// Unlike setReseller, userMessage is written before the Gson parse, so it is saved even if
		// parsing fails later.
		Editor userPreferences = usersharedPreferences.edit();
		userPreferences.remove("userMessage");
		userPreferences.putString("userMessage", eProxyUserLogin);
		userPreferences.apply();

		UserLoginResultVo obj = new GsonBuilder().create().fromJson(eProxyUserLogin, UserLoginResultVo.class);
		UserData.userInfo = obj.getUserInfo();
		// switch warehouse
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseLocNo(UserData.userInfo.getPrefferenceVo().getWarehouseLocNo());
		UserData.userInfo.getPrefferenceVo().setPrefferenceWarehouseName(UserData.userInfo.getPrefferenceVo().getWarehouseName());
		UserData.userInfo.getPrefferenceVo().setWarehouseLocNo("0");
		UserData.userInfo.getPrefferenceVo().setWarehouseName("ANY");
		SharedPreferences settings = null;
		// If there is content in userinfo's prefferenceVo, write the value to sp
		if (TempData.countryType.equals(getResources().getString(R.string.packageCountryUS))) {
			settings = getSharedPreferences("setting", 0);
		} else if (TempData.countryType.equals(getResources().getString(R.string.packageCountryCA))) {
			settings = getSharedPreferences("settingCA", 0);
		}
		if (settings != null &&  !StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())) {
			Editor editor = settings.edit();
			editor.putString("order_search", UserData.userInfo.getPrefferenceVo().getRecentOrderDays());
			editor.apply();
		}
		
		TempData.tempVendConfigCats = null;
		// a sales rep logs in as proxy user
		UserData.isProxy = true;

		// save logined user picture to sp
		TempData.setImagePath(preference, obj.getImageUrl(), obj.getImageUrlBig());
		goToIndexPage();
	}
	
}
