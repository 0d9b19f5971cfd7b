/*
 * Serializable holder for a list of string-to-string maps; the list starts empty, and the setter
 * keeps the caller's list itself, so later outside changes show through.
 */
package com.garrobex.xutils3lib.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取大图信息实体类
 */
public class BigPictureData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Map<String, String>> pictureUrls = new ArrayList<Map<String, String>>();

	public List<Map<String, String>> getPictureUrls() {
		return pictureUrls;
	}

	public void setPictureUrls(List<Map<String, String>> pictureUrls) {
		this.pictureUrls = pictureUrls;
	}

}
