/*
 * Holds one quote record as five Strings, an id, number, date, time and status, each with a getter
 * and setter that store the value unchanged.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class QuotesVo implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private String cpoId;
	/**
	 * The date and the time are separate text fields, so combining or comparing them needs parsing
	 * by the caller.
	 */
	private String cpoDate;
	private String cpoNo;
	private String cpoTime;
	private String cpoStatus;
	public String getCpoStatus() {
		return cpoStatus;
	}
	public void setCpoStatus(String cpoStatus) {
		this.cpoStatus = cpoStatus;
	}
	public String getCpoId() {
		return cpoId;
	}
	public void setCpoId(String cpoId) {
		this.cpoId = cpoId;
	}
	public String getCpoDate() {
		return cpoDate;
	}
	public void setCpoDate(String cpoDate) {
		this.cpoDate = cpoDate;
	}
	public String getCpoNo() {
		return cpoNo;
	}
	public void setCpoNo(String cpoNo) {
		this.cpoNo = cpoNo;
	}
	public String getCpoTime() {
		return cpoTime;
	}
	public void setCpoTime(String cpoTime) {
		this.cpoTime = cpoTime;
	}
}
