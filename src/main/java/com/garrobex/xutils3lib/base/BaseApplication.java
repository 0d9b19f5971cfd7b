/*
 * Sets up the app process: it starts the xUtils library, keeps a shared list of open activities
 * and configures Universal Image Loader. onCreate stores the static instance and registers a
 * lifecycle callback that removes destroyed activities from the list. It also initializes the
 * image loader only when loaderImageWay is LOADALL or LOADONLYUNVERIMAGE, which is the default.
 * Activities enter the list only through addActivity, and exit or finishActivityList later finish
 * them.
 */
package com.garrobex.xutils3lib.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrobex.xutils3lib.api.AuthImageDownloader;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.xutils.x;

public class BaseApplication extends Application {

    /**
     * Every access is guarded by locking this list itself, because the lifecycle callback and
     * callers of addActivity can reach it from different places.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    /**图片加载方式**/
    protected int loaderImageWay=ImageLoaderWay.LOADONLYUNVERIMAGE;

    protected boolean isOnlySupportTls = false;

    /**UniversalImageLoader 是否支持https请求**/
    protected boolean isUniversalImageLoaderSupportHttps = false;

    @Override
    public void onCreate() {
        
        super.onCreate();
        // Until this runs, getBaseInstance returns null.
        instance = this;
        x.Ext.init(this);
        // An activity leaves the list when it is destroyed, however often it was added.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (activityList) {
                    // removeAll with a singleton drops every copy, so an activity passed to
                    // addActivity twice still leaves nothing behind.
                    activityList.removeAll(Collections.singleton(activity));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityResumed(Activity activity) {}

            @Override
            public void onActivityPaused(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });
        if (loaderImageWay==ImageLoaderWay.LOADALL
                ||loaderImageWay==ImageLoaderWay.LOADONLYUNVERIMAGE) {
            initUniversalImageLoader();
        }
    }

    public void initUniversalImageLoader() {
        // Both configurations below use this directory, the 2 MB memory limit, a 50 MB and
        // 100-file disk limit, and 30000 ms connect and 60000 ms read timeouts; only the
        // downloader class differs.
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // 2 * 1024 * 1024 = 2,097,152 bytes.
        final int MEM_SIZE = 2 * 1024 * 1024;
        if (isUniversalImageLoaderSupportHttps) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    this)
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(MEM_SIZE))
                    .memoryCacheSize(MEM_SIZE)
                    .memoryCacheSizePercentage(13)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new AuthImageDownloader(getApplicationContext(), 30000, 60000))
                    .writeDebugLogs().build();
            ImageLoader.getInstance().init(config);
        }else{
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    this)
                    
                    .threadPriority(Thread.NORM_PRIORITY - 1)
                    .tasksProcessingOrder(QueueProcessingType.FIFO)
                    .denyCacheImageMultipleSizesInMemory()
                    .memoryCache(new LruMemoryCache(MEM_SIZE))
                    .memoryCacheSize(MEM_SIZE)
                    .memoryCacheSizePercentage(13)
                    .diskCache(new UnlimitedDiskCache(cacheDir))
                    .diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
                    .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(getApplicationContext(), 30000, 60000))
                    .writeDebugLogs().build();
            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * Duplicates are allowed; the destroy callback removes every copy.
     */
    public void addActivity(Activity activity) {
        synchronized (activityList) {
            activityList.add(activity);
        }
    }

    public void exit() {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // Skipping activities that are already finishing avoids a second finish() call on
                // them.
                if (null != activity && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
        // Ends the whole process right after the finish requests, so the activities' destroy
        // callbacks may never run.
        System.exit(0);
    }

    /**
     * Same loop as exit, but the process keeps running; entries leave the list only as each
     * activity is destroyed.
     */
    public void finishActivityList() {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                if (null != activity && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    private static BaseApplication instance;
    /**加载图片方式**/
    public int getLoaderImageWay() {
        return loaderImageWay;
    }
    public static BaseApplication getBaseInstance() {
        return instance;
    }

    /**
     * Has no effect on image loading once onCreate has run.
     */
    public void setLoaderImageWay(int loaderImageWay) {
        this.loaderImageWay = loaderImageWay;
    }

    public boolean isOnlySupportTls() {
        return isOnlySupportTls;
    }
}
