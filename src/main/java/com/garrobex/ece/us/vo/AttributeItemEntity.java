/*
 * Holds one selectable attribute value with its identifier and a SKU count kept as text. It also
 * has a checked flag, and everything is reached through plain getters and setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class AttributeItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String valueID;

    private String attrValue;

    private String skuCount;

    /**
     * Starts false so an unset item reads as unchecked. Because the type is boxed, the setter can
     * still store null, and the getter will return it.
     */
    private Boolean isChecked = false;

    public String getValueID() {
        return valueID;
    }

    public void setValueID(String valueID) {
        this.valueID = valueID;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(String skuCount) {
        this.skuCount = skuCount;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean isChecked) {
        this.isChecked = isChecked;
    }
}
