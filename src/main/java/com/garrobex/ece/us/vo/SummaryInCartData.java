/*
 * Keeps the item count and both cart totals as public strings, unparsed.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class SummaryInCartData implements Serializable {
	private static final long serialVersionUID = -2431897551117340036L;
	public String totalItems;
	public String euTotal;
	public String rsTotal;
}
