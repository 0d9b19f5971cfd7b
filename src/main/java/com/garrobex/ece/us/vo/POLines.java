/*
 * Describes one PO line as a mutable serializable bean of twelve strings: sequence and line
 * numbers, source location, item identity, quantity, unit price and status. Accessors only store
 * and return values as given, so nothing is parsed, checked or defaulted, and unset fields are
 * null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class POLines implements Serializable {
	private static final long serialVersionUID = 1L;

    /**
     * The sequence and line number are kept apart and nothing here keeps them consistent. As
     * strings, both sort by character rather than by numeric value.
     */
    private String cpoLineSeq;
    /**
     * The location number and location text are set separately, so one can be present while the
     * other is null.
     */
    private String fromLocNo;
    private String fromLoc;
    private String mfgPartNo;
    private String shortDesc;
    private String mfgName;
    private String upcCode;
    /**
     * Quantity and unit price are text, so a line total needs both parsed by the caller. For
     * example, "3" and "2.50" give 7.50.
     */
    private String cpoLineQty;
    private String cpoSkuNo;
    private String cpoLineNo;
    private String cpoUnitPrice;
    private String lineStatus;
    
    public String getCpoLineSeq() {
        return cpoLineSeq;
    }

    public void setCpoLineSeq(String cpoLineSeq) {
        this.cpoLineSeq = cpoLineSeq;
    }

    public String getFromLocNo() {
        return fromLocNo;
    }

    public void setFromLocNo(String fromLocNo) {
        this.fromLocNo = fromLocNo;
    }

    public String getFromLoc() {
        return fromLoc;
    }

    public void setFromLoc(String fromLoc) {
        this.fromLoc = fromLoc;
    }

    public String getMfgPartNo() {
        return mfgPartNo;
    }

    public void setMfgPartNo(String mfgPartNo) {
        this.mfgPartNo = mfgPartNo;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getMfgName() {
        return mfgName;
    }

    public void setMfgName(String mfgName) {
        this.mfgName = mfgName;
    }

    public String getUpcCode() {
        return upcCode;
    }

    public void setUpcCode(String upcCode) {
        this.upcCode = upcCode;
    }

    public String getCpoLineQty() {
        return cpoLineQty;
    }

    public void setCpoLineQty(String cpoLineQty) {
        this.cpoLineQty = cpoLineQty;
    }

    public String getCpoSkuNo() {
        return cpoSkuNo;
    }

    public void setCpoSkuNo(String cpoSkuNo) {
        this.cpoSkuNo = cpoSkuNo;
    }

    public String getCpoLineNo() {
        return cpoLineNo;
    }

    public void setCpoLineNo(String cpoLineNo) {
        this.cpoLineNo = cpoLineNo;
    }

    public String getCpoUnitPrice() {
        return cpoUnitPrice;
    }

    public void setCpoUnitPrice(String cpoUnitPrice) {
        this.cpoUnitPrice = cpoUnitPrice;
    }

    public String getLineStatus() {
        return lineStatus;
    }

    public void setLineStatus(String lineStatus) {
        this.lineStatus = lineStatus;
    }

}
