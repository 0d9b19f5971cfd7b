/*
 * A Serializable holder of one billing contact's name, title, phone, email and fax. Each field has
 * a plain getter and setter, so app code can fill or edit it directly; nothing here checks or
 * formats the values.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A billing contact of the login reply.
 */
public class BillingContactsEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps instances passed between screens or stored in serialized form
     * readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String contactName;
    private String title;
    private String phone;
    private String email;
    private String fax;

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }
}
