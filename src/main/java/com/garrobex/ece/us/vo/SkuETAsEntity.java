package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Expected arrival of a SKU of a sales order.
 */
public class SkuETAsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String skuNo;
    /**
     * The upper-case name must match the reply key ETA exactly when parsed by name.
     */
    private String ETA;

    public String getSkuNo() {
        return skuNo;
    }

    public String getETA() {
        return ETA;
    }
}
