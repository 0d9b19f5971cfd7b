/*
 * Describes one price: saved and original amounts and a display string as text, two boolean flags,
 * a promotion expiry date and a validity marker held as a String. The getters and setters pass
 * values through unchanged.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class PriceVo implements Serializable{

	private static final long serialVersionUID = 5194505860143875009L;
	
	private String savedPrice;
	/**
	 * The boolean getters use the get prefix, so bean tools see properties named isCallPrice and
	 * isPromotion rather than callPrice and promotion.
	 */
	private boolean isCallPrice;
	private String originalPrice;
	private boolean isPromotion;
	private String promotionExpireDate;
	private String priceDisplay;
	/**
	 * Unlike the two booleans, this validity marker is a String, so it can be null as well as any
	 * text value.
	 */
	private String isValidPrice;
	public String getSavedPrice() {
		return savedPrice;
	}
	public void setSavedPrice(String savedPrice) {
		this.savedPrice = savedPrice;
	}
	public boolean getIsCallPrice() {
		return isCallPrice;
	}
	public void setIsCallPrice(boolean isCallPrice) {
		this.isCallPrice = isCallPrice;
	}
	public String getOriginalPrice() {
		return originalPrice;
	}
	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}
	public boolean getIsPromotion() {
		return isPromotion;
	}
	public void setIsPromotion(boolean isPromotion) {
		this.isPromotion = isPromotion;
	}
	public String getPromotionExpireDate() {
		return promotionExpireDate;
	}
	public void setPromotionExpireDate(String promotionExpireDate) {
		this.promotionExpireDate = promotionExpireDate;
	}
	public String getPriceDisplay() {
		return priceDisplay;
	}
	public void setPriceDisplay(String priceDisplay) {
		this.priceDisplay = priceDisplay;
	}
	public String getIsValidPrice() {
		return isValidPrice;
	}
	public void setIsValidPrice(String isValidPrice) {
		this.isValidPrice = isValidPrice;
	}
}
