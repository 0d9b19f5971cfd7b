package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A vendor with its configuration categories, shown as one row of the home page.
 */
public class VendConfigCatsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vendNo;
    private String vendName;
    private String iconUrl;
    /**
     * Returned without copying, so callers share this array. It is null when the reply lists no
     * categories.
     */
    private CategorieEntity[] categories;

    public String getVendNo() {
        return vendNo;
    }

    public String getVendName() {
        return vendName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public CategorieEntity[] getCategories() {
        return categories;
    }
}
