/*
 * Holds one PO search result row as string fields, and can also carry further rows in its public
 * orders list. The accessors only store and return their strings.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class POSearchOrderVO implements Serializable {
	private static final long serialVersionUID = 1L;
    private String orderNo;
    private String poNo;
    private String orderType;
    private String poID;
    private String poStatus;
    private String orderStatus;
    private String submitDate;
    /**
     * Both enable flags are stored as text, so callers compare string values rather than test a
     * boolean. Both are null when unset.
     */
    private String soEnable;
    private String detailEnable;
    
	/**
	 * This public field has no accessors, so bean introspection does not report it as a property.
	 * Each instance starts with its own empty list, and each nested row carries its own list too.
	 * Serializing an instance includes every row reachable through it.
	 */
	public List<POSearchOrderVO> orders = new ArrayList<POSearchOrderVO>();

	public String getPoStatus() {
		return poStatus;
	}

	public void setPoStatus(String poStatus) {
		this.poStatus = poStatus;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getSoEnable() {
        return soEnable;
    }

    public void setSoEnable(String soEnable) {
        this.soEnable = soEnable;
    }

    public String getPoNo() {
        return poNo;
    }

    public void setPoNo(String poNo) {
        this.poNo = poNo;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public void setSubmitDate(String submitDate) {
        this.submitDate = submitDate;
    }

    public String getDetailEnable() {
        return detailEnable;
    }

    public void setDetailEnable(String detailEnable) {
        this.detailEnable = detailEnable;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPoID() {
        return poID;
    }

    public void setPoID(String poID) {
        this.poID = poID;
    }
}
