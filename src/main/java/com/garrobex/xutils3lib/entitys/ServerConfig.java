/*
 * Serializable row type that xUtils maps to the serverConfig table, holding a header value and a
 * login URL under an integer id column; the accessors only read and write the fields.
 */
package com.garrobex.xutils3lib.entitys;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Description session等服务器返回的配置信息
 */
@Table(name = "serverConfig")
public class ServerConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * isId makes this column the table's primary key.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "headerValue")
	private String headerValue;
	@Column(name = "loginUrl")
	private String loginUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getHeaderValue() {
		return headerValue;
	}

	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
}
