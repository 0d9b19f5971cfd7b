/*
 * Read-only serializable pair of category id and description; SubCatsEntity extends it with two
 * extra arrays.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Sub-category of a category group.
 */
public class SubCatsVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String catId;
    private String catDesc;

    public String getCatId() {
        return catId;
    }

    public String getCatDesc() {
        return catDesc;
    }
}
