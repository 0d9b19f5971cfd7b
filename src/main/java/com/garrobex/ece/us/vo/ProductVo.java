/*
 * Describes one product for display and ordering: identifiers, descriptions, stock and on-order
 * quantities, status flags, an AvailVo for availability and a PriceVo for price. Most values are
 * Strings, including the quantities, the weight and the promotion state, so callers parse them as
 * needed. One public flag, isCheckedInLocal, is read and written directly. Every other field goes
 * through getters and setters that store the value as given.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

public class ProductVo implements Serializable {
	private static final long serialVersionUID = -6162277154926379803L;
	private String skuNo;
	private String mfgPartNo;
	private String mfgName;
	private String shortDescription;
	/**
	 * This isPromotion is a String, while PriceVo keeps its own isPromotion as a boolean, and the
	 * two are separate values.
	 */
	private String isPromotion;
	private String onOrderQty;
	private String onOrderEta;
	private String preferredAvailQty;
	/**
	 * Weight, UPC and MSRP start with capitals, so their setters assign without this. The
	 * parameter names differ in case, so nothing is shadowed.
	 */
	private String Weight;
	private String activeStatus;
	private String UPC;
	private String imageName;
	private String MSRP;
	private String sourceStatus;
	private String validPrice;
	/**
	 * isGsaPart and isKit are read through isGsaPart() and isKit(), so bean tools see properties
	 * named gsaPart and kit.
	 */
	private boolean isGsaPart;
	private String gsaNte;
	private boolean isKit;


	
	private boolean greenPart;
	private String canRMA;
	private String longDescription;
	private AvailVo avail;
	private PriceVo price;
	/**
	 * This field has two setters, setNeedEndUser and setIsNeedEndUser, and both write it. The
	 * getter getIsNeedEndUser pairs with the second one for bean tools.
	 */
	private boolean isNeedEndUser;
	/**
	 * Public and false by default, so a newly built product reads as not checked until a caller
	 * sets it.
	 */
	public boolean isCheckedInLocal = false;
	private String marketComments;
	
	/**
	 * Read through isNonSnxPart() and written with setNonSnxPart, which gives the bean property
	 * nonSnxPart. It defaults to false.
	 */
	private boolean isNonSnxPart;
	public boolean isNonSnxPart() {
		return isNonSnxPart;
	}

	public void setNonSnxPart(boolean isNonSnxPart) {
		this.isNonSnxPart = isNonSnxPart;
	}

	public String getMarketComments() {
		return marketComments;
	}

	public void setMarketComments(String marketComments) {
		this.marketComments = marketComments;
	}

	public void setNeedEndUser(boolean isNeedEndUser) {
		this.isNeedEndUser = isNeedEndUser;
	}

	public PriceVo getPrice() {
		return price;
	}

	public void setPrice(PriceVo price) {
		this.price = price;
	}

	public boolean getIsNeedEndUser() {
		return isNeedEndUser;
	}

	public void setIsNeedEndUser(boolean isNeedEndUser) {
		this.isNeedEndUser = isNeedEndUser;
	}

	public String getMfgPartNo() {
		return mfgPartNo;
	}

	public void setMfgPartNo(String mfgPartNo) {
		this.mfgPartNo = mfgPartNo;
	}

	public String getMfgName() {
		return mfgName;
	}

	public void setMfgName(String mfgName) {
		this.mfgName = mfgName;
	}

	public String getSkuNo() {
		return skuNo;
	}

	public void setSkuNo(String skuNo) {
		this.skuNo = skuNo;
	}

	public String getOnOrderQty() {
		return onOrderQty;
	}

	public void setOnOrderQty(String onOrderQty) {
		this.onOrderQty = onOrderQty;
	}

	public String getIsPromotion() {
		return isPromotion;
	}

	public void setIsPromotion(String isPromotion) {
		this.isPromotion = isPromotion;
	}

	public AvailVo getAvail() {
		return avail;
	}

	public void setAvail(AvailVo avail) {
		this.avail = avail;
	}

	public String getWeight() {
		return Weight;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

	public String getUPC() {
		return UPC;
	}

	public void setUPC(String upc) {
		UPC = upc;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getActiveStatus() {
		return activeStatus;
	}

	public void setActiveStatus(String activeStatus) {
		this.activeStatus = activeStatus;
	}

	public String getValidPrice() {
		return validPrice;
	}

	public void setValidPrice(String validPrice) {
		this.validPrice = validPrice;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	/**
	 * Returns the boolean through a get-prefixed getter, which bean tools accept just as they
	 * accept an is-prefixed one, so the property is greenPart.
	 */
	public boolean getGreenPart() {
		return greenPart;
	}

	public void setGreenPart(boolean greenPart) {
		this.greenPart = greenPart;
	}

	public String getCanRMA() {
		return canRMA;
	}

	public void setCanRMA(String canRMA) {
		this.canRMA = canRMA;
	}

	public String getSourceStatus() {
		return sourceStatus;
	}

	public void setSourceStatus(String sourceStatus) {
		this.sourceStatus = sourceStatus;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getOnOrderEta() {
		return onOrderEta;
	}

	public void setOnOrderEta(String onOrderEta) {
		this.onOrderEta = onOrderEta;
	}

	public String getGsaNte() {
		return gsaNte;
	}

	public void setGsaNte(String gsaNte) {
		this.gsaNte = gsaNte;
	}

	public boolean isGsaPart() {
		return isGsaPart;
	}

	public void setGsaPart(boolean isGsaPart) {
		this.isGsaPart = isGsaPart;
	}

	public String getMSRP() {
		return MSRP;
	}

	public void setMSRP(String msrp) {
		MSRP = msrp;
	}

	public String getPreferredAvailQty() {
		return preferredAvailQty;
	}

	public void setPreferredAvailQty(String preferredAvailQty) {
		this.preferredAvailQty = preferredAvailQty;
	}

	public boolean isKit() {
		return isKit;
	}

	public void setKit(boolean isKit) {
		this.isKit = isKit;
	}

	/**
	 * Exposes the fixed serialization version number. Changing that number makes forms serialized
	 * earlier fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
