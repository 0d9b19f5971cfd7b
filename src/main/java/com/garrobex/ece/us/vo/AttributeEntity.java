package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Attribute facet of a search result; selectValue is the selection shown in the filter, set on the
 * client.
 */
public class AttributeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String attrID;
    private String attrName;
    private List<AttributeItemEntity> values;
    /**
     * This field is not transient, so a client-side selection is serialized with the facet.
     */
    private String selectValue;

    public String getAttrID() {
        return attrID;
    }

    public String getAttrName() {
        return attrName;
    }

    /**
     * The stored list is returned, not a copy.
     */
    public List<AttributeItemEntity> getValues() {
        return values;
    }

    /**
     * The list is stored as given, so later changes to it show here.
     */
    public void setValues(List<AttributeItemEntity> values) {
        this.values = values;
    }

    public String getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(String selectValue) {
        this.selectValue = selectValue;
    }
}
