/*
 * Read-only serializable pair of order number and order type, both text, with getters only.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A related order of a sales order.
 */
public class SsoOrdersEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String orderType;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }
}
