/*
 * Describes one order line as a mutable serializable bean of nine strings covering item identity,
 * source location, quantity and price. Every accessor stores or returns its string as given, with
 * no parsing. Quantity and price are therefore text, and unset values are null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class OrderLinesVo implements Serializable {
	private static final long serialVersionUID = 1L;

    private String fromLoc;
    private String mfgPartNo;
    /**
     * Kept as a string, so summing quantities or multiplying by netPrice requires the caller to
     * parse both values. The caller must also handle null or non-numeric text first.
     */
    private String orderQty;
    private String shortDesc;
    private String mfgName;
    private String upcCode;
    private String skuNo;
    /**
     * The line number is also text, so sorting lines by it compares characters and puts "10"
     * before "2".
     */
    private String orderLineNo;
    private String netPrice;
    
    public String getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(String fromLoc) {
        this.fromLoc = fromLoc;
    }

    public String getMfgPartNo() {
        return mfgPartNo;
    }

    public void setMfgPartNo(String mfgPartNo) {
        this.mfgPartNo = mfgPartNo;
    }

    public String getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(String orderQty) {
        this.orderQty = orderQty;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getMfgName() {
        return mfgName;
    }

    public void setMfgName(String mfgName) {
        this.mfgName = mfgName;
    }

    public String getUpcCode() {
        return upcCode;
    }

    public void setUpcCode(String upcCode) {
        this.upcCode = upcCode;
    }

    public String getSkuNo() {
        return skuNo;
    }

    public void setSkuNo(String skuNo) {
        this.skuNo = skuNo;
    }

    public String getOrderLineNo() {
        return orderLineNo;
    }

    public void setOrderLineNo(String orderLineNo) {
        this.orderLineNo = orderLineNo;
    }

    public String getNetPrice() {
        return netPrice;
    }

    public void setNetPrice(String netPrice) {
        this.netPrice = netPrice;
    }
}
