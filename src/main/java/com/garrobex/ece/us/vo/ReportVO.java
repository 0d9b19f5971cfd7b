/*
 * Holds one report subscription row as Strings: selection and permission markers, the schedule
 * frequency with its expression, a date range with dates, the delivery and format types, and
 * identifying numbers plus display text. Two arrays list the choices shown for dateRange and
 * frequency, the second one typed FrequencyVO.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ReportVO implements Serializable {

	/**
	 * The version number is fixed, so instances serialized earlier still deserialize while the
	 * field layout stays compatible. Changing the number breaks that.
	 */
	private static final long serialVersionUID = 6398637620750729609L;
	
	/**
	 * checked and hasRight are Strings rather than booleans, so callers compare their text, and
	 * either can be null until it is set.
	 */
	private String checked;
	private String dateRange;
	private String deliverType;
	private String endDate;
	private String formatType;
	private String frequency;
	/**
	 * frequencyExpression is stored apart from frequency, and setting one does not derive or
	 * update the other.
	 */
	private String frequencyExpression;
	private String hasRight;
	private String reportDelNo;
	private String reportNo;
	private String shortDesc;
	private String startDate;
	private String subNo;
	private String tips;
	private String title;
	
	//以下字段用于界面展示
	//对应dateRange展示可选择的列表
	private DateRangeVO[] dateRanges;
	//对应frequency展示可选择的列表
	private FrequencyVO[] frequencies;
	
	/**
	 * Returns the array reference itself, not a copy, so element changes made by a caller show up
	 * in this object.
	 */
	public DateRangeVO[] getDateRanges() {
		return dateRanges;
	}
	public void setDateRanges(DateRangeVO[] dateRanges) {
		this.dateRanges = dateRanges;
	}

	public String getChecked() {
		return checked;
	}
	public void setChecked(String checked) {
		this.checked = checked;
	}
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
	public String getFrequencyExpression() {
		return frequencyExpression;
	}
	public void setFrequencyExpression(String frequencyExpression) {
		this.frequencyExpression = frequencyExpression;
	}
	public String getHasRight() {
		return hasRight;
	}
	public void setHasRight(String hasRight) {
		this.hasRight = hasRight;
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
	 * The element type differs from ReportDetailVO's frequencies, which is DateRangeVO[], so
	 * moving values between the two classes needs a conversion for each element.
	 */
	public FrequencyVO[] getFrequencies() {
		return frequencies;
	}
	public void setFrequencies(FrequencyVO[] frequencies) {
		this.frequencies = frequencies;
	}
}
