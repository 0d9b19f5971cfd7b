/*
 * Wraps an array of EndUserVO records in a single data property; the array is stored and returned
 * without copying and starts null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class EndUserSearchResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private EndUserVO[] data;

    public EndUserVO[] getData() {
        return data;
    }

    public void setData(EndUserVO[] data) {
        this.data = data;
    }
}
