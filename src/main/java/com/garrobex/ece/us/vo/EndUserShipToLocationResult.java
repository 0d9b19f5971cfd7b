package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Ship-to locations of a reseller or end user, as nested in the reply's data.
 */
public class EndUserShipToLocationResult implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Left null, not empty, when the reply has no locations list.
     */
    private LocationVO[] locations;

    public LocationVO[] getLocations() {
        return locations;
    }
}
