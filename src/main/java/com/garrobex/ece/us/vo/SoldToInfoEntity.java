package com.garrobex.ece.us.vo;

/**
 * Sold-to address block; the same as the bill-to one plus the end user's PO number.
 */
public class SoldToInfoEntity extends BillToInfoEntity {
    private static final long serialVersionUID = 1L;

    /**
     * Public and without accessors, so bean-style or getter-based code will not see it.
     */
    public String euPoNo;
}
