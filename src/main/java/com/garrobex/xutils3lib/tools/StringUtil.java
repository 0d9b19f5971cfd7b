package com.garrobex.xutils3lib.tools;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * This class is added for functioning as String Util to implement commonly used method to handle,
 * evaluate, or analysis the String object.
 */
public class StringUtil {

  /**
   * Only static helpers, so the class is never instantiated.
   */
  private StringUtil() {
    // Prevent initial the class
  }

  private final static String TAG = "HTTP";

  /**
   * Identify the String object if Integer or not.
   */
  public static boolean isInteger(String string) {
    try {
      // Uses the int range only. "2147483648", "" and null all give false.
      Integer.parseInt(string);
    } catch (Exception e) {
      return false;
    }
    return true;
  }


  /**
   * Check the String object if empty or not.
   */
  public static boolean isEmpty(String str) {
    // The literal text "null" and whitespace-only strings also count as empty.
    if (str == null || str.trim().length() <= 0 || "null".equals(str)) {
      return true;
    }
    return false;
  }

  /**
   * Identify the String object if email format or not.
   */
  public static boolean isEmail(String email) {
    if (isEmpty(email)) {
      return false;
    }
    String str =
        "^[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+$";
    return email.matches(str);
  }

  /**
   * Identify the String object if URL format or not.
   */
  public static boolean isUrl(String url) {
    // Throws NullPointerException on null input, because there is no isEmpty guard.
    Matcher matcher = Patterns.WEB_URL.matcher(url);
    // The prefix check allows only all-lower or all-upper forms, so "Http:" is rejected.
    if (!(url.startsWith("http:") || url.startsWith("HTTP:") || url.startsWith("https:") || url
        .startsWith("HTTPS:")||url.startsWith("www")||url.startsWith("WWW")||url.startsWith("ssl")||url.startsWith("SSL"))) {
      return false;
    }
    return matcher.find(0);
  }

  /**
   * Parse the first char of the String object to uppercase and others to lowercase.
   */
  public static String firstToUpper(String str) {
    if (isEmpty(str)) {
      return str;
    }
    // Trimming happens before lowercasing, so " hELLO " gives "Hello".
    str = str.trim();
    str = str.toLowerCase();
    String a = str.substring(0, 1);
    return a.toUpperCase() + str.substring(1);
  }



  /**
   * Write the value to logcat in chunks of 120 characters.
   */
  public static void log(String value) {

    if (isEmpty(value)) {
      return;
    }

    int offset = 120;
    int length = value.length();

    // Example: 250 characters produce chunks 0-120, 120-240 and 240-250.
    for (int start = 0; start < length; start += offset) {
      int end = start + offset;
      if (end <= length) {
        UtilLog.v(TAG, value.substring(start, end));
      } else {
        UtilLog.v(TAG, value.substring(start, length));
      }
    }
  }

}
