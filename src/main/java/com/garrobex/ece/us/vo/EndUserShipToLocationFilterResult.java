/*
 * Wraps an array of LocationVO records in a single data property; the array is stored and returned
 * without copying and starts null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class EndUserShipToLocationFilterResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocationVO[] data;

    public LocationVO[] getData() {
        return data;
    }

    public void setData(LocationVO[] data) {
        this.data = data;
    }
}
