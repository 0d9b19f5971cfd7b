/*
 * Serializable bean for one stored card plus its billing address, in which every value, including
 * the expiry month, year and ZIP, is kept as text and never parsed or checked. Every field except
 * ccSeqNo has both a getter and a setter, so a form can fill the object field by field. ccSeqNo
 * has a getter only, so it stays null on an object built with new.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * A stored credit card with its billing address; ccSeqNo and tokenId identify it to the server.
 */
public class CreditCardEntity implements Serializable {
    /**
     * Fixed at 1 so Java serialization accepts stored copies while the field layout stays
     * compatible; raise it if a field is removed or retyped.
     */
    private static final long serialVersionUID = 1L;

    private String ccSeqNo;
    private String tokenId;
    private String cardNo;
    private String cardType;
    /**
     * Kept as a String like the card number, so a code such as 012 keeps its leading zero, which
     * an int would drop.
     */
    private String cvvNo;
    /**
     * Month and year are separate strings, so a month such as 07 stays exactly as typed; parse
     * both before comparing them as numbers.
     */
    private String cardExpirMonth;
    private String cardExpirYear;
    /**
     * The fields from here to billCountry form the billing block; each one is optional and null
     * until it is set.
     */
    private String billFirstName;
    private String billLastName;
    private String billPhone;
    /**
     * Sits among the billing fields but has no bill prefix; its accessors are getEmailAddress and
     * setEmailAddress.
     */
    private String emailAddress;
    private String billAddress1;
    private String billAddress2;
    private String billCity;
    private String billState;
    private String billZipCode;
    private String billCountry;

    public String getCcSeqNo() {
        return ccSeqNo;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCvvNo() {
        return cvvNo;
    }

    public void setCvvNo(String cvvNo) {
        this.cvvNo = cvvNo;
    }

    public String getCardExpirMonth() {
        return cardExpirMonth;
    }

    public void setCardExpirMonth(String cardExpirMonth) {
        this.cardExpirMonth = cardExpirMonth;
    }

    public String getCardExpirYear() {
        return cardExpirYear;
    }

    public void setCardExpirYear(String cardExpirYear) {
        this.cardExpirYear = cardExpirYear;
    }

    public String getBillFirstName() {
        return billFirstName;
    }

    public void setBillFirstName(String billFirstName) {
        this.billFirstName = billFirstName;
    }

    public String getBillLastName() {
        return billLastName;
    }

    public void setBillLastName(String billLastName) {
        this.billLastName = billLastName;
    }

    public String getBillPhone() {
        return billPhone;
    }

    public void setBillPhone(String billPhone) {
        this.billPhone = billPhone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getBillAddress1() {
        return billAddress1;
    }

    public void setBillAddress1(String billAddress1) {
        this.billAddress1 = billAddress1;
    }

    public String getBillAddress2() {
        return billAddress2;
    }

    public void setBillAddress2(String billAddress2) {
        this.billAddress2 = billAddress2;
    }

    public String getBillCity() {
        return billCity;
    }

    public void setBillCity(String billCity) {
        this.billCity = billCity;
    }

    public String getBillState() {
        return billState;
    }

    public void setBillState(String billState) {
        this.billState = billState;
    }

    public String getBillZipCode() {
        return billZipCode;
    }

    public void setBillZipCode(String billZipCode) {
        this.billZipCode = billZipCode;
    }

    public String getBillCountry() {
        return billCountry;
    }

    public void setBillCountry(String billCountry) {
        this.billCountry = billCountry;
    }
}
