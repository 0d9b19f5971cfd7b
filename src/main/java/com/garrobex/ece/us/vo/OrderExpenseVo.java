package com.garrobex.ece.us.vo;

/**
 * One expense line of a sales order (name and amount as text).
 */
public class OrderExpenseVo extends Name_ValueVo {
    /**
     * The amount stays a String, so parse it before any arithmetic.
     */
    private static final long serialVersionUID = 1L;
}
