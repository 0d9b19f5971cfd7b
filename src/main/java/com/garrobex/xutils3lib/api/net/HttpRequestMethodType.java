/*
 * Codes that loginPost uses to pick the replay method.
 */
package com.garrobex.xutils3lib.api.net;

public interface HttpRequestMethodType {
	
	int GET = 1000;
	int post = 1001;
}
