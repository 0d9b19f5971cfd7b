/*
 * Callback that receives an integer request code and a result map.
 */
package com.garrobex.xutils3lib.base;

import java.util.Map;

public interface ServerCallBackListener {

    public void updateUI(Integer response, Map<String, ?> map);
}
