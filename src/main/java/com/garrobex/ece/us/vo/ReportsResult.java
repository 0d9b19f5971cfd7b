package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 * Holds three report arrays split by state; getters hand back the same array objects, so edits
 * through them change this result.
 */
public class ReportsResult implements Serializable{
		
	private static final long serialVersionUID = 1L;
	
	/**
	 * Each array is whatever the caller set; it is stored by reference, not copied, and stays null
	 * until a setter runs.
	 */
	private ReportVO[] unCheckedReports;
	private ReportVO[] noRightsReports;
	private ReportVO[] checkedReports;
	/**
	 * @return the unCheckedReports
	 */
	public ReportVO[] getUnCheckedReports() {
		return unCheckedReports;
	}
	/**
	 * @param unCheckedReports the unCheckedReports to set
	 */
	public void setUnCheckedReports(ReportVO[] unCheckedReports) {
		this.unCheckedReports = unCheckedReports;
	}
	/**
	 * @return the noRightsReports
	 */
	public ReportVO[] getNoRightsReports() {
		return noRightsReports;
	}
	/**
	 * @param noRightsReports the noRightsReports to set
	 */
	public void setNoRightsReports(ReportVO[] noRightsReports) {
		this.noRightsReports = noRightsReports;
	}
	/**
	 * @return the checkedReports
	 */
	public ReportVO[] getCheckedReports() {
		return checkedReports;
	}
	/**
	 * @param checkedReports the checkedReports to set
	 */
	public void setCheckedReports(ReportVO[] checkedReports) {
		this.checkedReports = checkedReports;
	}
	

}
