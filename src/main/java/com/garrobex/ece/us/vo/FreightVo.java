/*
 * Describes one freight option. Its ship method code and description, validity flag, freight
 * amount and service days sit behind accessors, while the origin and will-call fields are public
 * and set directly. Every value is a string, so isValid and isWillCall are text, not booleans.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class FreightVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String shipMethod;

    private String isValid;

    private String shipMethodDesc;

    private String freight;

    private String serviceDays;

    /**
     * Unlike the private fields above, these are written and read directly, and days is kept
     * separately from serviceDays.
     */
    public String fromLocNo;
    public String fromLoc;
    public String fromAddress;
    public String days;
    public String isWillCall;

    public String getIsValid() {
        return isValid;
    }

    public void setIsValid(String isValid) {
        this.isValid = isValid;
    }

    public String getShipMethodDesc() {
        return shipMethodDesc;
    }

    public void setShipMethodDesc(String shipMethodDesc) {
        this.shipMethodDesc = shipMethodDesc;
    }

    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getShipMethod() {
        return shipMethod;
    }

    public void setShipMethod(String shipMethod) {
        this.shipMethod = shipMethod;
    }

    public String getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(String serviceDays) {
        this.serviceDays = serviceDays;
    }
}
