/*
 * Pairs a product with the warehouse name, location number, quantity and line sequence that place
 * it in a cart. All of these except the product are strings reached through getters and setters.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class CartProductVo implements Serializable {
    /**
     * Fixed so that serialized instances stay readable after compatible class changes; changing it
     * makes reading those bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8561926935907700717L;

    private ProductVo product;
    private String wareHouseName;
    private String qty;
    private String locNo;
    private String cpoLineSeq;

    public String getLocNo() {
        return locNo;
    }

    public void setLocNo(String locNo) {
        this.locNo = locNo;
    }

    public ProductVo getProduct() {
        return product;
    }

    public void setProduct(ProductVo product) {
        this.product = product;
    }

    public String getWareHouseName() {
        return wareHouseName;
    }

    public void setWareHouseName(String wareHouseName) {
        this.wareHouseName = wareHouseName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCpoLineSeq() {
        return cpoLineSeq;
    }

    public void setCpoLineSeq(String cpoLineSeq) {
        this.cpoLineSeq = cpoLineSeq;
    }
}
