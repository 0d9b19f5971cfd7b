package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Vendor facet for search filtering; isSelected is set on the client and the SKU count is a string.
 */
public class VendFacetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vendNo;
    private String vendName;
    /**
     * The count is a string. Parse it before comparing, or "10" sorts before "9".
     */
    private String skuCount;
    /**
     * Starts false on each new facet.
     */
    private boolean isSelected = false;

    public String getVendNo() {
        return vendNo;
    }

    public String getVendName() {
        return vendName;
    }

    public String getSkuCount() {
        return skuCount;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
