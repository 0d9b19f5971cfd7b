/*
 * Carries one order's detail as a mutable serializable bean. Header values are strings; lines,
 * cartons, invoices and other child records are arrays; sold-to and bill-to parts are single
 * objects; and the status history is a list of string maps. Each accessor pair only reads or
 * writes its own field, so nothing is computed, checked or defaulted here. Unset fields stay null,
 * including the three Boolean flags. Arrays and the list are kept by reference, so a caller that
 * mutates a returned array also changes this object.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class OrderDetailVo implements Serializable {
	/**
	 * An explicit ID lets older serialized forms still load after fields are added. Changing an
	 * existing field's type still makes them fail to load.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * Null until set, so callers must check for null before reading the array's length.
     */
    private OrderExpenseVo[] orderExpense;//订单费用
    private String orderTypeDesc;//订单类型描述
    private String shipToCity;//收货城市
    private String shipMethodDesc;//配送方式
    private String orderType;//订单类型
    /**
     * The date and time are plain strings with no parsing or enforced format. Ordering them as
     * text only works if the producer uses a sortable format.
     */
    private String entryDatetime;
    private String shipToState;
    private String shipFromDesc;
    private String orderStatus;
    private String shipToName;
    private String cpoId;
    private String invoiceDate;
    private String shipToAddr;
    private String shipToPhone;
    private String shipToContactName;
    private String shipToZip;
    private String dropShip;
    /**
     * The total is kept as text, so any arithmetic needs parsing by the caller. A non-numeric
     * value is accepted here unchanged.
     */
    private String totalOrder;
    private String extRef;
    private String termDesc;
    private String orderNo;
    private String shipMethod;
    private String shipToPoBox;
    private String poSource;
    private String shipDate;
    private OrderLinesVo[] orderLines;
    private CartonVo[] cartons;
    /**
     * This is a Boolean wrapper, not a primitive boolean, so the field is null until set. Unboxing
     * it in a condition such as if (getIsCancelable()) throws NullPointerException in that case.
     */
    private Boolean isCancelable;
    private InvoiceEntity[] invoices;
    private SoldToInfoEntity soldToInfo;
    private BillToInfoEntity billToInfo;
	private SsoOrdersEntity[] ssoOrders;
	private SkuETAsEntity[] skuETAs;
	private Boolean canBuyAgain;
	/**
	 * Each entry maps string keys to string values. The list and its maps are stored exactly as
	 * given, so an unmodifiable list passed in stays unmodifiable here.
	 */
	private List<Map<String,String>> statusHistory;
	/**
	 * Follows the same null-until-set rule as the other Boolean flags.
	 */
	private Boolean isVPOETAVisiable;
	
	
	
    public OrderExpenseVo[] getOrderExpense() {
		return orderExpense;
	}
	public void setOrderExpense(OrderExpenseVo[] orderExpense) {
		this.orderExpense = orderExpense;
	}
	public String getOrderTypeDesc() {
		return orderTypeDesc;
	}
	public void setOrderTypeDesc(String orderTypeDesc) {
		this.orderTypeDesc = orderTypeDesc;
	}
	public String getShipToCity() {
		return shipToCity;
	}
	public void setShipToCity(String shipToCity) {
		this.shipToCity = shipToCity;
	}
	public String getShipMethodDesc() {
		return shipMethodDesc;
	}
	public void setShipMethodDesc(String shipMethodDesc) {
		this.shipMethodDesc = shipMethodDesc;
	}
	/**
	 * Because the field is a Boolean wrapper, bean introspection names this property isCancelable
	 * from the get prefix. An is-prefixed getter is recognized only for a primitive boolean.
	 */
	public Boolean getIsCancelable() {
        return isCancelable;
    }
    public void setIsCancelable(Boolean isCancelable) {
        this.isCancelable = isCancelable;
    }
    public String getOrderType() {
        return orderType;
    }
    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    public String getEntryDatetime() {
        return entryDatetime;
    }
    public void setEntryDatetime(String entryDatetime) {
        this.entryDatetime = entryDatetime;
    }
    public String getShipToState() {
        return shipToState;
    }
    public void setShipToState(String shipToState) {
        this.shipToState = shipToState;
    }
    public String getShipFromDesc() {
        return shipFromDesc;
    }
    public void setShipFromDesc(String shipFromDesc) {
        this.shipFromDesc = shipFromDesc;
    }
    public String getOrderStatus() {
        return orderStatus;
    }
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
    public String getShipToName() {
        return shipToName;
    }
    public void setShipToName(String shipToName) {
        this.shipToName = shipToName;
    }
    public String getCpoId() {
        return cpoId;
    }
    public void setCpoId(String cpoId) {
        this.cpoId = cpoId;
    }
    public String getInvoiceDate() {
        return invoiceDate;
    }
    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }
    public String getShipToAddr() {
        return shipToAddr;
    }
    public void setShipToAddr(String shipToAddr) {
        this.shipToAddr = shipToAddr;
    }
    public String getShipToPhone() {
        return shipToPhone;
    }
    public void setShipToPhone(String shipToPhone) {
        this.shipToPhone = shipToPhone;
    }
    public String getShipToContactName() {
        return shipToContactName;
    }
    public void setShipToContactName(String shipToContactName) {
        this.shipToContactName = shipToContactName;
    }
    public String getShipToZip() {
        return shipToZip;
    }
    public void setShipToZip(String shipToZip) {
        this.shipToZip = shipToZip;
    }
    public String getDropShip() {
        return dropShip;
    }
    public void setDropShip(String dropShip) {
        this.dropShip = dropShip;
    }
    public String getTotalOrder() {
        return totalOrder;
    }
    public void setTotalOrder(String totalOrder) {
        this.totalOrder = totalOrder;
    }
    public String getExtRef() {
        return extRef;
    }
    public void setExtRef(String extRef) {
        this.extRef = extRef;
    }
    public String getTermDesc() {
        return termDesc;
    }
    public void setTermDesc(String termDesc) {
        this.termDesc = termDesc;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getShipMethod() {
        return shipMethod;
    }
    public void setShipMethod(String shipMethod) {
        this.shipMethod = shipMethod;
    }
    public String getShipToPoBox() {
        return shipToPoBox;
    }
    public void setShipToPoBox(String shipToPoBox) {
        this.shipToPoBox = shipToPoBox;
    }
    public String getPoSource() {
        return poSource;
    }
    public void setPoSource(String poSource) {
        this.poSource = poSource;
    }
    public String getShipDate() {
        return shipDate;
    }
    public void setShipDate(String shipDate) {
        this.shipDate = shipDate;
    }
    /**
     * Returns the stored array itself, not a copy, so writing into it changes this object's lines.
     */
    public OrderLinesVo[] getOrderLines() {
        return orderLines;
    }
    public void setOrderLines(OrderLinesVo[] orderLines) {
        this.orderLines = orderLines;
    }
    public CartonVo[] getCartons() {
        return cartons;
    }
    public void setCartons(CartonVo[] cartons) {
        this.cartons = cartons;
    }
    
    public InvoiceEntity[] getInvoices() {
        return invoices;
    }
    
    public void setInvoices(InvoiceEntity[] invoices) {
        this.invoices = invoices;
    }
    
    public SoldToInfoEntity getSoldToInfo() {
        return soldToInfo;
    }
    
    public void setSoldToInfo(SoldToInfoEntity soldToInfo) {
        this.soldToInfo = soldToInfo;
    }
    
    /**
     * Sold-to and bill-to are separate objects; setting one never fills the other.
     */
    public BillToInfoEntity getBillToInfo() {
        return billToInfo;
    }
    
    public void setBillToInfo(BillToInfoEntity billToInfo) {
        this.billToInfo = billToInfo;
    }
	public SsoOrdersEntity[] getSsoOrders() {
		return ssoOrders;
	}
	public void setSsoOrders(SsoOrdersEntity[] ssoOrders) {
		this.ssoOrders = ssoOrders;
	}
	public SkuETAsEntity[] getSkuETAs() {
		return skuETAs;
	}
	public void setSkuETAs(SkuETAsEntity[] skuETAs) {
		this.skuETAs = skuETAs;
	}
	public Boolean getCanBuyAgain() {
		return canBuyAgain;
	}
	public void setCanBuyAgain(Boolean canBuyAgain) {
		this.canBuyAgain = canBuyAgain;
	}
	/**
	 * Returns the live list, so elements the caller adds show up in later calls.
	 */
	public List<Map<String, String>> getStatusHistory() {
		return statusHistory;
	}
	public void setStatusHistory(List<Map<String, String>> statusHistory) {
		this.statusHistory = statusHistory;
	}
	/**
	 * The bean property name is isVPOETAVisiable, taken from the getter exactly as written.
	 * Renaming either accessor changes that name for anything that maps properties by name.
	 */
	public Boolean getIsVPOETAVisiable() {
		return isVPOETAVisiable;
	}
	public void setIsVPOETAVisiable(Boolean isVPOETAVisiable) {
		this.isVPOETAVisiable = isVPOETAVisiable;
	}
}
