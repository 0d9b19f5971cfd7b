package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;

/**
 * Holds the attribute facets of the last search for the filter screens.
 */
public class AttributeListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<AttributeEntity> attributes;

    /**
     * This is null until setAttributes is called, and the list is not copied.
     */
    public List<AttributeEntity> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<AttributeEntity> attributes) {
        this.attributes = attributes;
    }
}
