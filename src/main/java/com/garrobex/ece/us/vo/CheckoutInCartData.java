/*
 * Carries the euRequired text and a checkout message; CartDataEntity holds it as checkoutInfo.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class CheckoutInCartData implements Serializable {
    private static final long serialVersionUID = -3980860846382068847L;

    public String euRequired;
    public String checkoutMsg;
}
