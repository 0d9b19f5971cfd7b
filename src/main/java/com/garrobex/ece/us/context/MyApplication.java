/*
 * Sets up process-wide state when the application starts: it fixes Config's hosts, wraps the
 * platform's default HTTPS hostname verifier with logging, sets base-class image flags, runs the
 * base onCreate, installs the indexed default EventBus and starts the crash handler. Two shared
 * DisplayImageOptions give a memory-lean and a full-quality way to show images.
 */
package com.garrobex.ece.us.context;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrobex.ece.us.EventBusIndex;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.httpcontroller.Config;

import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.tools.CrashHandler;
import com.garrobex.xutils3lib.tools.UtilLog;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends BaseApplication implements Thread.UncaughtExceptionHandler {
	private final String TAG = "MyApplication";
	private static MyApplication instance;
	public static CrashHandler mCrashHandler;

	/**
	 * The running application, stored by onCreate; before that, a new instance with no attached
	 * context.
	 */
	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	public void onCreate() {
		instance = this;

		// Flag 0 keeps the ec hosts unless the ece.server property overrides them, and it runs
		// first so the hosts are set before any later setup.
		Config.setReleasedVersion(0);
		isOnlySupportTls = false;
		// Captured before the replacement is installed; calling getDefaultHostnameVerifier inside
		// verify would return this wrapper and recurse.
		final HostnameVerifier defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
		HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {

			@Override
			public boolean verify(String hostname, SSLSession session) {
				// Accepts only what the previous default accepts, and a null previous default
				// makes every host fail.
				if (defaultHostnameVerifier != null && defaultHostnameVerifier.verify(hostname, session)) {
					UtilLog.d("MyApplication", "Verify ok by HttpsURLConnection.getDefaultHostnameVerifier");
					return true;
				} else {
					UtilLog.d("MyApplication", "Verify fail: Hostname(" + hostname + ")");
					return false;
				}
			}
		});

		// Assigned before super.onCreate so these base-class fields already hold these values
		// while it runs.
		loaderImageWay = 1001;
		isUniversalImageLoaderSupportHttps = true;
		super.onCreate();

		// installDefaultEventBus throws if the default bus already exists, so this must come
		// before any EventBus.getDefault call.
		EventBus.builder().addIndex(new EventBusIndex()).logNoSubscriberMessages(false).installDefaultEventBus();

		mCrashHandler = CrashHandler.getInstance();
		mCrashHandler.init(getApplicationContext(), true);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
	}

	/**
	 * RGB_565 takes 2 bytes per pixel against ARGB_8888's 4, so a 1000×1000 image is about 2 MB
	 * here and 4 MB with hdDisplayImageOptions; power-of-two subsampling shrinks large sources
	 * further.
	 */
	public static DisplayImageOptions pictureDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloading).showImageForEmptyUri(R.drawable.noimage).showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(false)
			.delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Keeps alpha and full colour and scales to the exact target size, stretching smaller images
	 * up.
	 */
	public static DisplayImageOptions hdDisplayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.imageloading).showImageForEmptyUri(R.drawable.noimage).showImageOnFail(R.drawable.noimage).resetViewBeforeLoading(false)
			.delayBeforeLoading(0).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
}
