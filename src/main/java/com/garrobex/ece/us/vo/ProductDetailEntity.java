/*
 * Holds the identifying numbers and a short description of one product as public String fields
 * with no accessors.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ProductDetailEntity implements Serializable {

	private static final long serialVersionUID = -2725131983854351108L;
	
	public String skuNo;
	public String mfgPartNo;
	public String partNo;
	public String lineNo;
	public String vplNo;
	public String shortDesc;

}
