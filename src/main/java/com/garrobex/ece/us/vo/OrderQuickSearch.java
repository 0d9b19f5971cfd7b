/*
 * Search input whose public fields default to the type "PO" and an empty number.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class OrderQuickSearch implements Serializable
{
	private static final long serialVersionUID = 3723223793855206881L;
	
	public String searchNoType="PO";
	public String orderNo="";
}
