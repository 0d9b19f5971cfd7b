/*
 * Holds one ETA record for a part: part, SKU, UPC and mfg part numbers, ship date, mfg sales
 * order, expected and requested ETA, ssoStatus, a description and ssoOrderNo. All eleven fields
 * are strings with plain accessors and no logic.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class VpoETAEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	
	
	private String partNo;
	private String skuNo;
	private String upcCode;
	private String mfgPartNo;
	/**
	 * Dates are kept as text, so comparing them is a string comparison unless a caller parses
	 * them; no format is enforced here.
	 */
	private String shipDate;
	private String mfgSalesOrder;
	/**
	 * expectedETA and requestedETA are separate values; nothing here orders or compares them.
	 */
	private String expectedETA;
	private String requestedETA;
	/**
	 * ssoStatus is free text; the class defines no allowed values.
	 */
	private String ssoStatus;
	private String desc;
	/**
	 * ssoOrderNo is separate from mfgSalesOrder; nothing here links them.
	 */
	private String ssoOrderNo;
	
	
	/**
	 * @return the requestedETA
	 */
	public String getRequestedETA() {
		return requestedETA;
	}
	/**
	 * @param requestedETA the requestedETA to set
	 */
	public void setRequestedETA(String requestedETA) {
		this.requestedETA = requestedETA;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	/**
	 * @return the ssoStatus
	 */
	public String getSsoStatus() {
		return ssoStatus;
	}
	/**
	 * @param ssoStatus the ssoStatus to set
	 */
	public void setSsoStatus(String ssoStatus) {
		this.ssoStatus = ssoStatus;
	}
	public String getPartNo() {
		return partNo;
	}
	public void setPartNo(String partNo) {
		this.partNo = partNo;
	}
	public String getSkuNo() {
		return skuNo;
	}
	public void setSkuNo(String skuNo) {
		this.skuNo = skuNo;
	}
	public String getUpcCode() {
		return upcCode;
	}
	public void setUpcCode(String upcCode) {
		this.upcCode = upcCode;
	}
	public String getMfgPartNo() {
		return mfgPartNo;
	}
	public void setMfgPartNo(String mfgPartNo) {
		this.mfgPartNo = mfgPartNo;
	}
	public String getShipDate() {
		return shipDate;
	}
	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}
	public String getMfgSalesOrder() {
		return mfgSalesOrder;
	}
	public void setMfgSalesOrder(String mfgSalesOrder) {
		this.mfgSalesOrder = mfgSalesOrder;
	}
	public String getExpectedETA() {
		return expectedETA;
	}
	public void setExpectedETA(String expectedETA) {
		this.expectedETA = expectedETA;
	}
	public String getSsoOrderNo() {
		return ssoOrderNo;
	}
	public void setSsoOrderNo(String ssoOrderNo) {
		this.ssoOrderNo = ssoOrderNo;
	}
	
}
