/*
 * Bundles what a successful login returns: the user's UserInfoVo, two image URLs and an array of
 * UserVo entries, all null until set and stored by reference.
 */
package com.garrobex.ece.us.vo;

import java.io.Serializable;

/**
 *  登录成功返回实体bean
 *
 */
public class UserLoginResultVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserInfoVo userInfo;
	private String   imageUrl;
	private String   imageUrlBig;

	/**
	 * userList is separate from userInfo; nothing here links its entries to that user.
	 */
	private UserVo [] userList;

	public UserVo [] getUserList() {
		return userList;
	}

	public void setUserList(UserVo [] userList) {
		this.userList = userList;
	}

	public UserInfoVo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfoVo userInfo) {
		this.userInfo = userInfo;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageUrlBig() {
		return imageUrlBig;
	}

	public void setImageUrlBig(String imageUrlBig) {
		this.imageUrlBig = imageUrlBig;
	}

}
