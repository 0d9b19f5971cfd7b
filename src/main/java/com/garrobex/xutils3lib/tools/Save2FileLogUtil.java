/*
 * Appends timestamped lines to a text file named log.txt, in a directory on external storage named
 * after the app's label plus "-log". The constructor finds or creates that file once, and
 * getInstance keeps one shared instance. appendLogToFile runs each write through the xUtils task
 * controller: it reads the whole file, then rewrites it with the new line added. When the file is
 * empty, a block of device and build details is written first, and a static lock guards each
 * read-rewrite cycle.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.x;

public class Save2FileLogUtil {
  private static final String LINE_SEPARATOR = "\r\n";
  private Context mContext;
  private static Save2FileLogUtil mInstance = null;
  /**
   * Stays null when storage is not mounted, the root is not writable, or setup throws; later
   * appends then fail when opening the reader, and the exception is only printed.
   */
  private File logFile = null;
  /**
   * Timestamps follow yyyy-MM-dd_HH:mm:ss; the formatter is used only inside the locked block.
   */
  private DateFormat formatter =
      new SimpleDateFormat("yyyy" + "-" + "MM" + "-" + "dd" + "_" + "HH" + ":" + "mm" + ":"
          + "ss");



  /**
   * Keeps the application context rather than the one passed in, so the shared instance does not
   * hold a shorter-lived context. The results of mkdirs and createNewFile are not checked; any
   * exception, such as a missing package entry, is printed and leaves logFile null.
   */
  public Save2FileLogUtil(Context context) {
    this.mContext = context.getApplicationContext();

    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

      String appName = "";
      PackageManager packageManager = mContext.getPackageManager();
      try {
        appName = String.valueOf(packageManager.getPackageInfo(mContext.getPackageName(), 0)
            .applicationInfo.loadLabel(packageManager));
        File sdRoot = Environment.getExternalStorageDirectory();
        if (sdRoot != null && sdRoot.canWrite()) {
          File logDir = new File(sdRoot, appName + "-log");
          if (!logDir.exists() || !logDir.isDirectory()) {
            logDir.mkdirs();
          }
          logFile = new File(logDir.getAbsolutePath(), "log.txt");
          if (!logFile.exists()) {
            logFile.createNewFile();
          }

        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The context matters only on the first call; later calls return the existing instance whatever
   * argument is passed.
   */
  public static Save2FileLogUtil getInstance(Context context) {

    if (mInstance == null) {
      mInstance = new Save2FileLogUtil(context);
    }
    return mInstance;
  }

  /**
   * Static, so every instance and task shares one lock, and two appends never interleave their
   * read and rewrite steps.
   */
  private  static Object lock = new Object();

  public void appendLogToFile(final String log) {
    x.task().run(new Runnable() {

      @Override
      public void run() {

        synchronized (lock) {
          try {
            StringBuffer logFileSb = new StringBuffer();
            FileReader reader = new FileReader(logFile);
            int ch = 0;
            while ((ch = reader.read()) != -1) {
              logFileSb.append((char) ch);
            }
            reader.close();
            StringBuffer dataBuffer = new StringBuffer();
            if (logFileSb.length() == 0) {// new Empty file, add device and build info
              dataBuffer.append(getDeviceAndBuildInfo());
            }

            // The old text is followed by an extra CRLF, and each entry already ends with one, so
            // after the first write entries are separated by a blank line; the whole file is
            // rewritten each time, so the cost of a write grows with file size.
            dataBuffer.append(logFileSb.toString()+LINE_SEPARATOR);
            dataBuffer.append(formatter.format(new Date())+": "+log+ LINE_SEPARATOR);
            FileWriter writer = new FileWriter(logFile);
            writer.write(dataBuffer.toString());
            writer.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    });



  }
  /**
   * Builds the header as KEY:value lines, each ending in CRLF, from DeviceInfo's static fields and
   * the android.os.Build constants.
   */
  private  String   getDeviceAndBuildInfo(){
      StringBuffer deviceInfo=new StringBuffer();
      deviceInfo.append("DEVICE_ID:"+DeviceInfo.deviceID+LINE_SEPARATOR);
      deviceInfo.append("MOBILE_OS:"+DeviceInfo.mobileOS+LINE_SEPARATOR);
      deviceInfo.append("VERSION_NO:"+DeviceInfo.versionNo+LINE_SEPARATOR);



      deviceInfo.append("BOARD:"+Build.BOARD+LINE_SEPARATOR);
      deviceInfo.append("BRAND:"+Build.BRAND+LINE_SEPARATOR);

      deviceInfo.append("SUPPORTED_ABIS:"+Build.CPU_ABI+LINE_SEPARATOR);
      deviceInfo.append("DEVICE:"+Build.DEVICE+LINE_SEPARATOR);
      deviceInfo.append("DISPLAY:"+Build.DISPLAY+LINE_SEPARATOR);

      deviceInfo.append("FINGERPRINT:"+Build.FINGERPRINT+LINE_SEPARATOR);
      deviceInfo.append("HOST:"+Build.HOST+LINE_SEPARATOR);
      deviceInfo.append("ID:"+Build.ID+LINE_SEPARATOR);
      deviceInfo.append("MANUFACTURER:"+Build.MANUFACTURER+LINE_SEPARATOR);
      deviceInfo.append("MODEL:"+Build.MODEL+LINE_SEPARATOR);
      deviceInfo.append("PRODUCT:"+Build.PRODUCT+LINE_SEPARATOR);
      deviceInfo.append("TAGS:"+Build.TAGS+LINE_SEPARATOR);
      deviceInfo.append("TIME:"+Build.TIME+LINE_SEPARATOR);
      deviceInfo.append("TYPE:"+Build.TYPE+LINE_SEPARATOR);
      deviceInfo.append("USER:"+Build.USER+LINE_SEPARATOR);

      return deviceInfo.toString();
    }


}
