/*
 * Holds a customer number and a ccSeqNo value as strings, both read and written through plain
 * getters and setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class IdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String custNo;
    private String ccSeqNo;

    public String getCcSeqNo() {
        return ccSeqNo;
    }

    public void setCcSeqNo(String ccSeqNo) {
        this.ccSeqNo = ccSeqNo;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }
}
