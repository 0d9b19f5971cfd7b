/*
 * Holds the end user and bill-to text as public fields, without accessors.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ShoppingInCartData implements Serializable {
	private static final long serialVersionUID = -4445354394791602142L;
	public EndUserVO endUser;
	public String    billTo;    // Bill to Info
}
