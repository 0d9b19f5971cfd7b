/*
 * Packs the freight options, the origin location and the will-call ship methods into one object;
 * the arrays and the string are each set and read whole.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class FreightResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private FreightVo[] freights;
    private String fromLoc;
    /**
     * Left null until set, so callers iterating either array need a null check.
     */
    private String[] willCallShipMethods;

    public FreightVo[] getFreights() {
        return freights;
    }

    public void setFreights(FreightVo[] freights) {
        this.freights = freights;
    }

    public String getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(String fromLoc) {
        this.fromLoc = fromLoc;
    }

    public String[] getWillCallShipMethods() {
        return willCallShipMethods;
    }

    public void setWillCallShipMethods(String[] willCallShipMethods) {
        this.willCallShipMethods = willCallShipMethods;
    }
}
