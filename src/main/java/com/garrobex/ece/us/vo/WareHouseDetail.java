/*
 * Holds stock figures for one skuNo: onOrderQty, availQty and boQty as strings, plus regular and
 * virtual availability arrays.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class WareHouseDetail implements  Serializable{
	private static final long serialVersionUID = 1L;
	private String onOrderQty;
	private String availQty;
	private String boQty;
 /**
  * skuNo is public with no accessors, unlike the private fields around it, so code reads and
  * writes it directly.
  */
 public  String  skuNo;
 private  RegularAvails[]  regularAvails;
 /**
  * virtualAvails uses the same RegularAvails element type as regularAvails; both stay null until
  * set.
  */
 private  RegularAvails[]  virtualAvails;
public String getOnOrderQty() {
	return onOrderQty;
}
public void setOnOrderQty(String onOrderQty) {
	this.onOrderQty = onOrderQty;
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
public RegularAvails[] getVirtualAvails() {
	return virtualAvails;
}
public void setVirtualAvails(RegularAvails[] virtualAvails) {
	this.virtualAvails = virtualAvails;
}
public RegularAvails[] getRegularAvails() {
	return regularAvails;
}
public void setRegularAvails(RegularAvails[] regularAvails) {
	this.regularAvails = regularAvails;
}
 
 
}
