/*
 * Wraps one ProductVo together with related data: technote entries, related and type arrays of
 * Name_ValueVo, one selected type entry, a String map and a list of kit products. Every field
 * starts null and is replaced whole through its setter.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProductDetailVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private ProductVo product;
	private TechnoteVo[] technotes;
	private Name_ValueVo[] relatedTypes;
	/**
	 * spaTypes holds the full array while spaType holds a single entry. Nothing here checks that
	 * the single entry is one of the array's members.
	 */
	private Name_ValueVo[] spaTypes;
	private Name_ValueVo spaType;	
	/**
	 * The map and the kit list are stored by reference, and their getters return null until the
	 * setters run.
	 */
	private Map<String, String> gsaInfo;
	private List<ProductVo> kitProducts;
	public ProductVo getProduct() {
		return product;
	}

	public void setProduct(ProductVo product) {
		this.product = product;
	}

	public TechnoteVo[] getTechnotes() {
		return technotes;
	}

	public void setTechnotes(TechnoteVo[] technotes) {
		this.technotes = technotes;
	}

	public Name_ValueVo getSpaType() {
		return spaType;
	}

	public void setSpaType(Name_ValueVo spaType) {
		this.spaType = spaType;
	}

	public Name_ValueVo[] getRelatedTypes() {
		return relatedTypes;
	}

	public void setRelatedTypes(Name_ValueVo[] relatedTypes) {
		this.relatedTypes = relatedTypes;
	}

	public Name_ValueVo[] getSpaTypes() {
		return spaTypes;
	}

	public void setSpaTypes(Name_ValueVo[] spaTypes) {
		this.spaTypes = spaTypes;
	}

	public Map<String, String> getGsaInfo() {
		return gsaInfo;
	}

	public void setGsaInfo(Map<String, String> gsaInfo) {
		this.gsaInfo = gsaInfo;
	}

	public List<ProductVo> getKitProducts() {
		return kitProducts;
	}

	public void setKitProducts(List<ProductVo> kitProducts) {
		this.kitProducts = kitProducts;
	}
}
