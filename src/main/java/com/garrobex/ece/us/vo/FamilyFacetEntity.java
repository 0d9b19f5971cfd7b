/*
 * Describes one family facet choice with an id, a description, a SKU count kept as text and a
 * selected flag, all through getters and setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class FamilyFacetEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private String familyDesc;
    private String skuCount;
    /**
     * Starts false, but as a Boolean the setter can store null, and code that unboxes it would
     * then throw NullPointerException.
     */
    private Boolean isSelected = false;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyDesc() {
        return familyDesc;
    }

    public void setFamilyDesc(String familyDesc) {
        this.familyDesc = familyDesc;
    }

    public String getSkuCount() {
        return skuCount;
    }

    public void setSkuCount(String skuCount) {
        this.skuCount = skuCount;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }
}
