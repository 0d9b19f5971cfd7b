/*
 * Holds preference values as Strings: a ship method, a recent-order day count, and two warehouse
 * name and location pairs, one plain and one under the prefference prefix. All access goes through
 * getters and setters that do no checking.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class PrefferenceVo implements Serializable{

	private static final long serialVersionUID = 1L;
	private String shipMethod;
	private String warehouseName;
	/**
	 * The day count is kept as a String, so any numeric use of it must parse it first. Null or
	 * non-numeric text is not rejected here.
	 */
	private String recentOrderDays;
	private String warehouseLocNo;
	/**
	 * This pair is separate from warehouseLocNo and warehouseName, and setting one pair leaves the
	 * other unchanged.
	 */
	private String prefferenceWarehouseLocNo;
	private String prefferenceWarehouseName;
	
	public String getShipMethod() {
		return shipMethod;
	}
	public void setShipMethod(String shipMethod) {
		this.shipMethod = shipMethod;
	}
	public String getWarehouseName() {
		return warehouseName;
	}
	public void setWarehouseName(String warehouseName) {
		this.warehouseName = warehouseName;
	}
	public String getRecentOrderDays() {
		return recentOrderDays;
	}
	public void setRecentOrderDays(String recentOrderDays) {
		this.recentOrderDays = recentOrderDays;
	}
	public String getWarehouseLocNo() {
		return warehouseLocNo;
	}
	public void setWarehouseLocNo(String warehouseLocNo) {
		this.warehouseLocNo = warehouseLocNo;
	}
	public String getPrefferenceWarehouseLocNo() {
		return prefferenceWarehouseLocNo;
	}
	public void setPrefferenceWarehouseLocNo(String prefferenceWarehouseLocNo) {
		this.prefferenceWarehouseLocNo = prefferenceWarehouseLocNo;
	}
	public String getPrefferenceWarehouseName() {
		return prefferenceWarehouseName;
	}
	public void setPrefferenceWarehouseName(String prefferenceWarehouseName) {
		this.prefferenceWarehouseName = prefferenceWarehouseName;
	}
}
