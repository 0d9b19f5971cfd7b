/*
 * Bundles one product detail record with a list of matrix entries in public fields; the list
 * starts empty rather than null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AdditionalOrderInfoEntity implements Serializable {
    private static final long serialVersionUID = 3601535986744120686L;
    public ProductDetailEntity productDetail;
    public List<MatrixEntity> matrixDetail = new ArrayList<>();
}
