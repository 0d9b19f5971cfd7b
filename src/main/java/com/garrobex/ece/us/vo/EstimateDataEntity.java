/*
 * Holds subtotals and estimated order totals as strings for the rs and eu sides. Each side has its
 * own list of estimate lines, and both lists start empty.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EstimateDataEntity implements Serializable {
    private static final long serialVersionUID = 535405656365106174L;

    public String euSubTotal;
    public String rsSubTotal;
    public String estimatedEuOrderTotal;
    public String estimatedRsOrderTotal;

    public List<EstimateItemEntity> rsInfo = new ArrayList<>();

    public List<EstimateItemEntity> euInfo = new ArrayList<>();
}
