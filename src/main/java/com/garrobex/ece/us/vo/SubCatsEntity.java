package com.garrobex.ece.us.vo;

/**
 * Sub-category of a vendor's configuration family; the arrays are passed on as String[] extras.
 */
public class SubCatsEntity extends SubCatsVo {
    private static final long serialVersionUID = 1L;

    /**
     * The arrays are handed out as they are, not copied, so a caller's change shows here too.
     */
    private String[] vplNos;
    private String[] pmCodes;

    public String[] getVplNos() {
        return vplNos;
    }

    public String[] getPmCodes() {
        return pmCodes;
    }
}
