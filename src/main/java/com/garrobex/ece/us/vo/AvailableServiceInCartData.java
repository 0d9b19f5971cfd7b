/*
 * Pairs a device SKU number with the service SKU numbers tied to it; the list is created empty so
 * callers can add to it without a null check.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AvailableServiceInCartData implements Serializable {

    private static final long serialVersionUID = 5856884475295935386L;
    public String deviceSkuNo;
    public List<String> serviceSkuList = new ArrayList<>();
}
