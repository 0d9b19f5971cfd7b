/*
 * Ends the user's session. logout posts to the server's account logout endpoint and, when
 * answered, clears the cookie store and logs the server's verdict. exitApp starts that request,
 * then finishes the tracked activities and resets UserData and TempData. logoutApp and restartApp
 * both run exitApp and then open LoginActivity, differing only in the "loginout" extra.
 */
package com.garrobex.ece.us.tool;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.httpcontroller.XUtilsHttpRequestTool;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.xutils.http.cookie.DbCookieStore;

public class SysUtil {

    /**
     * Fire-and-forget request; the result is only logged and the caller does not wait for it. The
     * cookies are cleared once it is answered, so that it still carries the session.
     */
    public static void logout(Context context) {
        ArrayList<BasicNameValuePair> parameters = new ArrayList<>();
        // The base address comes from Config.httpsUrls; parameters stays empty.
        String url = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=logout";
        XUtilsHttpRequestTool.getInstance(context.getApplicationContext()).httpPostRequst(
                64, url, parameters, new ServerCallBackListener() {
                    @Override
                    public void updateUI(Integer tag, Map<String, ?> objMap) {
                        // This runs first for every tag and status, so cookies are cleared even
                        // when the answer is a failure.
                        removeCookies();
                        String _result = objMap.get("result").toString();
                        String consoleLog = "LOGOUT";
                        try {
                            // Tag 64 is the value passed with the request above; answers carrying
                            // any other tag are ignored after the cookies are cleared.
                            if (tag.intValue() == 64) {
                                // TaskResult.OK means the request itself completed; the JSON
                                // "status" field, compared case-insensitively, then decides. Any
                                // other outcome logs the raw result.
                                if (TaskResult.OK.equals(objMap.get("status"))) {
                                    JSONObject resultJSONObj = new JSONObject(_result);
                                    if (resultJSONObj.getString("status").equalsIgnoreCase("success")) {
                                        Log.d(consoleLog, "Successfully logout");
                                    } else {
                                        String errorMsg = "";
                                        // A missing "errorMessage" key makes getString throw,
                                        // which the catch only prints; an empty message is logged
                                        // as "The server error.".
                                        if (com.garrobex.xutils3lib.tools.StringUtil.isEmpty(resultJSONObj.getString("errorMessage"))) {
                                            errorMsg = "The server error.";
                                        } else {
                                            errorMsg = resultJSONObj.getString("errorMessage");
                                        }
                                        Log.d(consoleLog, errorMsg);
                                    }

                                } else {
                                    Log.d(consoleLog, _result);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void removeCookies() {
        // Empties the process-wide DbCookieStore singleton.
        DbCookieStore.INSTANCE.removeAll();
    }

    public static void exitApp(final Context context) {
        // The logout request is issued before the local state is cleared below; its answer clears the cookies.
        logout(context);
        // Local state is reset in this order: open activities, then user data, then the cart state
        // handled by TempData.clearData.
        MyApplication.getInstance().finishActivityList();
        UserData.clear();
        TempData.clearData();
    }

    public static void logoutApp(Context context) {
        exitApp(context);
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above any existing LoginActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The value true here and false in restartApp is the only difference between the two
        // methods.
        intent.putExtra("loginout", true);
        context.startActivity(intent);
    }

    public static void restartApp(Context context) {
        exitApp(context);
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("loginout", false);
        context.startActivity(intent);

    }
}
