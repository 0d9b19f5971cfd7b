/*
 * Public fields; spaRefNos starts as an empty string, spaType as null.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class SpaInCartData implements Serializable {
	private static final long serialVersionUID = -4523449737787980632L;
	
	public String spaRefNos = "";
	public String spaType;
}
