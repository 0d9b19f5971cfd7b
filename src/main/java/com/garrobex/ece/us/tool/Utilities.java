/*
 * Static helpers used across the app: a fallback chain for a device identifier, readers that pull
 * one field out of a JSON response string, unit and date conversion, writing bytes to a file,
 * fetching a bitmap over HTTP, and a family of dialog builders. Each JSON reader parses the whole
 * string again and swallows parse errors, returning null or an empty string instead. Every
 * fixed-button dialog helper goes through one of the two getDialog overloads, which configure a
 * CustomDialog.Builder; the helper then sets cancelability and shows the dialog. showListDialog
 * builds its own Dialog and sizes its list with getTotalHeightOfListView.
 */
package com.garrobex.ece.us.tool;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.SelectArrayAdapter;
import com.garrobex.ece.us.tool.myui.CustomDialog;
import com.garrobex.xutils3lib.tools.DeviceInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {
	/**
	 * 获得厂设备ID
	 */
	public static String getDiviceId(Context context) {
		// Starts from the cached DeviceInfo.deviceID, and only when that is empty tries the
		// fallbacks in order: Wi-Fi MAC, Bluetooth address, then getId. The result is kept in a
		// local only, so the chain runs again on each call.
		String diviceId = DeviceInfo.deviceID;
		if (StringUtil.isEmpty(diviceId)) {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// getSystemService may return null, so the connection info is guarded before the MAC
			// is read.
			WifiInfo info = (wm == null) ? null : wm.getConnectionInfo();
			if (info != null)
				diviceId = info.getMacAddress();
			if (diviceId == null || "".equals(diviceId)) {
				diviceId = getBluetooth();
			}

			if (diviceId == null || "".equals(diviceId))
				diviceId = getId(context);
		}

		return diviceId;
	}
	
	@SuppressLint("NewApi")
	public static String getBluetooth() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		String mac = adapter.getAddress();
		return mac;
	}
	
	@SuppressLint("NewApi")
	public static String getId(Context context) {
		// Prefers the ANDROID_ID setting; a null or all-whitespace value falls through to the
		// telephony device ID.
		String id = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		if ((id == null) || id.trim().length() == 0) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
		}
		return id;
	}
	
	public static String getMobileOS(){
		
		String osVersion = Build.VERSION.RELEASE;
		String model = Build.MODEL;
		// For example, model "Pixel 6" on release "13" yields "androidPhone-Pixel 6-13".
		String deviceVersion = "androidPhone-"+model+"-"+osVersion;
		return deviceVersion;
	}
	
	
	public static String getData(String result) {
		String data = null;
		try {
			// Returns the "data" member re-serialized as JSON text; a missing key, a non-object
			// value or unparseable input all end in null after the stack trace is printed.
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getJSONObject("data").toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getDataString(String result) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Unlike getData, accepts any value type under "data", since JSONObject.getString
			// turns numbers and booleans into text.
			data = jsonObject.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getStringByKey(String key, String result) {
		// The failure value here is the empty string rather than null, so callers cannot tell a
		// missing key from an empty value.
		String data = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getSendOk(String result) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getString("sendOK");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getCpoID(String result) {
		String data = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getString("cpoID");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getStatus(String result) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getString("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String getResults(String result) {
		String data = null;
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getJSONObject("results").toString();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return data;
	}
	
	public static String getResult(String result) {
		// Like getStringByKey, falls back to an empty string rather than null.
		String data = "";
		try {
			JSONObject jsonObject = new JSONObject(result);
			data = jsonObject.getString("result");
		} catch (Exception e) {
			e.printStackTrace();

		}
		return data;
	}

	// 失败时弹出信息框
	public static boolean checkMessage(Context context, String result) {
		// Returns true only for a status of exactly "success" (case-sensitive). Otherwise it shows
		// errorMessage in a non-cancelable dialog, or the generic text when that is blank; a
		// missing errorMessage key or unparseable input throws JSONException, which is caught
		// below and also shows the generic text.
		boolean flag = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("status");
			if (message.equals("success")) {
				flag = true;
			} else {
				
				String msg = jsonObject.getString("errorMessage");
				if(msg!=null&&msg.trim().length()>0){
					Utilities.showInfo(context, msg);
				}else{
					Utilities.showInfo(context, "The server error.");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Utilities.showInfo(context, "The server error.");
		}
		return flag;
	}

	// 不弹出信息框
	public static boolean checkMessage(String result) {
		// Same test as the dialog overload but silent: any parse failure or missing status yields
		// false.
		boolean flag = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("status");
			if (message.equals("success")) {
				flag = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
		// gives 27.5 + 0.5 = 28 px.
		return (int) (dpValue * scale + 0.5f);
	}
	
   public static  String buildData(String data){
	   // Strips only one leading zero: "007" becomes "07", and "0" becomes "".
	   if (data.startsWith("0")) {
			data = data.substring(1, data.length());
		}
	     return data;
   }
   
   
   //得到几天前的时间
   public static Calendar getBeforDate(Calendar c,int day ){     
        // The day count is added as given, so a negative count moves back: -3 from the 10th gives
        // the 7th. The passed Calendar itself is changed and then returned.
        c.add(Calendar.DATE, day);
        return c;  
   }
   
   public static File getFileFromBytes(byte[] b, String outputFile) {
		File ret = null;
		BufferedOutputStream stream = null;
		try {
			// The File object is returned even when writing failed, so a non-null result does not
			// show the bytes were written. Closing the buffered stream flushes it and closes the
			// FileOutputStream under it.
			ret = new File(outputFile);
			FileOutputStream fstream = new FileOutputStream(ret);
			stream = new BufferedOutputStream(fstream);
			stream.write(b);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
   //根据url取图片
   public static Bitmap returnBitMapByUrl(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// If the URL is malformed, no connection is attempted and null is returned.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return bitmap;
		}
		try {
			// Any IOException during connect or read leaves bitmap null; decodeStream also gives
			// null when the bytes are not a decodable image.
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Listener that only dismisses; showMessageDialog substitutes it when the caller passes null.
	 */
	public static final OnClickListener defaultListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	public static void showSuccessWithOK(Context context, String message, OnClickListener listener) {
		// Back press and touches outside are both disabled for this dialog.
		Dialog dlg = getDialog(context, "Success", message, context.getResources().getString(R.string.ascertain), listener, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static Dialog dialog(Context context, String message, OnClickListener positiveListener, OnClickListener negativeListener) {
		// Uses the overload that also takes a background drawable for each button; it is
		// cancelable by back press, and the outside-touch setting is left at the Dialog default.
		Dialog dialog = getDialog(context, null, message, context.getResources().getString(R.string.ascertain), R.drawable.dialog_button_bg, positiveListener,
				context.getResources().getString(R.string.cancel), R.drawable.dialog_button_cancel_bg, negativeListener);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
	public static Dialog dialog(Context context, String message, String positiveString, String negativeString, OnClickListener positiveListener,
			OnClickListener negativeListener) {
		// The caller supplies both button labels here instead of the string resources.
		Dialog dialog = getDialog(context, null, message, positiveString, positiveListener, negativeString, negativeListener);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
	public static void showInfo(Context context, String message) {
		// No title and no handler for the confirm button.
		Dialog dlg = getDialog(context, null, message, context.getResources().getString(R.string.ascertain), null, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static void showSuccess(Context context, String message, OnClickListener listener) {
		Dialog dlg = getDialog(context, null, message, context.getResources().getString(R.string.ascertain), listener, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static void showSuccess(Context context, String message) {
		Dialog dlg = getDialog(context, null, message, context.getResources().getString(R.string.ascertain), null, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static void showErr(Context context, String message) {
		// Titled "Error"; otherwise built and shown like showSuccess(Context, String).
		Dialog dlg = getDialog(context, "Error", message, context.getResources().getString(R.string.ascertain), null, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static void showErr(Context context, String message , android.content.DialogInterface.OnClickListener listener) {
		Dialog dlg = getDialog(context,"Error",message, context.getResources().getString(R.string.ascertain), listener, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static void showWarn(Context context, String message) {
		Dialog dlg = getDialog(context, "Warn", message, context.getResources().getString(R.string.ascertain), null, null, null);
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}
	public static Dialog showMessageDialog(Context context, String title, String message, OnClickListener listener) {
		// A null listener is replaced by defaultListener, so the confirm button always has a
		// handler that dismisses.
		Dialog dialog = getDialog(context, title, message, context.getString(R.string.ascertain), listener == null ? defaultListener : listener, null,
				null);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	/**
	 * Button labels come from the ascertain and cancel string resources; neither back press nor an
	 * outside touch closes it.
	 */
	public static Dialog showYesNoDialog(Context context, String title, String message, OnClickListener position, OnClickListener negative) {
		Dialog dialog = getDialog(context, title, message, context.getResources().getString(R.string.ascertain), position,
				context.getResources().getString(R.string.cancel), negative);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	public static Dialog showYesNoAlertDialog(Context context, String title, String message, OnClickListener position, OnClickListener negative) {
		// Same as showYesNoDialog but with distinct background drawables for the two buttons.
		Dialog dialog = getDialog(context, title, message, context.getResources().getString(R.string.ascertain), R.drawable.dialog_button_alert_bg, position,
				context.getResources().getString(R.string.cancel), R.drawable.dialog_button_cancel_bg, negative);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
	public static Dialog getDialog(Context context, String title, String message, String positiveString, OnClickListener positiveClickListener,
			String negativeString, OnClickListener negativeClickListener) {
		// Builder calls are chained; how null strings or listeners are handled is left to
		// CustomDialog.Builder.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setPositiveButton(positiveString, positiveClickListener).setNegativeButton(negativeString,
				negativeClickListener);
		return builder.create();
	}
	public static Dialog getDialog(Context context, String title, String message, String positiveString, int positiveBack, OnClickListener positiveClickListener,
			String negativeString, int negitiveBack, OnClickListener negativeClickListener) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(title).setMessage(message).setPositiveButton(positiveString, positiveBack, positiveClickListener).setNegativeButton(negativeString,
				negitiveBack, negativeClickListener);
		return builder.create();
	}

	/**
	 * Callback for showListDialog that receives the clicked row's position.
	 */
	public interface OnSelectInListDialogListener {
		void onSelect(int selectedIndex);
	}

	public static Dialog showListDialog(Context context, String title, ArrayList<String> list, int selected, boolean useMatchParent,
			final OnSelectInListDialogListener listener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog);
		LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout dialogView = (LinearLayout) flater.inflate(R.layout.list_dialog, null);
		TextView titleView = (TextView) dialogView.findViewById(R.id.title);
		// A null or empty title sets the title view to GONE, so it takes no space.
		if (!StringUtil.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}
		ListView listView = (ListView) dialogView.findViewById(R.id.list);
		final SelectArrayAdapter adapter = new SelectArrayAdapter(context, list, selected);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// When selectAt reports true, closing and the callback wait 300 ms on a Handler
				// bound to the current thread's looper; otherwise both happen at once. In both
				// branches the dialog is cancelled before the listener runs.
				if (adapter.selectAt(position)) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							dlg.cancel();
							if (null != listener) {
								listener.onSelect(position);
							}
						}
					}, 300);
				} else {
					dlg.cancel();
					if (null != listener) {
						listener.onSelect(position);
					}
				}
			}
		});

		int totalHeight = getTotalHeightOfListView(listView);
		int screeenHight = com.garrobex.xutils3lib.tools.Utilities.getScreenHigh(context);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Lists taller than 60% of the screen are set to 50%, not 60%: on a 2000 px screen a 1300
		// px list gets 1000 px, while an 1100 px list keeps its full height.
		if (totalHeight > (int) (screeenHight * 0.6)) {
			params.height = (int) (screeenHight * 0.5);
		} else {
			params.height = totalHeight;
		}
		listView.setLayoutParams(params);
		listView.requestLayout();

		if (useMatchParent) {
			// Minimum width becomes the full screen width only when useMatchParent is true.
			dialogView.setMinimumWidth(com.garrobex.xutils3lib.tools.Utilities.getScreenwidth(context));
		}
		// Unlike the getDialog-based helpers, this one closes on an outside touch.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setContentView(dialogView);
		dlg.show();
		return dlg;
	}

	/**
	 * Builds each row fresh (no convertView) and measures it with UNSPECIFIED specs to get its
	 * natural height, then adds one divider between each pair of rows. For example, 4 rows of 100
	 * px with a 2 px divider give 400 + 3 × 2 = 406. With no adapter the result is 0.
	 */
	public static int getTotalHeightOfListView(ListView listView) {

		ListAdapter mAdapter = listView.getAdapter();

		if (mAdapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View mView = mAdapter.getView(i, null, listView);
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += mView.getMeasuredHeight();
		}

		totalHeight += listView.getDividerHeight() * (mAdapter.getCount() - 1);
		return totalHeight;
	}
}
