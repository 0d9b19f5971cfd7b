/*
 * Groups a PO, its related orders, an end user, and a subtotal with its currency in one
 * serializable bean.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class PODetailVo implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * The subtotal and currency are separate strings. Nothing here ties a subtotal to its currency
     * or checks either value, so the caller must set both.
     */
    private String subTotal;
    private String currency;
    private POOrderVO[] orders;
    private POVO po;
    
    private EndUserVO endUser;

    public String getSubTotal() {
        return subTotal;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public POOrderVO[] getOrders() {
        return orders;
    }

    public void setOrders(POOrderVO[] orders) {
        this.orders = orders;
    }

    public POVO getPo() {
        return po;
    }

    public void setPo(POVO po) {
        this.po = po;
    }

	public EndUserVO getEndUser() {
		return endUser;
	}

	public void setEndUser(EndUserVO endUser) {
		this.endUser = endUser;
	}
}
