package com.garrobex.ece.us.vo;

/**
 * One choice of a report's frequencies list; its value is what is posted as frequency.
 */
public class FrequencyVO extends Name_ValueVo {
    /**
     * Adds nothing to Name_ValueVo. The subtype only names the list element.
     */
    private static final long serialVersionUID = 1L;
}
