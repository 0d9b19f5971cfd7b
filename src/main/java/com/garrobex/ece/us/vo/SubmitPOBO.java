/*
 * Gathers what a purchase order submission carries: PO details, freight, contact location, euNO
 * and two flags. Each setter stores the given reference and each getter returns it, with no
 * checks, and the three object fields start null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class SubmitPOBO implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private PoInfoVo poInfo;
	private FreightVo freight;
	private LocationVO contactLocation;
	private String euNO;
	/**
	 * Both flags default to false; their accessors drop the is prefix, so bean-style mapping sees
	 * includeEndUserProduct and ccTerms.
	 */
	private boolean isIncludeEndUserProduct = false;
	private boolean isCcTerms = false;
	
	

	public boolean isCcTerms() {
		return isCcTerms;
	}

	public void setCcTerms(boolean isCcTerms) {
		this.isCcTerms = isCcTerms;
	}

	public FreightVo getFreight() {
		return freight;
	}

	public void setFreight(FreightVo freight) {
		this.freight = freight;
	}

	public LocationVO getContactLocation() {
		return contactLocation;
	}

	public void setContactLocation(LocationVO contactLocation) {
		this.contactLocation = contactLocation;
	}

	public PoInfoVo getPoInfo() {
		return poInfo;
	}

	public void setPoInfo(PoInfoVo poInfo) {
		this.poInfo = poInfo;
	}

	public String getEuNO() {
		return euNO;
	}

	public void setEuNO(String euNO) {
		this.euNO = euNO;
	}

	public boolean isIncludeEndUserProduct() {
		return isIncludeEndUserProduct;
	}

	public void setIncludeEndUserProduct(boolean isIncludeEndUserProduct) {
		this.isIncludeEndUserProduct = isIncludeEndUserProduct;
	}
}
