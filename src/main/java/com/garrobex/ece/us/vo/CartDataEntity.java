/*
 * Gathers what a cart view needs in public fields: cart items split into four lists, each paired
 * with a default display label, plus warehouse availability, end-user details and nested checkout,
 * spa, shopping and summary sections. The item lists and partAvails start empty, while the nested
 * sections start null until a caller fills them.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * cart data
 */
public class CartDataEntity implements Serializable {
    private static final long serialVersionUID = 6678262548983905789L;

    public List<CartItemEntity> products = new ArrayList<>();
    public String productsGroupName = "Products";

    public List<CartItemEntity> apple = new ArrayList<>();
    public String appleGroupName = "Apple";

    public List<CartItemEntity> licenses = new ArrayList<>();
    public String licensesGroupName = "Licenses";

    public List<CartItemEntity> hpe = new ArrayList<>();
    public String hpeGroupName = "Hewlett Packard Enterprise";

    public List<WareHouseDetail> partAvails = new ArrayList<>();

    public EndUserVO collectEuInfo;
    public CheckoutInCartData checkoutInfo;
    public SpaInCartData spaInfo;
    public ShoppingInCartData shoppingInfo;
    public SummaryInCartData summaryInfo;
    /**
     * Unlike the item lists, this list is not initialized, so readers must handle null.
     */
    public List<AvailableServiceInCartData> allAvailableService;

    public String collectEuInfoOptOut;
    public String collectEuInfoTips;
    public String billToEuEnable;
    public String showEuPrice;

    public String displayGM;
}
