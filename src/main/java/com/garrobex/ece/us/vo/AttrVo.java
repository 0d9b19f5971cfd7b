package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * One row of a technote; the value is HTML.
 */
public class AttrVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * There are no setters, so these fields change only outside the class's methods.
     */
    private String attrName;
    private String attrValue;

    public String getAttrName() {
        return attrName;
    }

    public String getAttrValue() {
        return attrValue;
    }
}
