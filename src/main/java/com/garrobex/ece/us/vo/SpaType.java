package com.garrobex.ece.us.vo;

/**
 * Price type of the login reply (userInfo.spaType / spaTypes); the same {name, value} pair that
 * ProductDetailVo types as Name_ValueVo.
 */
public class SpaType extends Name_ValueVo {
    /**
     * Adds nothing, so a SpaType and a Name_ValueVo hold the same data.
     */
    private static final long serialVersionUID = 1L;
}
