/*
 * Wraps the contacts from a ship-to contact search in one array, data, null until set.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * 备用运输联系人搜索返回
 *
 */
public class ShipToContactsSearchVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private ShipToContactsListVo [] data;

	public ShipToContactsListVo[] getData() {
		return data;
	}

	public void setData(ShipToContactsListVo[] data) {
		this.data = data;
	}

}
