/*
 * Catches uncaught throwables, writes the stack trace plus app and device details to a timestamped
 * text file on external storage or to the crash SharedPreferences, then exits the app. init must
 * run first: it stores the context and the storage choice, remembers the previous default handler
 * and installs this one. Caught exceptions (saveTryCatchException) and plain log notes (saveLog)
 * use the same record format, and all records go through saveCrashInfo. getCrashLog and
 * clearCrashLog act only on the preferences store, not on files.
 */
package com.garrobex.xutils3lib.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.garrobex.xutils3lib.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 
 * @Description UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误信息. 需要在Application中注册，
 *              为了要在程序启动器就监控整个程序。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static Object lock = new Object();
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private Context mContext;
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// 用来格式化日期,作为日志文件名的一部分
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss");
	/**
	 * Set in init: true writes text files, false writes to the crash preferences.
	 */
	private boolean mSave2File = false;

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		synchronized (lock) {
			if (INSTANCE == null) {
				INSTANCE = new CrashHandler();
			}
			return INSTANCE;
		}
	}

	/**
	 * 
	 * @Description 初始化
	 * @param ctx
	 * @param save2file 是否保存到文件，否则保存到SharedPreferences中
	 */
	public void init(Context ctx, boolean save2file) {
		mContext = ctx;
		mSave2File = save2file;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// From here on, every thread without its own handler reports uncaught throwables to this
		// object.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 
	 * @Description 获取保存的异常信息，一次可能有多条
	 * @return
	 */
	public Map<String, ?> getCrashLog() {
		// Keys are the formatted save times and values the full reports; records saved in file
		// mode do not appear here.
		SharedPreferences pre = mContext.getApplicationContext().getSharedPreferences("crash", Context.MODE_PRIVATE);
		Map<String, ?> crashLog = null;
		if (pre != null) {
			crashLog = pre.getAll();
		}
		return crashLog;

	}

	/**
	 * 
	 * @Description 清除保存的异常信息
	 */
	@SuppressLint("CommitPrefEdits")
	public void clearCrashLog() {
		SharedPreferences pre = mContext.getApplicationContext().getSharedPreferences("crash", Context.MODE_PRIVATE);
		if (pre != null) {
			SharedPreferences.Editor editor = pre.edit();
			editor.clear();
			// commit writes synchronously, so the store is empty when this returns.
			editor.commit();
		}
	}

	/**
	 * 
	 * @Description try catch 异常记录
	 * @param ex
	 * @param info
	 */
	public void saveTryCatchException(Exception ex, String info) {
		try {
			// The info text comes before the label, so info "login" gives a first line "login
			// Caught Exceptions:" followed by the exception message.
			String trycatch = parseException(ex, info + " Caught Exceptions:");
			saveCrashInfo(trycatch, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @Description 保存日志
	 * @param log
	 */
	public void saveLog(String log) {
		StringBuffer logInfo = new StringBuffer();
		logInfo.append("Save Log: " + log + "\r\n");
		// Same device block as parseException but without a stack trace; DeviceInfo fields print
		// as null unless DeviceInfo.init has run.
		logInfo.append("DEVICE_ID:" + DeviceInfo.deviceID + "\r\n");
		logInfo.append("MOBILE_OS:" + DeviceInfo.mobileOS + "\r\n");
		logInfo.append("VERSION_NO:" + DeviceInfo.versionNo + "\r\n");
		logInfo.append("BOARD:" + Build.BOARD + "\r\n");
		logInfo.append("BRAND:" + Build.BRAND + "\r\n");
		logInfo.append("SUPPORTED_ABIS:" + Build.CPU_ABI + "\r\n");
		logInfo.append("DEVICE:" + Build.DEVICE + "\r\n");
		logInfo.append("DISPLAY:" + Build.DISPLAY + "\r\n");
		logInfo.append("FINGERPRINT:" + Build.FINGERPRINT + "\r\n");
		logInfo.append("HOST:" + Build.HOST + "\r\n");
		logInfo.append("ID:" + Build.ID + "\r\n");
		logInfo.append("MANUFACTURER:" + Build.MANUFACTURER + "\r\n");
		logInfo.append("MODEL:" + Build.MODEL + "\r\n");
		logInfo.append("PRODUCT:" + Build.PRODUCT + "\r\n");
		logInfo.append("TAGS:" + Build.TAGS + "\r\n");
		logInfo.append("TIME:" + Build.TIME + "\r\n");
		logInfo.append("TYPE:" + Build.TYPE + "\r\n");
		logInfo.append("USER:" + Build.USER + "\r\n");

		try {
			// true selects the log- file prefix in file mode.
			saveCrashInfo(logInfo.toString(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Description 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Every non-null throwable is handled here; only a null one goes to the saved default
		// handler.
		if (isHandler(ex)) {
			handlerException(ex);
		} else {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 
	 * @Description 自定义错误处理,收集错误信息并保存,然后退出程序.
	 * @param ex
	 */
	private void handlerException(Throwable ex) {
		// The report is written on a new thread, and exit sits in finally, so the app shuts down
		// even if building or saving the report fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 收集设备参数信息
					String exception = parseException(ex, "Uncaught Exceptions:");
					UtilLog.d(TAG, "handlerException() " + exception);
					// 保存日志文件
					saveCrashInfo(exception, false);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// 退出程序
					BaseApplication.getBaseInstance().exit();
				}
			}
		}).start();
	}

	private String parseException(Throwable ex, String info) {
		StackTraceElement[] stackTraceArray = ex.getStackTrace();
		StringBuffer stackTrace = new StringBuffer();
		// The label is directly followed by the message, and a null message prints as null; only
		// the top-level trace is listed, not its causes.
		stackTrace.append(info + ex.getMessage() + "\r\n");
		for (StackTraceElement trace : stackTraceArray) {
			stackTrace.append(trace + "\r\n");
		}
		stackTrace.append("DEVICE_ID:" + DeviceInfo.deviceID + "\r\n");
		stackTrace.append("MOBILE_OS:" + DeviceInfo.mobileOS + "\r\n");
		stackTrace.append("VERSION_NO:" + DeviceInfo.versionNo + "\r\n");
		stackTrace.append("BOARD:" + Build.BOARD + "\r\n");
		stackTrace.append("BRAND:" + Build.BRAND + "\r\n");
		stackTrace.append("SUPPORTED_ABIS:" + Build.CPU_ABI + "\r\n");
		stackTrace.append("DEVICE:" + Build.DEVICE + "\r\n");
		stackTrace.append("DISPLAY:" + Build.DISPLAY + "\r\n");
		stackTrace.append("FINGERPRINT:" + Build.FINGERPRINT + "\r\n");
		stackTrace.append("HOST:" + Build.HOST + "\r\n");
		stackTrace.append("ID:" + Build.ID + "\r\n");
		stackTrace.append("MANUFACTURER:" + Build.MANUFACTURER + "\r\n");
		stackTrace.append("MODEL:" + Build.MODEL + "\r\n");
		stackTrace.append("PRODUCT:" + Build.PRODUCT + "\r\n");
		stackTrace.append("TAGS:" + Build.TAGS + "\r\n");
		stackTrace.append("TIME:" + Build.TIME + "\r\n");
		stackTrace.append("TYPE:" + Build.TYPE + "\r\n");
		stackTrace.append("USER:" + Build.USER + "\r\n");
		return stackTrace.toString();
	}

	/**
	 * 保存错误信息到文件中或SharedPreferences中
	 * 
	 * @throws Exception
	 */
	@SuppressLint("CommitPrefEdits")
	private void saveCrashInfo(String exception, boolean isLog) throws Exception {
		// The millisecond timestamp goes only into file names, so two files from the same second
		// still get distinct names.
		long timestamp = System.currentTimeMillis();
		String dateTime = formatter.format(new Date());
		if (mSave2File) {
			StringBuffer fileName = new StringBuffer();
			if (isLog) {
				fileName.append("log-");
			} else {
				fileName.append("exception-");
			}
			// Colons become dashes, giving names shaped like
			// exception-yyyy-MM-dd_HH-mm-ss-<millis>.txt.
			fileName.append(dateTime.replace(":", "-") + "-" + timestamp + ".txt");
			// 判断SDcard是否存在
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				PackageManager pm = mContext.getPackageManager();
				try {
					ApplicationInfo ai = pm.getPackageInfo(mContext.getPackageName(), 0).applicationInfo;
					String appName = String.valueOf(ai.loadLabel(pm));
					File f = Environment.getExternalStorageDirectory();
					if (f.canWrite()) {
						// 在SDCARD目录创建日志文件夹
						File dir = new File(f, appName + "-log");
						if (!dir.exists() || !dir.isDirectory()) {
							dir.mkdirs();
						}
						// 创建日志文件
						File crashFile = new File(dir.getAbsolutePath(), fileName.toString());
						OutputStream os = new FileOutputStream(crashFile);
						os.write(exception.getBytes());
						os.close();

					}
				} catch (Exception e) {
					// Failures while writing the file are printed here rather than thrown to the
					// caller.
					e.printStackTrace();
				}
			}
		} else {
			// 保存到SharedPreferences中
			SharedPreferences.Editor editor = mContext.getApplicationContext().getSharedPreferences("crash", Context.MODE_PRIVATE).edit();
			// The key has one-second resolution, so a second report saved within the same second
			// replaces the earlier one.
			editor.putString(dateTime, exception);
			editor.commit();
		}
	}

	/**
	 * 
	 * @Description 检查异常，如果有异常没有处理则给系统处理
	 * @param ex
	 * @return
	 */
	private boolean isHandler(Throwable ex) {
		if (ex == null)
			return false;
		return true;
	}
}
