/*
 * Holds a PO header as a mutable serializable bean: shipping address and method, dates, comments,
 * payment and terms text, sold-to and bill-to parts, a separate bill-to contact, its lines, and
 * several flags. Accessors only read or write their own field, so nothing is derived or validated,
 * and unset references are null. One flag is a primitive boolean that starts false, while two are
 * Boolean wrappers that start null, so the three behave differently when never set.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class POVO implements Serializable {
	/**
	 * A fixed ID, as in the other beans here, so adding fields keeps older serialized forms
	 * loadable.
	 */
	private static final long serialVersionUID = 1L;

    private String paymethod;
    /**
     * The contact details are a separate object from billToInfo; setting one leaves the other
     * unchanged.
     */
    private OrderBillingContactEntity billToContact; 
    private String shipCity;
    /**
     * Weight is text with no unit stored alongside it, so any arithmetic needs parsing by the
     * caller.
     */
    private String weight;
    private String shipType;
    private String shipContact;
    private String shipLocNo;
    /**
     * Email and phone are stored without format checks; an empty string and null both pass through
     * unchanged.
     */
    private String shipEmail;
    /**
     * The address is split into name, two address lines, city, state and zip. Nothing joins or
     * checks these parts, so a caller that formats an address must skip the null ones.
     */
    private String shipName1;

    private String shipAddr1;
    /**
     * The two date strings, cpoDate and cpoEntryDate, are set independently; nothing here keeps
     * them equal or in order.
     */
    private String cpoDate;
    private String shipAddr2;
    private String shipMethodDesc;
    private String shipState;
    /**
     * The two free-text fields, comments and salesComments, are stored separately with no length
     * limit applied here.
     */
    private String comments;
    private String shipMethod;
    private String wcEmail;
    private String euNo;
    private String cpoCustNo;
    private String shipFrom;
    /**
     * Null until set. Unboxing it in a condition throws NullPointerException, unlike isEuOrder,
     * which reads false when never set.
     */
    private Boolean cancelable;
    /**
     * The version is kept as text, so comparing versions as strings puts "10" before "9".
     */
    private String poVersion;
    private String shipZipCode;
    private String shipPhone;
    private String poSource;
    /**
     * specialHandle, spaType and spaRefno are plain strings set independently; nothing here
     * requires spaRefno when spaType is set.
     */
    private String specialHandle;
    private String spaType;
    private String spaRefno;
    /**
     * A primitive, so it defaults to false and can never be null. A missing value and an explicit
     * false cannot be told apart.
     */
    private boolean isEuOrder;
    private String dropShip;
    private String salesComments;
    private String euPoNo;
    private String termsDesc;
    private SoldToInfoEntity soldToInfo;
    private BillToInfoEntity billToInfo;
    private String cpoEntryDate;
    /**
     * Lines are stored by reference in the order given. The getter returns the same array, so
     * edits made through it reach this object.
     */
    private POLines[] poLines;
    private Boolean canBuyAgain;
    /**
     * The status is free text; nothing here restricts it to a fixed set of values.
     */
    private String cpoStatus;
    private String cpoId;
    private String cpoNo;
    private String poEnable;

    public OrderBillingContactEntity getBillToContact() {
        return billToContact;
    }

    public void setBillToContact(OrderBillingContactEntity billToContact) {
        this.billToContact = billToContact;
    }

    public String getSpaRefno() {
        return spaRefno;
    }

    public void setSpaRefno(String spaRefno) {
        this.spaRefno = spaRefno;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getShipType() {
        return shipType;
    }

    public void setShipType(String shipType) {
        this.shipType = shipType;
    }

    public String getShipLocNo() {
        return shipLocNo;
    }

    public void setShipLocNo(String shipLocNo) {
        this.shipLocNo = shipLocNo;
    }

    public String getShipEmail() {
        return shipEmail;
    }

    public void setShipEmail(String shipEmail) {
        this.shipEmail = shipEmail;
    }

    public String getShipMethod() {
        return shipMethod;
    }

    public void setShipMethod(String shipMethod) {
        this.shipMethod = shipMethod;
    }

    public String getCpoCustNo() {
        return cpoCustNo;
    }

    public void setCpoCustNo(String cpoCustNo) {
        this.cpoCustNo = cpoCustNo;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getEuPoNo() {
        return euPoNo;
    }

    public void setEuPoNo(String euPoNo) {
        this.euPoNo = euPoNo;
    }

    public String getSpaType() {
        return spaType;
    }

    public void setSpaType(String spaType) {
        this.spaType = spaType;
    }

    public String getCpoId() {
        return cpoId;
    }

    public void setCpoId(String cpoId) {
        this.cpoId = cpoId;
    }

    public POLines[] getPoLines() {
        return poLines;
    }

    public void setPoLines(POLines[] poLines) {
        this.poLines = poLines;
    }

    public String getPoEnable() {
        return poEnable;
    }

    public void setPoEnable(String poEnable) {
        this.poEnable = poEnable;
    }

    public String getShipName1() {
        return shipName1;
    }

    public void setShipName1(String shipName1) {
        this.shipName1 = shipName1;
    }

    public String getShipAddr1() {
        return shipAddr1;
    }

    public void setShipAddr1(String shipAddr1) {
        this.shipAddr1 = shipAddr1;
    }

    public String getShipMethodDesc() {
        return shipMethodDesc;
    }

    public void setShipMethodDesc(String shipMethodDesc) {
        this.shipMethodDesc = shipMethodDesc;
    }

    public String getCpoDate() {
        return cpoDate;
    }

    public void setCpoDate(String cpoDate) {
        this.cpoDate = cpoDate;
    }

    public String getShipContact() {
        return shipContact;
    }

    public void setShipContact(String shipContact) {
        this.shipContact = shipContact;
    }

    public String getCpoNo() {
        return cpoNo;
    }

    public void setCpoNo(String cpoNo) {
        this.cpoNo = cpoNo;
    }

    public String getShipFrom() {
        return shipFrom;
    }

    public void setShipFrom(String shipFrom) {
        this.shipFrom = shipFrom;
    }

    public String getShipCity() {
        return shipCity;
    }

    public void setShipCity(String shipCity) {
        this.shipCity = shipCity;
    }

    public String getCpoStatus() {
        return cpoStatus;
    }

    public void setCpoStatus(String cpoStatus) {
        this.cpoStatus = cpoStatus;
    }

    public String getShipState() {
        return shipState;
    }

    public void setShipState(String shipState) {
        this.shipState = shipState;
    }

    public String getPoSource() {
        return poSource;
    }

    public void setPoSource(String poSource) {
        this.poSource = poSource;
    }

    public String getShipZipCode() {
        return shipZipCode;
    }

    public void setShipZipCode(String shipZipCode) {
        this.shipZipCode = shipZipCode;
    }

    public String getTermsDesc() {
        return termsDesc;
    }

    public void setTermsDesc(String termsDesc) {
        this.termsDesc = termsDesc;
    }

    public String getShipAddr2() {
        return shipAddr2;
    }

    public void setShipAddr2(String shipAddr2) {
        this.shipAddr2 = shipAddr2;
    }

    public String getShipPhone() {
        return shipPhone;
    }

    public void setShipPhone(String shipPhone) {
        this.shipPhone = shipPhone;
    }

    public String getEuNo() {
        return euNo;
    }

    public void setEuNo(String euNo) {
        this.euNo = euNo;
    }

    public String getDropShip() {
        return dropShip;
    }

    public void setDropShip(String dropShip) {
        this.dropShip = dropShip;
    }

    /**
     * Bean introspection sees this pair as the property euOrder, because the is prefix applies to
     * primitive boolean getters and the setter drops it. Property-based mapping therefore uses
     * euOrder, while the field itself is named isEuOrder.
     */
    public boolean isEuOrder() {
        return isEuOrder;
    }

    public void setEuOrder(boolean isEuOrder) {
        this.isEuOrder = isEuOrder;
    }

    public String getPoVersion() {
        return poVersion;
    }

    public void setPoVersion(String poVersion) {
        this.poVersion = poVersion;
    }

    public String getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(String paymethod) {
        this.paymethod = paymethod;
    }

    /**
     * The property name cancelable comes from this getter, whereas OrderDetailVo names its similar
     * flag isCancelable. Code that copies between the two beans must map the names by hand.
     */
    public Boolean getCancelable() {
        return cancelable;
    }

    public void setCancelable(Boolean cancelable) {
        this.cancelable = cancelable;
    }

    public SoldToInfoEntity getSoldToInfo() {
        return soldToInfo;
    }

    public void setSoldToInfo(SoldToInfoEntity soldToInfo) {
        this.soldToInfo = soldToInfo;
    }

    public BillToInfoEntity getBillToInfo() {
        return billToInfo;
    }

    public void setBillToInfo(BillToInfoEntity billToInfo) {
        this.billToInfo = billToInfo;
    }

    public String getWcEmail() {
        return wcEmail;
    }

    public void setWcEmail(String wcEmail) {
        this.wcEmail = wcEmail;
    }

    public String getSpecialHandle() {
        return specialHandle;
    }

    public void setSpecialHandle(String specialHandle) {
        this.specialHandle = specialHandle;
    }

    public String getSalesComments() {
        return salesComments;
    }

    public void setSalesComments(String salesComments) {
        this.salesComments = salesComments;
    }

    /**
     * A wrapper like cancelable, so null means the flag was never set.
     */
    public Boolean getCanBuyAgain() {
        return canBuyAgain;
    }

    public void setCanBuyAgain(Boolean canBuyAgain) {
        this.canBuyAgain = canBuyAgain;
    }

    public String getCpoEntryDate() {
        return cpoEntryDate;
    }

    public void setCpoEntryDate(String cpoEntryDate) {
        this.cpoEntryDate = cpoEntryDate;
    }
}
