/*
 * Describes one rebate entry: its type and reference number, a minimum and a maximum quantity, a
 * net amount, begin and expiry dates and a comment, all stored as Strings. PriceDetailVo carries
 * these entries in its rebates array.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class RebateVo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String spaType;
	private String spaRefNo;
	/**
	 * The bounds are text and are not checked here. Nothing enforces that the minimum is below the
	 * maximum or that either one parses as a number.
	 */
	private String minSPAQty;
	private String maxSPAQty;
	private String netRebateAmt;
	/**
	 * Dates are kept as text in whatever format the setter received, so ordering them requires
	 * parsing first.
	 */
	private String beginDate;
	private String expireDate;
	private String vcmComment;
	public String getSpaType() {
		return spaType;
	}
	public void setSpaType(String spaType) {
		this.spaType = spaType;
	}
	public String getVcmComment() {
		return vcmComment;
	}
	public void setVcmComment(String vcmComment) {
		this.vcmComment = vcmComment;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getMaxSPAQty() {
		return maxSPAQty;
	}
	public void setMaxSPAQty(String maxSPAQty) {
		this.maxSPAQty = maxSPAQty;
	}
	public String getNetRebateAmt() {
		return netRebateAmt;
	}
	public void setNetRebateAmt(String netRebateAmt) {
		this.netRebateAmt = netRebateAmt;
	}
	public String getMinSPAQty() {
		return minSPAQty;
	}
	public void setMinSPAQty(String minSPAQty) {
		this.minSPAQty = minSPAQty;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getSpaRefNo() {
		return spaRefNo;
	}
	public void setSpaRefNo(String spaRefNo) {
		this.spaRefNo = spaRefNo;
	}
}
