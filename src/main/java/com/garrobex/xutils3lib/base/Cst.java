/*
 * Shared string constants: the status response key and its four values, an error-message key, and
 * user-facing error texts.
 */
package com.garrobex.xutils3lib.base;

public interface Cst {

    String KEY_STATUS = "status";

    String STATUS_SUCCESS = "success";
    String STATUS_BUSINESS_ERROR = "businessError";
    String STATUS_SYSTEM_ERROR = "systemError";
    String STATUS_NEED_LOGIN="needLogin";


    String HTTP_ERROR = "Unable to Connect Server, please try later!";

    String HTTP_KEY_RESPONSE_ERROR = "Error Response";

    String HTTP_MSG_RESPONSE_ERROR = "The service error.";

    String MSG_SERVER_ERROR = "The server error.";

    String HTTP_LOG_DONE = "Log thread finished!";

    String KEY_ERROR_MESSAGE = "errorMessage";

    String E_BUSINESS_ERROR = "No Attendees Found!";
}
