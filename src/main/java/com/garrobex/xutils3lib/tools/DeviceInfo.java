/*
 * Collects device identity and version details into three static strings that CrashHandler's
 * reports read. init should run once before those reports, with a platform label: it fills
 * deviceID, sets versionNo to the app's versionCode and extends mobileOS with the model and OS
 * release. getDeviceID tries the Android ID on API 23 and above, then a MAC address, then the
 * telephony device ID. The first two sources cache their last good value in SharedPreferences to
 * fall back on.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * @Description 系统信息类、涉及到隐私数据获取权限问题，动态获取权限时，用到的MOBILE_OS等系统参数只能动态保存
 */
public class DeviceInfo {

	public static String deviceID;

	public static String mobileOS;

	public static String versionNo;

	private DeviceInfo() {

	}

	/**
	 * mobileOS is reset to platformOS before initOsVersion appends to it, so repeat calls do not
	 * stack suffixes.
	 */
	public static void init(Context context, String platformOS ) {
		mobileOS = platformOS;
		getDeviceID(context);
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 16384);
			// Stored as text, so versionCode 12 gives "12"; if the lookup fails, versionNo keeps
			// its earlier value.
			versionNo = packageInfo.versionCode + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initOsVersion();
	}

	/**
	 * @Description 获取设备ID，依次尝试Android ID、MAC地址、IMEI
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		// Below API 23 this step is skipped, so a deviceID left by an earlier call is returned
		// unchanged.
		if (Build.VERSION.SDK_INT >= 23) { // android系统大于6.0版本
			deviceID = getAndroidId(context);
		}
		if (StringUtil.isEmpty(deviceID)) {
			deviceID = getMacAddress(context);
		}
		if (StringUtil.isEmpty(deviceID)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			// Only a non-empty telephony ID is taken, so deviceID can stay empty when all three
			// sources fail.
			if (!StringUtil.isEmpty(id)) {
				deviceID = id;
			}
		}
		return deviceID;
	}

	/**
	 * @Description 获取系统版本号
	 */
	private static void initOsVersion() {
		String osVersion = Build.VERSION.RELEASE;
		// 硬件型号/设备型号
		String model = Build.MODEL;
		// With platformOS A, model M1 and release 9, the result is A-M1-9.
		mobileOS += "-" + model + "-" + osVersion;
	}

	/**
	 * 获取Android id
	 * 
	 * @return
	 */
	private static String getAndroidId(Context context) {
		String id = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// 保存id，获取不到id时使用保存的值
		if (!StringUtil.isEmpty(id)) {
			SharedPreferences shp = context.getApplicationContext().getSharedPreferences("ANDROID_ID", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shp.edit();
			editor.putString("ANDROID_ID", id);
			editor.commit();
		} else {
			id = context.getApplicationContext().getSharedPreferences("ANDROID_ID", Context.MODE_PRIVATE).getString("ANDROID_ID", "");
		}
		return id;
	}

	

	/**
	 * 获取设备的MAC地址
	 * 
	 * @return
	 */
	private static String getMacAddress(Context context) {
		String mac = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		if (info != null && info.getMacAddress() != null) {
			mac = info.getMacAddress();
		} else {
			// Without a Wi-Fi address, the address is looked up from the interface holding the
			// first non-loopback, non-link-local IP.
			mac = getLocalMacAddressFromIp(context);
		}

		// 保存mac，获取不到时使用保存的值。
		if (mac != null && !StringUtil.isEmpty(mac)) {
			SharedPreferences shp = context.getApplicationContext().getSharedPreferences("macAddress", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shp.edit();
			editor.putString("macAddress", mac);
			editor.commit();
		} else {
			mac = context.getApplicationContext().getSharedPreferences("macAddress", Context.MODE_PRIVATE).getString("macAddress", "");
		}
		return mac;
	}

	/**
	 * 获取设备的IP地址
	 * 
	 * @return
	 */
	private static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
				for (InetAddress inetAddress : Collections.list(inetAddresses)) {
					// The first qualifying address may be IPv4 or IPv6; null is returned when none
					// qualifies or listing fails.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据IP地址获取MAC地址
	 * 
	 * @return
	 */
	private static String getLocalMacAddressFromIp(Context context) {
		String macAddress = "";
		try {
			String strIp = getLocalIpAddress();
			// Any exception in this chain, such as no matching interface, is printed and leaves
			// the result empty.
			NetworkInterface nic = NetworkInterface.getByInetAddress(InetAddress.getByName(strIp));
			byte[] bytes = nic.getHardwareAddress();
			macAddress = byte2hex(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 16机制的byte数组转为MAC样式，二位16进制，补齐0
	 * 
	 * @param bytes
	 * @return
	 */
	private static String byte2hex(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length);
		String sTemp;
		int length = bytes.length;
		for (int i = 0; i < length; i++) {
			// Masking with 0xFF maps a negative byte into 0..255, so -1 gives ff; single digits
			// get a leading zero, so 10 gives 0a.
			sTemp = Integer.toHexString(0xFF & bytes[i]);
			if (sTemp.length() == 1) {
				sb.append("0");
				sb.append(sTemp);
			} else {
				sb.append(sTemp);
			}
			// Colons go only between bytes, so six bytes give 17 characters, such as
			// 00:1a:2b:3c:4d:5e.
			if (i < length - 1) {
				sb.append(":");
			}
		}
		return sb.toString();
	}
}
