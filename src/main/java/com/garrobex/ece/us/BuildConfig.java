package com.garrobex.ece.us;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garrobex.ece.us";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ece";
  public static final int VERSION_CODE = 39;
  public static final String VERSION_NAME = "4.14";
  public static final String RELEASE_DATE = "20211207";
}
