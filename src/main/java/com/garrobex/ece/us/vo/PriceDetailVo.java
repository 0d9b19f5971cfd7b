/*
 * Groups the price data for one sku and sold-to account: a type code, a run date and a quantity as
 * text, a PriceVo, an array of RebateVo entries and free comments. The fields are reached only
 * through getters and setters, which store exactly what they are given.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class PriceDetailVo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String soldToAccount;
	private String skuNo;
	private String spaType;
	private String runDate;
	/**
	 * The quantity is text, not a number, so parsing and range checks are left to whoever reads
	 * it.
	 */
	private String qty;
	private PriceVo price;
	/**
	 * The array reference is shared with the caller, and it stays null until setRebates is called.
	 */
	private RebateVo[] rebates;
	private String comments;
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getSoldToAccount() {
		return soldToAccount;
	}
	public void setSoldToAccount(String soldToAccount) {
		this.soldToAccount = soldToAccount;
	}
	public String getSkuNo() {
		return skuNo;
	}
	public void setSkuNo(String skuNo) {
		this.skuNo = skuNo;
	}
	public String getSpaType() {
		return spaType;
	}
	public void setSpaType(String spaType) {
		this.spaType = spaType;
	}

	public PriceVo getPrice() {
		return price;
	}
	public void setPrice(PriceVo price) {
		this.price = price;
	}
	public String getRunDate() {
		return runDate;
	}
	public void setRunDate(String runDate) {
		this.runDate = runDate;
	}
	public RebateVo[] getRebates() {
		return rebates;
	}
	public void setRebates(RebateVo[] rebates) {
		this.rebates = rebates;
	}
	public String getQty() {
		return qty;
	}
	public void setQty(String qty) {
		this.qty = qty;
	}
}
