/*
 * Holds one category as a plain serializable bean: id and name come from the server reply, while
 * the checked flag is local filter state.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A newsletter category; isChecked marks the one chosen in the filter.
 */
public class CategoryItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String categoryId;
    private String categoryName;
    private String seqNo;
    /**
     * Starts false, so a newly built item is unchecked until setIsChecked marks it; the getter is
     * named getIsChecked rather than isIsChecked.
     */
    private boolean isChecked = false;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSeqNo(String seqNo) {
        this.seqNo = seqNo;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
