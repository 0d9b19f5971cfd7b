/*
 * Maps one row of the userInfo table through xUtils annotations: a login url, the form parameter
 * names for the login number and the password, and the values sent under them. Every field but the
 * id has a getter and a setter; the id column is the key and has no accessor.
 */
package com.garrobex.xutils3lib.entitys;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The signed-in user, kept to sign in again: the login url, the names of its two form fields and
 * their values.
 */
@Table(name = "userInfo")
public class UserDbEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "url")
	private String url;
	/**
	 * Holds the name of the form field, not its value; the value sent under this name is phone.
	 */
	@Column(name = "loginNoParaName")
	private String loginNoParaName;
	@Column(name = "phone")
	private String phone;
	/**
	 * Paired with pwd in the same way that loginNoParaName is paired with phone.
	 */
	@Column(name = "loginPwdParaName")
	private String loginPwdParaName;
	@Column(name = "pwd")
	private String pwd;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLoginNoParaName() {
		return loginNoParaName;
	}

	public void setLoginNoParaName(String loginNoParaName) {
		this.loginNoParaName = loginNoParaName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLoginPwdParaName() {
		return loginPwdParaName;
	}

	public void setLoginPwdParaName(String loginPwdParaName) {
		this.loginPwdParaName = loginPwdParaName;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
