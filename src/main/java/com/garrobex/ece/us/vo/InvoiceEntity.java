package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * An invoice of a sales order; the app reads none of its fields.
 */
public class InvoiceEntity implements Serializable {
    /**
     * Has no fields, so every key of an invoice in the reply is dropped.
     */
    private static final long serialVersionUID = 1L;
}
