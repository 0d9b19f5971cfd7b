/*
 * Serializable bean of a warehouse's number, short name, city and state, all read-only, plus one
 * mutable flag.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A warehouse of the login reply; isChecked marks the one chosen in a filter.
 */
public class WarehouseVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String locNo;
    private String shortName;
    private String city;
    private String state;
    /**
     * Starts false and is the only field with a setter, so a filter can mark and unmark a
     * warehouse while the rest stays as received.
     */
    private boolean isChecked = false;

    public String getLocNo() {
        return locNo;
    }

    public String getShortName() {
        return shortName;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
