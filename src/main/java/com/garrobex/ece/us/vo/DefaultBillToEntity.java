package com.garrobex.ece.us.vo;

/**
 * Default bill-to of the credit details; this reply names the customer and spells zipcode in lower
 * case.
 */
public class DefaultBillToEntity extends BillToInfoEntity {
    private static final long serialVersionUID = 1L;

    private String custName;
    /**
     * Names are matched case-sensitively, so a reply key zipCode would leave this null.
     */
    private String zipcode;

    public String getCustName() {
        return custName;
    }

    public String getZipcode() {
        return zipcode;
    }
}
