package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A titled attribute table of the product details.
 */
public class TechnoteVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    /**
     * Returned as it is. It is null when the reply has no attribute list.
     */
    private AttrVo[] attrList;

    public String getTitle() {
        return title;
    }

    public AttrVo[] getAttrList() {
        return attrList;
    }
}
