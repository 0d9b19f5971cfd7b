/*
 * Bundles an identifier, an array of terms, one freight entry, a source location and an array of
 * card terms, each read and replaced through a paired getter and setter.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class PoInfoVo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String euNO;
	/**
	 * The arrays are stored and returned as the same references, so edits made through a caller's
	 * array also show up here.
	 */
	private TermsVo[] terms;
	private FreightVo freight;
	private String fromLoc;
	private String []ccTerms;
	public String getEuNO() {
		return euNO;
	}
	public void setEuNO(String euNO) {
		this.euNO = euNO;
	}
	public TermsVo[] getTerms() {
		return terms;
	}
	public void setTerms(TermsVo[] terms) {
		this.terms = terms;
	}
	public FreightVo getFreight() {
		return freight;
	}
	public void setFreight(FreightVo freight) {
		this.freight = freight;
	}
	public String getFromLoc() {
		return fromLoc;
	}
	public void setFromLoc(String fromLoc) {
		this.fromLoc = fromLoc;
	}
	public String[] getCcTerms() {
		return ccTerms;
	}
	public void setCcTerms(String[] ccTerms) {
		this.ccTerms = ccTerms;
	}
}
