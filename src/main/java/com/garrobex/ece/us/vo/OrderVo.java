package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A row of the order search by date; date, time and number of the last row ask for the next page.
 */
public class OrderVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String orderNo;
    private String orderType;
    /**
     * Kept as received, because date, time and orderNo of the last row go back together to fetch
     * the next page.
     */
    private String orderDate;
    private String orderTime;

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getOrderTime() {
        return orderTime;
    }
}
