package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A special handling option: the code is sent with the cart, the description is shown.
 */
public class SpecialHandlesEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both fields have getters only, so they arrive only through reflection-based parsing.
     */
    private String handleCode;
    private String handleDesc;

    public String getHandleCode() {
        return handleCode;
    }

    public String getHandleDesc() {
        return handleDesc;
    }
}
