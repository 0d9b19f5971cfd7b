/*
 * One name-value estimate line whose detailItems list holds child lines of the same type, so lines
 * can nest to any depth.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EstimateItemEntity implements Serializable {
    private static final long serialVersionUID = -6242066941714924326L;

    public String name;
    public String value;

    public List<EstimateItemEntity> detailItems = new ArrayList<>();
}
