/*
 * Carries one page of product search output: the matched products, the paging position, the
 * keywords searched and four facet or attribute lists for narrowing the result. Every field starts
 * null and is filled only through its setter, and each getter hands back the stored object itself,
 * so an array or list changed by a caller changes this result too.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果
 *
 */
public class SearchResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Counts and paging positions are all kept as strings, so nothing here checks that they are
	 * numeric or that currentPage lies within totalPage; any paging math must parse them first.
	 */
	private String                   resultSize;
	private String                   totalPage;
	private String                   keywords;
	private String                   offset;
	private String                   currentPage;
	private String                   begin;
	/**
	 * Products come as an array while the facets come as lists, and each of them stays null, not
	 * empty, until its setter is called.
	 */
	private ProductVo []             productList;
	private List<VendFacetEntity>    vendFacet;
	private List<FamilyFacetEntity>  familyFacet;
	private List<CatFacetEntity>     catFacet;             //Category
	private List<AttributeEntity>    attributes;

	public String getResultSize() {
		return resultSize;
	}

	public void setResultSize(String resultSize) {
		this.resultSize = resultSize;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getBegin() {
		return begin;
	}

	public void setBegin(String begin) {
		this.begin = begin;
	}

	public ProductVo[] getProductList() {
		return productList;
	}

	public void setProductList(ProductVo[] productList) {
		this.productList = productList;
	}

	public List<VendFacetEntity> getVendFacet() {
		return vendFacet;
	}

	public void setVendFacet(List<VendFacetEntity> vendFacet) {
		this.vendFacet = vendFacet;
	}

	public List<FamilyFacetEntity> getFamilyFacet() {
		return familyFacet;
	}

	public void setFamilyFacet(List<FamilyFacetEntity> familyFacet) {
		this.familyFacet = familyFacet;
	}

	public List<CatFacetEntity> getCatFacet() {
		return catFacet;
	}

	public void setCatFacet(List<CatFacetEntity> catFacet) {
		this.catFacet = catFacet;
	}

	public List<AttributeEntity> getAttributes() {
		return attributes;
	}

	public void setAttributes(List<AttributeEntity> attributes) {
		this.attributes = attributes;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
