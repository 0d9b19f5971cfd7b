package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Category facet for search filtering; isSelected is set on the client and the SKU count is a
 * string.
 */
public class CatFacetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String catId;
    private String catDesc;
    /**
     * The count is kept as text and must be parsed before use as a number.
     */
    private String skuCount;
    /**
     * This field is not transient, so the selection is serialized with the facet.
     */
    private boolean isSelected = false;

    public String getCatId() {
        return catId;
    }

    public String getCatDesc() {
        return catDesc;
    }

    public String getSkuCount() {
        return skuCount;
    }

    /**
     * The getIsSelected and setIsSelected pair names the bean property "isSelected".
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
