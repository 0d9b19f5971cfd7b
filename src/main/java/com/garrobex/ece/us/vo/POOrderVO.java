/*
 * Read-only serializable bean for one order: all four fields have getters only, so their values
 * come from whatever fills the fields directly.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A sales order made from a PO.
 */
public class POOrderVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String orderType;
    private String orderStatus;
    /**
     * The total is kept as text, exactly as received; parse it before doing any arithmetic.
     */
    private String totalOrder;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getTotalOrder() {
        return totalOrder;
    }
}
