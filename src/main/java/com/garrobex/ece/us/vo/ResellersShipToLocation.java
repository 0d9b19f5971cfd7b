package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * The reseller's ship-to location of the login reply; the app reads none of its fields.
 */
public class ResellersShipToLocation implements Serializable {
    /**
     * Has no fields, so its reply object is parsed and everything in it dropped.
     */
    private static final long serialVersionUID = 1L;
}
