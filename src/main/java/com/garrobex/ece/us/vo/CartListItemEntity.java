/*
 * Represents one row of a cart list whose itemType selects its shape: a single item, a group bar
 * with text and count, or a combined row holding several items.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CartListItemEntity implements Serializable {
    private static final long serialVersionUID = -4006821208893776745L;

    public static final String ITEM = "item";
    public static final String GROUP_BAR = "groupBar";
    public static final String COMBINED_ITEM = "combinedItem";

    public String itemType = ITEM;
    public CartItemEntity item;

    public String barText;
    public String barCount;

    public boolean isLastInGroup = false;

    public List<CartItemEntity> combinedItems = new ArrayList<>();
}
