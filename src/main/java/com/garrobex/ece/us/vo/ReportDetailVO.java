/*
 * Holds the settings of one report entry as Strings: the schedule frequency, a date range with
 * start and end dates, the delivery and format types, and several identifying numbers. It also
 * carries display text and two DateRangeVO arrays that list the choices offered for dateRange and
 * frequency.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ReportDetailVO implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * frequency holds the chosen value as text while frequencies lists the options. Nothing here
	 * checks that the chosen value is among them.
	 */
	private String frequency;
	private String startDate;
	/**
	 * startDate and endDate sit alongside dateRange as independent Strings, and setting one does
	 * not update the others.
	 */
	private String endDate;
	private String deliverType;
	private String formatType;
	private String reportNo;
	private String reportDelNo;
	private String dateRange;
	private String subNo;
	//以下字段用于界面展示
	private String title;
	private String tips;
	//对应dateRange展示可选择的列表
	private DateRangeVO[] dateRanges;
	//对应frequency展示可选择的列表
	private DateRangeVO[] frequencies;
	private String shortDesc;
	public String getDateRange() {
		return dateRange;
	}
	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}
	public String getDeliverType() {
		return deliverType;
	}
	public void setDeliverType(String deliverType) {
		this.deliverType = deliverType;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getFormatType() {
		return formatType;
	}
	public void setFormatType(String formatType) {
		this.formatType = formatType;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	public String getReportDelNo() {
		return reportDelNo;
	}
	public void setReportDelNo(String reportDelNo) {
		this.reportDelNo = reportDelNo;
	}
	public String getReportNo() {
		return reportNo;
	}
	public void setReportNo(String reportNo) {
		this.reportNo = reportNo;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getSubNo() {
		return subNo;
	}
	public void setSubNo(String subNo) {
		this.subNo = subNo;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
		/**
		 * Returns the stored array itself, so changes made to its elements are visible to every
		 * holder of this object.
		 */
		public DateRangeVO[] getDateRanges() {
		return dateRanges;
	}
	public void setDateRanges(DateRangeVO[] dateRanges) {
		this.dateRanges = dateRanges;
	}
	/**
	 * This list is typed DateRangeVO[], while ReportVO uses FrequencyVO[] for its matching field,
	 * so the two arrays cannot be assigned to each other directly.
	 */
	public DateRangeVO[] getFrequencies() {
		return frequencies;
	}
	public void setFrequencies(DateRangeVO[] frequencies) {
		this.frequencies = frequencies;
	}
	
}
