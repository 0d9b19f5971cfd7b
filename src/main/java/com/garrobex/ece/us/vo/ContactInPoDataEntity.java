/*
 * Holds a location's address and contact details in public string fields, plus a selection flag
 * and a list of further contacts of the same type, so entries can nest.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactInPoDataEntity implements Serializable {

    private static final long serialVersionUID = 4932297714211712890L;

    public String locNo;
    public String locName1;
    public String locName2;
    public String address1;
    public String address2;
    public String city;
    public String state;
    public String country;
    public String zipCode;
    public String contactName;
    public String firstName;
    public String lastName;
    public String title;
    public String phone;
    public String email;
    public String fax;
    public boolean isSelected=false;
    /**
     * Starts as an empty list, not null.
     */
    public List<ContactInPoDataEntity> contactList =new ArrayList<>();
}
