/*
 * Pairs a message with an array of ship-to contacts.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * 运输联系人
 *
 */
public class ShipToContactsVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String msg;
	private ShipToContactsListVo [] shipToContacts;

	/**
	 * The accessors for shipToContacts are named getList and setList, so mapping by bean property
	 * name sees list.
	 */
	public ShipToContactsListVo [] getList() {
		return shipToContacts;
	}

	public void setList(ShipToContactsListVo [] shipToContacts) {
		this.shipToContacts = shipToContacts;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
