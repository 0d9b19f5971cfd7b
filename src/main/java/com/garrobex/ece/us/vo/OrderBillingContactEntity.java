/*
 * Holds three bill-to contact strings (phone, name and email) in a mutable serializable bean. Each
 * setter stores its argument unchanged, with no trimming, format check or null check, so every
 * getter returns null until its setter is called.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class OrderBillingContactEntity implements Serializable {
	/**
	 * A fixed ID stops Java serialization from deriving one from the class shape, so adding fields
	 * later keeps older serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;

    private String billToContactPhone;
  
    private String billToContactName;

    private String billToContactEmail;

    public String getBillToContactPhone() {
        return billToContactPhone;
    }

    public void setBillToContactPhone(String billToContactPhone) {
        this.billToContactPhone = billToContactPhone;
    }

    public String getBillToContactName() {
        return billToContactName;
    }

    public void setBillToContactName(String billToContactName) {
        this.billToContactName = billToContactName;
    }

    public String getBillToContactEmail() {
        return billToContactEmail;
    }

    public void setBillToContactEmail(String billToContactEmail) {
        this.billToContactEmail = billToContactEmail;
    }
}
