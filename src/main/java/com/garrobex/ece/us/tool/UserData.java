/*
 * Holds session-wide state in static fields: the signed-in user, the purchase order being built,
 * flags for the checkout flow, and integer codes used to tell screens and results apart. clear
 * resets the per-user part at the end of a session. Re-login values go back and forth between the
 * static map and the "autoReloginData" preferences file: saveReLoginData rewrites the file from
 * the map, and getReLoginData fills the map from the file only when the map is empty. init builds
 * the mobileOS identity string, and getRecentDay works out how many days back an order search
 * reaches.
 */
package com.garrobex.ece.us.tool;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.garrobex.ece.us.vo.SubmitPOBO;
import com.garrobex.ece.us.vo.UserInfoVo;
import com.garrobex.ece.us.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserData {

	public static UserInfoVo userInfo;
	public static UserVo[] userVo;
	/**
	 * Created at load time, so it is never null before the first clear.
	 */
	public static SubmitPOBO poBO = new SubmitPOBO();

	public static boolean isNeedEndUser = false;
	public static boolean isRegularSpaType=true;
	/**
	 * this boolean use for repeat judge need End User flag.
	 */
	public static boolean isFirstNeedEndUser = false;
	public static final String packCountryUS="PackageUS";
	public static final String packCountryCA="PackageCA";
	/**
	 * Codes overlap across groups; SUCCESS is 0, while FAILED, CONTACTSEARCH and
	 * CONTACTSEARCHSUCCESS are all 1. Compare a code only against others from the same group.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = 1;
	public static final int CONTACTSEARCH = 1;
	public static final int CONTACTSEARCHSUCCESS = 1;
	public static final int CONTACTSEARCHFAILED = 2;
	public static final int LOCATIONSEARCHSUCCESS = 3;
	public static final int LOCATIONSEARCHFAILED = 4;
	public static final int SELECTSHIPMETHOD = 5;
	public static final int SELECTSHIPTO = 6;
	public static final int EDITCOMMENTS = 7;
	public static final int SELECTTERM = 8;
	public static final int SELECTCREDITCARD = 9;
	public static final int MANAGECREDITCARD = 10;
	public static final int SPECIALHANDLES = 11;
	public static final int SELECTBILLINGCONTACT = 12;
	public static final int SAVEqQUOTE = 13;
	public static final int SELECTZIPCODE = 14;
	public static final int ADDRESS_BOOK = 15;
	public static final  int SELECT_COLLECT_EU = 16;
	public static final  int SELECT_SHIPTO_CONTACT = 17;//Select Ship To Contact
	public static final  int FILTER_ORDER_SEARCH = 18;//Filter sort for order search
	public static final  int GOTO_CANCEL_POP_WINDOW = 19;
	public static final  int GOTO_PO_DETAIL = 20;
	public static final  int GOTO_SO_DETAIL = 21;
	public static final  int GO_TO_VERIFY_RESELLER = 22;
	public static final  int GO_TO_VERIFY_SALES_REP =23;
	/**
	 * Start at 100, above the 1 to 23 range of the other codes.
	 */
	public static final int REQUEST_CODE_SELECT_END_USER = 100;
	public static final int REQUEST_CODE_SELECT_SUPPORT_SERVICES = 101;
	public static String deviceID = "";
	public static String mobileOS = "";
	public static Map<String,Object>reLoginData = new HashMap<String, Object>();

	public static HashMap<String,String> poStatus = new HashMap<String,String>();

	public static List<Activity> activityList = new ArrayList<Activity>();

	public static String tempSpaTypeName = "";
	public static String tempSpaTypeValue = "";
	public static String tempPoSpaTypeName = "";
	public static String tempPoSpaTypeValue = "";

	public static boolean isInternal = false; //whether special PO request;
	public static boolean isProxy = false;//proxy user pageflag

	public static String path = "";
	public static boolean isShowContact = true;
	public static boolean isCheckOut = false;
	/**
	 * Resets the user, the order and the end-user, spa and contact flags only. deviceID, mobileOS,
	 * reLoginData, activityList, the temp spa fields, isInternal, isProxy, path and isCheckOut
	 * keep their values.
	 */
	public static void clear(){

		poBO=new SubmitPOBO();
		userInfo = null;
		userVo = null;
		isNeedEndUser=false;
		isRegularSpaType=true;
		isFirstNeedEndUser = false;
		isShowContact = true;
	}
	
	/**
	 * Matches sortValue by index, e.g. index 1 "sku_no" is shown as "SKU#". Both arrays must keep
	 * the same order and length of seven.
	 */
	public static String[] sortField = new String[]{
		"bestMatch",
		"sku_no",
		"mfg_partno",
		"part_no",
		"vend_name",
		"avail_qty_compare",
		"reference_price"
	};
	
	public static String[] sortValue = new String[]{
		"Best Match",
		"SKU#",
		"MFG#",
		"SNX Part#",
		"MFG Name",
		"Avail",
		"Price"
	};
	
	public static String[] sortDirectionValue = new String[]{
		"High To Low",
		"Low To High"
	};

	public static void init() {
		String osVersion = Build.VERSION.RELEASE;
		String deviceName = Build.MODEL;
		// A model M on release 13 gives "androidPhone-M-13".
		mobileOS = "androidPhone-" + deviceName+ "-" +osVersion;
	}

	public static void saveReLoginData(Context context, String userName) {
		SharedPreferences.Editor editor = context.getSharedPreferences("autoReloginData", Context.MODE_PRIVATE).edit();
		// Wiping the file first keeps keys that have left the map from staying in the saved data.
		editor.clear();
		if(!StringUtil.isEmpty(userName)){
			editor.putString("custNo", userName);//store the cust NO for next login default
		}
		for (String key:reLoginData.keySet()) {
			// String.valueOf saves every value as text, and a null value becomes the string
			// "null".
			editor.putString(key,String.valueOf(reLoginData.get(key)));
		}
		// apply writes to disk in the background, and the call returns straight away.
		editor.apply();
	}

	public static Map<String,Object> getReLoginData(Context context){
		// The field is public and can be set to null elsewhere, so it is rebuilt before use.
		if(reLoginData==null){
			reLoginData = new HashMap<String, Object>();
		}
		// A map that already has entries is returned without reading the file. The caller gets the
		// live static map, not a copy.
		if (reLoginData.isEmpty()) {
			SharedPreferences preferences = context.getSharedPreferences("autoReloginData", Context.MODE_PRIVATE);
			Map<String,?> map = preferences.getAll();
			for (Map.Entry<String,?> entry:map.entrySet()) {
				reLoginData.put(entry.getKey(), entry.getValue());
			}
		}
		return reLoginData;
	}

	/**
	 * The user's preference is used when it is non-empty, with "2" as the fallback. A stored
	 * "order_search" value in the settings file for the current country then takes its place.
	 * Neither US nor CA skips the file. Example: preference "7" and stored "30" give 30. userInfo
	 * must be set, and text that is not a number throws NumberFormatException.
	 */
	public static Integer getRecentDay(Context context) throws NumberFormatException {
		String recentOrderDays;
		if(!StringUtil.isEmpty(UserData.userInfo.getPrefferenceVo().getRecentOrderDays())) {
			recentOrderDays=UserData.userInfo.getPrefferenceVo().getRecentOrderDays();
		}else{
			recentOrderDays="2";
		}
		SharedPreferences settings = null;

		if (TempData.countryType.equals(UserData.packCountryUS)) {
			settings = context.getApplicationContext().getSharedPreferences("setting", Context.MODE_PRIVATE);

		} else if (TempData.countryType.equals(UserData.packCountryCA)) {
			settings = context.getApplicationContext().getSharedPreferences("settingCA", Context.MODE_PRIVATE);
		}

		if(settings!=null) {
			recentOrderDays = settings.getString("order_search", recentOrderDays);
		}
		return Integer.valueOf(recentOrderDays);
	}
}
