package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A contact of a ship-to location.
 */
public class ShipToContactsListVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only the name is kept. Other contact keys in the reply are ignored.
     */
    private String contactName;

    public String getContactName() {
        return contactName;
    }
}
