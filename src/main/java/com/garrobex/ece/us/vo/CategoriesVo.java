/*
 * Holds a family id and description with its subcategories as an array of SubCatsVo. It mirrors
 * CategorieEntity, which uses a list of SubCatsEntity instead.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class CategoriesVo implements Serializable {
    private static final long serialVersionUID = -6375966399684132306L;

    private String familyId;
    private String familyDesc;
    /**
     * The getter returns the stored array itself, so writes to its elements change this object.
     */
    private SubCatsVo[] subCats;


    public String getFamilyDesc() {
        return familyDesc;
    }

    public void setFamilyDesc(String familyDesc) {
        this.familyDesc = familyDesc;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public SubCatsVo[] getSubCats() {
        return subCats;
    }

    public void setSubCats(SubCatsVo[] subCats) {
        this.subCats = subCats;
    }
}
