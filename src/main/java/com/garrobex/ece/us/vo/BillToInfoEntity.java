/*
 * A Serializable holder of a bill-to address with a customer number. It has only getters, so its
 * private fields can be set only by reflection or Java deserialization, never by ordinary calls.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Bill-to address block of the user and of POs and orders.
 */
public class BillToInfoEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String custNo;
    private String locName1;
    private String address1;
    private String address2;
    private String city;
    private String state;
    private String zipCode;
    private String country;

    public String getCustNo() {
        return custNo;
    }

    public String getLocName1() {
        return locName1;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getCountry() {
        return country;
    }
}
