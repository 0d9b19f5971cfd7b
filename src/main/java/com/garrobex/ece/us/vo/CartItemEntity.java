/*
 * Describes one cart line in public string fields: identifiers, manufacturer data, prices,
 * quantities, availability and links to related service SKUs. Prices and quantities are strings,
 * so any arithmetic needs parsing first.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartItemEntity implements Serializable {
    private static final long serialVersionUID = 5779808841849215349L;

    public String lineNo;
    public String skuNo;
    public String fromLocNo;
    public String imageName;
    public String type;
    public String mfgName;
    public String mfgPartNo;
    public String gridPrice;
    public String netPrice;
    public String euMarkup;
    public String euNetPrice;
    public String qty;
    public String availQty;
    public String extendedPrice;
    public String euExtendedPrice;
    public String MSRP;
    public String showAvail;
    public List<RegularAvails> wareHouseDetailLists = new ArrayList<>();
    public String shortDescription;
    /**
     * This field and serviceSkuNoList start null, unlike wareHouseDetailLists, which starts as an
     * empty list.
     */
    public String appleCareSkuNo = null;
    public List<String> serviceSkuNoList = null;
    public boolean isAttached = false;
    public String spaExpireDate;
    public String promotion;
    public String baseLineNo;
}
