package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A page of the PO search by date.
 */
public class QuotesResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private QuotesVo[] resultList;
    /**
     * A primitive, so a page without the flag reads as having no more results.
     */
    private boolean hasMoreResult;

    public QuotesVo[] getResultList() {
        return resultList;
    }

    public boolean getHasMoreResult() {
        return hasMoreResult;
    }
}
