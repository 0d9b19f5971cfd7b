/*
 * Describes a product family by id and description, with a list of subcategory entries, all behind
 * getters and setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;

public class CategorieEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String familyId;

    private String familyDesc;

    /**
     * Not initialized, so getSubCats returns null until setSubCats runs. The setter keeps the
     * caller's list reference, so later changes to that list show here.
     */
    private List<SubCatsEntity> subCats;

    public List<SubCatsEntity> getSubCats() {
        return subCats;
    }

    public void setSubCats(List<SubCatsEntity> subCats) {
        this.subCats = subCats;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyDesc() {
        return familyDesc;
    }

    public void setFamilyDesc(String familyDesc) {
        this.familyDesc = familyDesc;
    }
}
