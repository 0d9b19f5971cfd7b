/*
 * Logging facade with tagged and untagged debug, error, verbose and info methods; every body is
 * empty, so all calls, including StringUtil.log's, produce no output.
 */
package com.garrobex.xutils3lib.tools;

public class UtilLog {
	
	public final static String TAG = "XUtils3Lib";
	
	public static void d(String tag, Object msg){
	}
	
	public static void d(Object msg){
	}
	
	public static void e(String tag, Object msg){
	}
	
	public static void e(Object msg){
	}

	public static void v(String tag, Object msg){
	}
	
	public static void v(Object msg){
	}

	public static void i(String tag, Object msg){
	}
	
	public static void i(Object msg){
	}
}
