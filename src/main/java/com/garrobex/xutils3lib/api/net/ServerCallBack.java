/*
 * Receives each request's result, tagged with the caller's request number.
 */
package com.garrobex.xutils3lib.api.net;

public interface ServerCallBack {

	void updateUI(int requestTaskName, ServerResponse<?> mServerResponse);
}
