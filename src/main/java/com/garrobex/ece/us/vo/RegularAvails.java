/*
 * Describes stock at one warehouse location for a sku: quantities as text, a list of ETA maps, a
 * city and state, a virtual flag and a public selection flag. Values are set and read through
 * accessors, except isSelected, which callers use directly.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegularAvails implements Serializable{
	private static final long serialVersionUID = 1L;
	private String locNo;
	private String warehouseName;
	private String availQty;
	private String boQty;
	/**
	 * Starts as an empty list, so getETA returns a non-null list unless setETA is given null.
	 * setETA replaces the whole list rather than copying entries into it.
	 */
	private List<Map<String,String>> ETA = new ArrayList<Map<String,String>>();
	/**
	 * Public and false by default, so a new entry reads as unselected.
	 */
	public boolean isSelected = false;
	
	private String state;
	private String city;
	private String onOrderQty;
	/**
	 * Bean tools see this field as the property virtual, through isVirtual() and setVirtual.
	 */
	private boolean isVirtual;
	
	public boolean isVirtual() {
		return isVirtual;
	}
	public void setVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}
	private String skuNo;
	
	
	public String getSkuNo() {
		return skuNo;
	}
	public void setSkuNo(String skuNo) {
		this.skuNo = skuNo;
	}
	public String getOnOrderQty() {
		return onOrderQty;
	}
	public void setOnOrderQty(String onOrderQty) {
		this.onOrderQty = onOrderQty;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public String getLocNo() {
		return locNo;
	}
	public void setLocNo(String locNo) {
		this.locNo = locNo;
	}
	public String getAvailQty() {
		return availQty;
	}
	public void setAvailQty(String availQty) {
		this.availQty = availQty;
	}
	public String getBoQty() {
		return boQty;
	}
	public void setBoQty(String boQty) {
		this.boQty = boQty;
	}
	public List<Map<String, String>> getETA() {
		return ETA;
	}
	public void setETA(List<Map<String, String>> eTA) {
		ETA = eTA;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
