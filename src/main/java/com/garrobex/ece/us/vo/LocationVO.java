/*
 * Serializable bean of text fields for one ship-to location, mixing private fields behind
 * accessors with public fields that are read directly. No field is validated or derived, and each
 * getter returns the stored value, which is null when the reply left it out.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A ship-to location of a reseller or end user. Replies fill either address1 or streetAddress and
 * either zipCode or zip; the screens copy one onto the other. locName1, locName2, phone and
 * zipcode are read as fields.
 */
public class LocationVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String locName;
    /**
     * Public with no accessor, so callers read and write it directly, unlike locName, which is
     * private and goes through getLocName.
     */
    public String locName1;
    public String locName2;
    private String euName;
    private String companyName;
    private String address1;
    private String address2;
    /**
     * Second slot for the street line; getStreetAddress returns null when only address1 was
     * filled, so read both or copy one over first.
     */
    private String streetAddress;
    private String poBox;
    private String shipAddr2;
    private String city;
    private String state;
    /**
     * zipCode, zip and the public zipcode are three separate fields; setting one leaves the others
     * untouched, so any copying between them is up to the caller.
     */
    private String zipCode;
    private String zip;
    public String zipcode;
    private String country;
    private String contactName;
    public String phone;
    private String email;

    public String getLocName() {
        return locName;
    }

    public void setLocName(String locName) {
        this.locName = locName;
    }

    public String getEuName() {
        return euName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getPoBox() {
        return poBox;
    }

    public void setShipAddr2(String shipAddr2) {
        this.shipAddr2 = shipAddr2;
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

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getCountry() {
        return country;
    }

    public String getContactName() {
        return contactName;
    }

    public String getEmail() {
        return email;
    }
}
