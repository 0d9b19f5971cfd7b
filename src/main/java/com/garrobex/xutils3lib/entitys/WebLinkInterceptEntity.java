package com.garrobex.xutils3lib.entitys;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A link prefix, in lower case, that the web pages hand to the app instead of loading it.
 */
@Table(name = "webLinkIntercept")
public class WebLinkInterceptEntity {

	@Column(name = "id", isId = true)
	private int id;
	/**
	 * Keep it lower-case, as the class requires. An entry with capitals breaks the rule the prefix
	 * check relies on.
	 */
	@Column(name = "url")
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
