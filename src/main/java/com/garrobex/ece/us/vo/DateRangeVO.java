package com.garrobex.ece.us.vo;

/**
 * One choice of a report's dateRanges list, shaped like FrequencyVO.
 */
public class DateRangeVO extends Name_ValueVo {
    /**
     * Adds no fields. Name and value come from Name_ValueVo.
     */
    private static final long serialVersionUID = 1L;
}
