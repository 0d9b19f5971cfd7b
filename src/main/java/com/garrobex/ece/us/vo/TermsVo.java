/*
 * Describes one payment term by its code, description, COD and isRpoBlock markers, credit risk,
 * credit cost and term length in days.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class TermsVo implements Serializable {

	private static final long serialVersionUID = 1L;

  /**
   * 付款方式代码
   */
  private String termCode;
  /**
   * 到货时付款
   */
  private String COD;
  /**
   * 付款方式描述
   */
  private String description;
  /**
   * 是否是每笔付
   */
  private String isRpoBlock;

  /**
   * 信用风险
   */
  private String creditRisk;

  /**
   * 信用成本
   */
  private String creditCost;

  /**
   * 付款周期
   */
  private String termsDays;


  /**
   * Every value, termsDays and the COD and isRpoBlock markers included, is a String, so callers
   * parse or compare text; nothing here validates it.
   */
  public String getCreditRisk() {
    return creditRisk;
  }

  public void setCreditRisk(String creditRisk) {
    this.creditRisk = creditRisk;
  }

  public String getCreditCost() {
    return creditCost;
  }

  public void setCreditCost(String creditCost) {
    this.creditCost = creditCost;
  }

  public String getTermsDays() {
    return termsDays;
  }

  public void setTermsDays(String termsDays) {
    this.termsDays = termsDays;
  }

  public String getIsRpoBlock() {
    return isRpoBlock;
  }

  public void setIsRpoBlock(String isRpoBlock) {
    this.isRpoBlock = isRpoBlock;
  }

  public String getTermCode() {
    return termCode;
  }

  public void setTermCode(String termCode) {
    this.termCode = termCode;
  }

  /**
   * The uppercase field COD keeps the accessor pair getCOD and setCOD, which java.beans naming
   * reads as the property COD.
   */
  public String getCOD() {
    return COD;
  }

  public void setCOD(String COD) {
    this.COD = COD;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }
}
