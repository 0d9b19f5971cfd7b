/*
 * Lists the possible outcome codes of a task.
 */
package com.garrobex.xutils3lib.base;

public enum TaskResult {
    OK, FAILED, CANCELLED, NOT_FOUND, NOT_FOLLOWED_ERROR, IO_ERROR, STOP,NEEDLOGIN,
    //没网
    N0_INTERNET,

    NOT_JSON_RESULT
}
