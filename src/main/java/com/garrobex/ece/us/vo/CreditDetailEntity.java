/*
 * Groups credit data: a default bill-to record and several string maps for rep, analyst and
 * customer credit. Open orders are held twice, as a list of maps in openOrders and as a single map
 * in openOrdersAll. Each field is set and read whole and stays null until its setter runs.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CreditDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private DefaultBillToEntity defaultBillTo;

    /**
     * String-to-string maps carry whatever keys the supplier provides; this class defines none, so
     * callers must agree on the key names.
     */
    private Map<String, String> creditRep;

    /**
     * Each list element is its own key-value map, and a null list and an empty list are distinct
     * states here.
     */
    private List<Map<String, String>> openOrders;

    private Map<String, String> creditAnalyst;

    private Map<String, String> custCredit;

    private Map<String, String> openOrdersAll;

    public DefaultBillToEntity getDefaultBillTo() {
        return defaultBillTo;
    }

    public void setDefaultBillTo(DefaultBillToEntity defaultBillTo) {
        this.defaultBillTo = defaultBillTo;
    }

    public Map<String, String> getCreditRep() {
        return creditRep;
    }

    public void setCreditRep(Map<String, String> creditRep) {
        this.creditRep = creditRep;
    }

    public List<Map<String, String>> getOpenOrders() {
        return openOrders;
    }

    public void setOpenOrders(List<Map<String, String>> openOrders) {
        this.openOrders = openOrders;
    }

    public Map<String, String> getCreditAnalyst() {
        return creditAnalyst;
    }

    public void setCreditAnalyst(Map<String, String> creditAnalyst) {
        this.creditAnalyst = creditAnalyst;
    }

    public Map<String, String> getCustCredit() {
        return custCredit;
    }

    public void setCustCredit(Map<String, String> custCredit) {
        this.custCredit = custCredit;
    }

    public Map<String, String> getOpenOrdersAll() {
        return openOrdersAll;
    }

    public void setOpenOrdersAll(Map<String, String> openOrdersAll) {
        this.openOrdersAll = openOrdersAll;
    }
}
