/*
 * Groups an array of ship-to contact lists with an array of freight options, each set and read
 * whole through its accessor.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ChangeShipToLocationVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private ShipToContactsListVo [] shipToContacts;

    /**
     * Both arrays start null, and the accessors neither copy nor check them.
     */
    private FreightVo[] freights;


    public ShipToContactsListVo [] getShipToContacts() {
        return shipToContacts;
    }

    public void setShipToContacts(ShipToContactsListVo [] shipToContacts) {
        this.shipToContacts = shipToContacts;
    }

    public FreightVo[] getFreights() {
        return freights;
    }

    public void setFreights(FreightVo[] freights) {
        this.freights = freights;
    }
}
