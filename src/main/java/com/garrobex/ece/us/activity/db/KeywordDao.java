/*
 * Stores per-customer search keywords and browsed SKUs in the tables created by DatabaseHelper.
 * Each table pair is chosen by a packCountry string. Inserts first delete any earlier row for the
 * same value, so each value appears once per customer, then re-read the history, which trims it to
 * the 10 newest rows. The public methods open and close the shared db field themselves. The two
 * delete helpers rely on the db their caller already opened.
 */
package com.garrobex.ece.us.activity.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeywordDao {
	private DatabaseHelper helper;
	/**
	 * This connection is shared across calls. deleteByKeyword and deleteBrowsingHistroyBySkuNo use
	 * it without opening it, so they only work while another method holds it open.
	 */
	private SQLiteDatabase db;
	
	
	/**
	 * Only these two values select a table. For any other packCountry, writes do nothing,
	 * getHistory and getBrowsingHistory return an empty list, and getKeyword returns 0.
	 */
	private String packCountryUS = "PackageUS";
	private String packCountryCA = "PackageCA";
 
	public KeywordDao(Context context){   
		helper = new DatabaseHelper(context);   
	} 
	   
	/**
	 * Opens the database, removes any row with the same keyword and customer, and inserts the new
	 * row with its time in milliseconds. It then closes the connection and calls getHistory, which
	 * reopens it and trims the history to 10 rows.
	 */
	public void insert(String keyword, Date inputDate, String CustomerNo, String packCountry, String remark){
		db = helper.getWritableDatabase();     
		deleteByKeyword(keyword, packCountry, CustomerNo);   
		// Keyword history for PackageCA is written to us_keyword_history and PackageUS to
		// ca_keyword_history. Every keyword method uses this same mapping, so the reads find what
		// was written.
		if(packCountryCA.equals(packCountry)){
			db.execSQL("insert into us_keyword_history (keyword,inputDate,custNo,remark) values(?,?,?,?)",
					new Object[]{keyword,inputDate.getTime(),CustomerNo,remark});      
		}else if(packCountryUS.equals(packCountry)){
			db.execSQL("insert into ca_keyword_history (keyword,inputDate,custNo,remark) values(?,?,?,?)",
					new Object[]{keyword,inputDate.getTime(),CustomerNo,remark});      
		}
		db.close(); 
		getHistory(packCountry,CustomerNo);
	}
	
	public List<Map<String, String>> getHistory(String packCountry ,String CustomerNo){    
		List<Map<String, String>> kList = new ArrayList<Map<String, String>>();
		db = helper.getReadableDatabase();         
		Cursor cursor = null;                       
		// Sorting by inputDate descending puts the newest keyword first, so the first 10 rows are
		// the ones kept.
		if(packCountryCA.equals(packCountry)){                      
			cursor = db.rawQuery("select keyword,inputDate,remark from us_keyword_history where custNo = ? order by inputDate desc", new String[]{CustomerNo});
		}else if(packCountryUS.equals(packCountry)){
			cursor = db.rawQuery("select keyword,inputDate,remark from ca_keyword_history where custNo = ? order by inputDate desc", new String[]{CustomerNo});
		}
		// The loop walks the cursor until its position equals the row count. Rows past the tenth
		// are deleted through deleteByKeyword on the still-open db. For example, with 13 rows the
		// first 10 are returned and the last 3 are removed.
		if(cursor != null && cursor.getCount() > 0){            
			// keep the newest 10 entries, delete the rest
			for(cursor.moveToFirst();cursor.getCount()!=cursor.getPosition();cursor.moveToNext()){ 
				Map<String, String> param = new HashMap<String,String>();  
				if(kList.size()<10){
					param.put("keyword", cursor
						    .getString(cursor.getColumnIndex("keyword")));   
					param.put("remark", cursor.getString(cursor.getColumnIndex("remark")));
					kList.add(param);
				}else{
					deleteByKeyword(cursor.getString(cursor.getColumnIndex("keyword")), packCountry, CustomerNo);
				}  
			}             
		}   
		if(cursor != null){
			cursor.close(); 
		}
		db.close();
		return kList;    
	}   
	   
	/**
	 * Counts the rows for this keyword and customer. Because insert removes duplicates first, the
	 * result is normally 0 or 1. An unknown packCountry gives 0.
	 */
	public int getKeyword(String keyword, String packCountry, String CustomerNo){
		int result = 0;     
		db = helper.getReadableDatabase();         
		Cursor cursor = null;                        
		if(packCountryCA.equals(packCountry)){                      
			cursor = db.rawQuery("select keyword,inputDate,remark from us_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			cursor = db.rawQuery("select keyword,inputDate,remark from ca_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}   
		if(cursor != null){ 
			result = cursor.getCount();
			cursor.close();
		}     
		return result;                   
	} 
	   
	/**
	 * Removes the keyword for one customer only, using the db opened by the caller.
	 */
	public void deleteByKeyword(String keyword, String packCountry, String CustomerNo){   
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("delete from us_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			db.execSQL("delete from ca_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}       
	}
	  
	/**
	 * Does the same delete as deleteByKeyword but opens and closes its own connection, so it can
	 * be called on its own.
	 */
	public void deleteItemByKeyword(String keyword, String packCountry, String CustomerNo){
		db = helper.getWritableDatabase(); 
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("delete from us_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			db.execSQL("delete from ca_keyword_history where keyword = ? and custNo = ?", new String[]{keyword,CustomerNo});
		}
		db.close(); 
	}
	   
	/**
	 * Stamps the keyword with the current time, which moves it to the top of the newest-first
	 * history.
	 */
	public void updateInputDate(String keyword, String packCountry, String CustomerNo){
		db = helper.getWritableDatabase();  
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("update us_keyword_history set inputDate = ? where keyword = ? and custNo = ?", new Object[]{new Date().getTime(),keyword,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			db.execSQL("update ca_keyword_history set inputDate = ? where keyword = ? and custNo = ?", new Object[]{new Date().getTime(),keyword,CustomerNo});
		}
		db.close(); 
	}
	  
	public void updateRemark(String keyword, String packCountry, String CustomerNo, String remark){
		db = helper.getWritableDatabase();  
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("update us_keyword_history set remark = ? where keyword = ? and custNo = ?", new Object[]{remark,keyword,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			db.execSQL("update ca_keyword_history set remark = ? where keyword = ? and custNo = ?", new Object[]{remark,keyword,CustomerNo});
		}
		db.close(); 
	}
	   
	/**
	 * Clears the whole keyword history of one customer in the selected table.
	 */
	public void deleteAllData(String packCountry, String CustomerNo){
		db = helper.getWritableDatabase(); 
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("delete from us_keyword_history where custNo = ?", new Object[]{CustomerNo});
		}else if(packCountryUS.equals(packCountry)){ 
			db.execSQL("delete from ca_keyword_history where custNo = ?", new Object[]{CustomerNo});
		}
		db.close(); 
	}
	   
	/**
	 * Follows the same delete-insert-trim sequence as insert, for browsed SKUs. No remark is
	 * written, so that column stays NULL.
	 */
	public void insertBrowsingHistroy(String skuNo, Date inputDate, String packCountry, String CustomerNo){
		db = helper.getWritableDatabase();     
		deleteBrowsingHistroyBySkuNo(skuNo, packCountry, CustomerNo);   
		// For browsing history, PackageCA maps to ca_browsing_history and PackageUS to
		// us_browsing_history.
		if(packCountryCA.equals(packCountry)){
			db.execSQL("insert into ca_browsing_history (skuNo,inputDate,custNo) values(?,?,?)",
					new Object[]{skuNo,inputDate.getTime(),CustomerNo});      
		}else if(packCountryUS.equals(packCountry)){
			db.execSQL("insert into us_browsing_history (skuNo,inputDate,custNo) values(?,?,?)",
					new Object[]{skuNo,inputDate.getTime(),CustomerNo});      
		}
		db.close(); 
		getBrowsingHistory(packCountry, CustomerNo);
	}
	
	public void deleteBrowsingHistroyBySkuNo(String skuNo, String packCountry, String CustomerNo){    
		if(packCountryCA.equals(packCountry)){                      
			db.execSQL("delete from ca_browsing_history where skuNo = ? and custNo = ?", new String[]{skuNo,CustomerNo});
		}else if(packCountryUS.equals(packCountry)){
			db.execSQL("delete from us_browsing_history where skuNo = ? and custNo = ?", new String[]{skuNo,CustomerNo});
		}
	}
	
	/**
	 * Returns up to 10 SKUs, newest first, each in a map under "skuNo". As with getHistory, rows
	 * past the tenth are deleted while the cursor is walked.
	 */
	public List<Map<String, String>> getBrowsingHistory(String packCountry, String CustomerNo){   
		List<Map<String, String>> bList = new ArrayList<Map<String, String>>();  
		db = helper.getReadableDatabase();         
		Cursor cursor = null;                       
		if(packCountryCA.equals(packCountry)){                      
			cursor = db.rawQuery("select skuNo,inputDate from ca_browsing_history where custNo = ? order by inputDate desc", new String[]{CustomerNo});
		}else if(packCountryUS.equals(packCountry)){
			cursor = db.rawQuery("select skuNo,inputDate from us_browsing_history where custNo = ? order by inputDate desc", new String[]{CustomerNo});
		}
		if(cursor != null && cursor.getCount() > 0){            
			// keep the newest 10 entries, delete the rest
			for(cursor.moveToFirst();cursor.getCount()!=cursor.getPosition();cursor.moveToNext()){   
				Map<String, String> param = new HashMap<String,String>();  
				if(bList.size()<10){
					param.put("skuNo", cursor
						    .getString(cursor.getColumnIndex("skuNo")));   
					bList.add(param);
				}else{
					deleteBrowsingHistroyBySkuNo(cursor.getString(cursor.getColumnIndex("skuNo")), packCountry, CustomerNo);
				} 
			}             
		} 
		if(cursor != null){
			cursor.close(); 
		}
		db.close();   
		return bList; 
	} 
}
