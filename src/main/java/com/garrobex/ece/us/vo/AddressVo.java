package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * City, state code and zip code of an address lookup; isSelected marks the row picked in the list.
 */
public class AddressVo implements Serializable {
    /**
     * Changing this makes instances serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String city;
    private String state;
    private String zipCode;
    /**
     * This field is public and not transient, so the selection is serialized along with the
     * address.
     */
    public boolean isSelected = false;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
