/*
 * Static helpers with no shared state, for network responses, screen sizing, files and images. The
 * JSON getters parse the given text anew on each call and read one top-level key, printing the
 * exception and returning null when parsing or lookup fails. getErrorMessage turns an HTTP status
 * code into a localized string from the library's resources. The rest wrap Android display, stream
 * and Intent calls.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.api.BigPicActivity;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.entitys.BigPictureData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is added for functioning as Other Tool Util to implement commonly used method to
 * handle, evaluate and conduct tasks of convert or analysis or execute specific function.
 */
public class Utilities {

  /**
   * Check device internet if normal or not.
   */
  public static Boolean checkConnectInternet(Context context) {
    ConnectivityManager con =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Despite its name, this flag becomes true for any network in CONNECTED state, not only Wi-Fi;
    // the loop keeps going after a match, which does not change the result.
    boolean wifi = false;
    if (con != null) {
      NetworkInfo[] infos = con.getAllNetworkInfo();
      if (infos != null) {
        int length = infos.length;
        for (int i = 0; i < length; i++) {
          if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
            wifi = true;
          }
        }
      }

    }
    return wifi;
  }

  public static String getData(String jsonStr) {

    String result = null;
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      // getJSONObject needs "data" to hold an object; a string or number there throws, and null is
      // returned, whereas getDataStr accepts any value and gives its string form.
      result = jsonObj.getJSONObject("data").toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getDataStr(String jsonStr) {

    String result = null;
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      result = jsonObj.getString("data");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getSendOk(String jsonStr) {

    String result = null;
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      result = jsonObj.getString("sendOK");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static String getStatus(String jsonStr) {

    String result = null;
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      // Only JSONException is caught here, unlike the sibling getters, which catch every
      // Exception.
      result = jsonObj.getString("status");
    } catch (JSONException e) {

      e.printStackTrace();
    }
    return result;
  }

  public static String getResult(String jsonStr) {

    String result = null;
    try {
      JSONObject jsonObj = new JSONObject(jsonStr);
      result = jsonObj.getJSONObject("results").toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns true when the "errorMessage" value is blank.
   */
  public static boolean isErrorMessage(String json) {
    boolean b = false;
    try {
      JSONObject jsonOb = new JSONObject(json);

      // get throws when the key is missing, so a response without "errorMessage" yields false; a
      // JSON null reads as "null", which is not blank, so it also yields false.
      Object str = jsonOb.get("errorMessage");

      if (str == null || str.toString().trim().length() <= 0) {
        b = true;
      } else {
        b = false;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return b;

  }

  /**
   * This method is added to convert dip (dp) to pixel (px).
   */
  public static int dip2px(Context context, float dipValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to the nearest pixel: 5dp at density 2.75 gives 13.75 +
    // 0.5 = 14.25, which becomes 14.
    return (int) (dipValue * scale + 0.5f);
  }

  /**
   * This method is added to convert byte to file which destination is file path set by outside.
   */
  public static File getFileFromBytes(byte[] b, String outputFile) {
    BufferedOutputStream stream = null;
    // The File is created before writing starts, so it is returned even when the write failed;
    // callers can't tell success from failure by the return value.
    File file = null;
    try {
      file = new File(outputFile);
      FileOutputStream fstream = new FileOutputStream(file);
      stream = new BufferedOutputStream(fstream);
      stream.write(b);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (stream != null) {
        try {
          // Closing the buffered stream flushes it and closes the underlying file stream; without
          // it, bytes still in the buffer would not reach the file.
          stream.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
    }
    return file;
  }

  /**
   * This method gets the message and then calculates the current screen width and returns to
   * screenWidth.
   */
  public static int getScreenwidth(Context mContext) {
    // Current width in physical pixels; it follows the present orientation, as does the height
    // below.
    int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
    return screenWidth;
  }
  
  /*
   * get Screen High
   * 
   * @return screen high
   * 
   * @param context
   */
  public  static int getScreenHigh(Context context) {

    int height = context.getResources().getDisplayMetrics().heightPixels;

    return height;
  }

  /**
   * go BigPicActivity to show big pics
   */
  public static void gotoShowBigPics(List<Map<String, String>> bigvalue, int index, Context context) {
    BigPictureData data = new BigPictureData();
    data.getPictureUrls().clear();
    // The view-model's list is cleared and then filled, so only the caller's maps are sent;
    // BigPicActivity reads them from the "pics" extra and the starting position from "index".
    data.getPictureUrls().addAll(bigvalue);
    Intent intent = new Intent();
    intent.setClass(context, BigPicActivity.class);
    intent.putExtra("pics", data);
    intent.putExtra("index", index);
    context.startActivity(intent);
  }

  public static int CopySdcardFile(String fromFile, String foldername, String toFile) {
    int byteread = 0;
    try {
      File oldfile = null;
      // read SDCARD
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        oldfile = Environment.getExternalStorageDirectory();
      } else {
        // -1 means storage was not mounted or any step threw; 0 means the copy finished.
        return -1;
      }
      // Paths are joined by plain concatenation, so foldername must start and end with a
      // separator: "/backup/" plus "a.jpg" gives <root>/backup/a.jpg.
      String filepathFolder = oldfile.getPath() + foldername;
      File mfilepathFolder = new File(filepathFolder);
      // init folder
      if (!mfilepathFolder.exists()) {
        mfilepathFolder.mkdirs();
      }
      filepathFolder = filepathFolder + toFile;
      mfilepathFolder = new File(filepathFolder);
      if (!mfilepathFolder.exists()) {
        mfilepathFolder.createNewFile();
      }
      InputStream inStream = new FileInputStream(fromFile); // read old file
      OutputStream fs = new FileOutputStream(filepathFolder);
      byte[] buffer = new byte[1024];
      // Copies in 1024-byte chunks until read returns -1 at end of stream.
      while ((byteread = inStream.read(buffer)) > 0) {
        fs.write(buffer, 0, byteread);
      }
      inStream.close();
      fs.close();
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }
    return 0;

  }

  public static Bitmap drawableToBitmap(Drawable drawable) {
    // Opaque drawables use RGB_565, at 2 bytes per pixel instead of 4; both intrinsic sizes must
    // be positive or createBitmap throws, which rules out drawables that report -1, such as plain
    // colors.
    Bitmap bitmap =
        Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),

            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
    Canvas canvas = new Canvas(bitmap);
    // Bounds must match the bitmap size, or draw paints only part of the canvas or spills past it.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    drawable.draw(canvas);
    return bitmap;
  }
  
  public static String getErrorMessage(int errorCode){
    // Starts from the unknown-error text, which the default branch reuses.
    String error = BaseApplication.getBaseInstance().getResources().getString(
        R.string.netwokerunkownerror);
    try {
      switch (errorCode) {
        case 400:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror400);
          break;
        case 401:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror401);
          break;
        case 403:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror403);
          break;
        case 404:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror404);
          break;
        case 405:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror405);
          break;
        case 406:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror406);
          break;
        case 407:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror407);
          break;
        case 408:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror408);
          break;
        case 409:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror409);
          break;
        case 410:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror410);
          break;
        case 411:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror411);
          break;
        case 412:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror412);
          break;
        case 413:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror413);
          break;
        case 414:
          error = BaseApplication.getBaseInstance().getResources()
              .getString(R.string.neterror414);
          break;
        // Codes 400, 401 and 403 through 414 have their own strings; any other code, 402 included,
        // gives the unknown-error text plus the code, so 500 becomes that text followed by " 500".
        default:
          error = error + " " + errorCode;
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return error;
  }

}
