/*
 * Creates the SQLite database behind the search-keyword and browsing-history tables used by
 * KeywordDao. There are four tables, a US and a CA table for each kind of history. Each table
 * stores the entry text, an inputDate, the customer number and a remark.
 */
package com.garrobex.ece.us.activity.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	/**
	 * The one-argument constructor uses this name and version. When VERSION is raised above the
	 * stored version, onUpgrade runs.
	 */
	private static final String DBNAME = "keyword_history_data.db"; // database name
	private static final int VERSION = 5; //database version
	private static final String US_STUDENT = "us_keyword_history"; // us table name
	private static final String CA_STUDENT = "ca_keyword_history"; // ca
	
	private static final String US_BROWSINGHISTROY = "us_browsing_history"; // us
	
	private static final String CA_BROWSINGHISTROY = "ca_browsing_history"; // ca
	
	public DatabaseHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}
	
	/**
	 * These constructors let the caller pick another file name, version or cursor factory. When
	 * the version is omitted it defaults to VERSION.
	 */
	public DatabaseHelper(Context context, String name) {
		this(context, name, VERSION);
	}
	
	public DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	/**
	 * Runs only when the database file is first created. IF NOT EXISTS lets the statements run
	 * even if a table is already present. KeywordDao stores inputDate as epoch milliseconds, which
	 * is what its newest-first ordering relies on.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		//Create Table  keyword					           
		String sql1 = "create table IF NOT EXISTS  " + US_STUDENT + "("+
		"keyword varcher(1000),"+
		"inputDate date," +
		"custNo varcher(100)," +
		"remark varcher(1000))";  
		db.execSQL(sql1);  
		
		String sql2 = "create table IF NOT EXISTS  " + CA_STUDENT + "("+
		"keyword varcher(1000),"+
		"inputDate date," +
		"custNo varcher(100)," +
		"remark varcher(1000))";  
		db.execSQL(sql2);  

		//Create Table  Browsing history
		String sql3 = "create table IF NOT EXISTS  " + US_BROWSINGHISTROY + "("+
		"skuNo varcher(1000),"+
		"inputDate date," +
		"custNo varcher(100)," +
		"remark varcher(1000))";  
		db.execSQL(sql3); 
		
		String sql4= "create table IF NOT EXISTS  " + CA_BROWSINGHISTROY + "("+
		"skuNo varcher(1000),"+
		"inputDate date," +
		"custNo varcher(100)," +
		"remark varcher(1000))";  
		db.execSQL(sql4); 
	} 
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only an upgrade from below 5 up to exactly 5 adds the remark column, and only to the two
		// keyword tables. A database created fresh at version 5 already has remark from onCreate
		// and never runs this.
		if(oldVersion < 5 && newVersion == 5){
			String updateSql = "ALTER TABLE " + US_STUDENT + " Add remark varcher(1000) null";
			db.execSQL(updateSql);
			
			updateSql = "ALTER TABLE " + CA_STUDENT + " Add remark varcher(1000) null";
			db.execSQL(updateSql);
		}
	}

}
