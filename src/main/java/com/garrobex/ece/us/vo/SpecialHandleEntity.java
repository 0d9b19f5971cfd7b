package com.garrobex.ece.us.vo;

/**
 * The login reply's specialHandles entries, the same type as SpecialHandlesEntity.
 */
public class SpecialHandleEntity extends SpecialHandlesEntity {
    /**
     * Adds nothing. It only gives the specialHandles entries their own type name.
     */
    private static final long serialVersionUID = 1L;
}
