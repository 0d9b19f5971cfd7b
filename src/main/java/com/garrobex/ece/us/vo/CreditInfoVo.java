/*
 * Holds a customer's credit summary as twelve string fields, each with a getter and setter. They
 * cover the customer number, bill-to address, balances, credit limit, available credit, terms,
 * pending and past-due amounts, and last payment data. Amounts and dates are kept as text, and the
 * class does no parsing, formatting or consistency checks.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class CreditInfoVo implements Serializable {

    /**
     * Fixed at 1 so serialized instances stay readable across compatible class changes; altering
     * it breaks reading of previously serialized data.
     */
    private static final long serialVersionUID = 1L;

    private String custNo;

    private String billtoAddress;

    /**
     * Dates here are plain strings with no format enforced by this class, so callers that compare
     * or sort them must parse them first.
     */
    private String lastPayDate;

    private String totalBalance;

    /**
     * Limit, balance and available credit are stored independently; nothing keeps availCredit
     * equal to any difference of the other amounts.
     */
    private String creditLimit;

    private String availCredit;

    private String currentBalance;

    private String term;

    private String currentPending;

    private String pastDueDate;

    private String totalPastDue;

    private String lastPayment;


    public String getBilltoAddress() {
        return billtoAddress;
    }

    public void setBilltoAddress(String billtoAddress) {
        this.billtoAddress = billtoAddress;
    }

    public String getLastPayDate() {
        return lastPayDate;
    }

    public void setLastPayDate(String lastPayDate) {
        this.lastPayDate = lastPayDate;
    }

    public String getAvailCredit() {
        return availCredit;
    }

    public void setAvailCredit(String availCredit) {
        this.availCredit = availCredit;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public void setCurrentBalance(String currentBalance) {
        this.currentBalance = currentBalance;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getCurrentPending() {
        return currentPending;
    }

    public void setCurrentPending(String currentPending) {
        this.currentPending = currentPending;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(String totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getTotalPastDue() {
        return totalPastDue;
    }

    public void setTotalPastDue(String totalPastDue) {
        this.totalPastDue = totalPastDue;
    }

    public String getLastPayment() {
        return lastPayment;
    }

    public void setLastPayment(String lastPayment) {
        this.lastPayment = lastPayment;
    }

    public String getPastDueDate() {
        return pastDueDate;
    }

    public void setPastDueDate(String pastDueDate) {
        this.pastDueDate = pastDueDate;
    }
}
