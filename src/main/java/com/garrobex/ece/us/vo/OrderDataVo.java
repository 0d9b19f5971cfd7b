/*
 * Wraps an OrderVo array. The getter and setter share the caller's array reference without copying
 * it.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class OrderDataVo implements Serializable{
	private static final long serialVersionUID = 1L;
	private OrderVo[] data;

	public OrderVo[] getData() {
		return data;
	}

	public void setData(OrderVo[] data) {
		this.data = data;
	}
}
