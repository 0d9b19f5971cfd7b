/*
 * Holds a user's current and old IDs with a customer number, all strings set independently.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * User
 *
 */
public class UserVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String oldUserID;
	private String userID;
	private String custNo;

	public String getCustNo() {
		return custNo;
	}

	public void setCustNo(String custNo) {
		this.custNo = custNo;
	}

	/**
	 * oldUserID and userID are plain fields; setting one never updates the other.
	 */
	public String getOldUserID() {
		return oldUserID;
	}

	public void setOldUserID(String oldUserID) {
		this.oldUserID = oldUserID;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
