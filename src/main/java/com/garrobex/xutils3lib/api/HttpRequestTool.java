/*
 * Sends the app's API requests through the xUtils HTTP client and turns every outcome into a map
 * that is passed to a ServerCallBackListener under the caller's task number. Plain posts and
 * multipart uploads share the same handling: the JSON reply is classified by getJosn, and a
 * "needLogin" status triggers loginPost. loginPost signs in again with the stored user and resends
 * the original request once, flagged as retried. Two further methods run blocking GET requests
 * through AsyncTaskControl, one of which extracts a URL from text and queries a fixed endpoint for
 * its details. All paths read the Context saved by the most recent getInstance call.
 */
package com.garrobex.xutils3lib.api;

import android.content.Context;
import android.net.Uri;
import android.util.Patterns;

import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.garrobex.xutils3lib.tools.AsyncTaskControl;
import com.garrobex.xutils3lib.tools.DeviceInfo;
import com.garrobex.xutils3lib.tools.UtilLog;
import com.garrobex.xutils3lib.tools.Utilities;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpRequestTool {

    /**
     * 300000 ms is five minutes; these two limits apply only to the raw GET in
     * requestNetWorkByGetMethod.
     */
    private static final int SOCKET_TIMEOUT_MS = 300000;
    private static final int CONNECTION_TIMEOUT_MS = 300000;
    /**
     * 获取url的读取超时
     */
    private static final int GETURL_SOCKET_TIMEOUT_MS = 5 * 1000;
    /**
     * 获取url的连接超时
     */
    private static final int GETURL_CONNECTION_TIMEOUT_MS = 5 * 1000;
    /**
     * Keys of every result map: STATUS holds a TaskResult value, RESULT the response body or error
     * text, and MESSAGE the caller's msg echoed back unchanged when it is not null.
     */
    private static final String STATUS = "status";
    private static final String RESULT = "result";
    private static final String MESSAGE = "message";

    /**
     * Shared by all calls and overwritten by each getInstance call; used for the connectivity
     * check and for loading the stored user before a relogin.
     */
    private static Context mContext;

    private static HttpRequestTool mHttpRequestTool = null;

    /**
     * Creates the instance on first use, but replaces the stored context on every call, even when
     * the instance already exists.
     */
    public static HttpRequestTool getInstance(Context context) {
        mContext = context;
        if (mHttpRequestTool == null)
            mHttpRequestTool = new HttpRequestTool();
        return mHttpRequestTool;
    }

    private HttpRequestTool() {

    }

    /**
     * 顯性帶参数的post方法 訪問API
     *
     * @param url
     * @param paramsList
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpPostRequst(
            final int taskNo,
            final String url, List<BasicNameValuePair> paramsList,
            final ServerCallBackListener callBack) {


        // Passing msg as null means the result map never carries a MESSAGE key.
        return httpPostRequst(taskNo, url, null, paramsList, callBack);

    }

    /**
     * 顯性帶参数的post方法 訪問API
     *
     * @param url
     * @param msg
     * @param paramsList
     * @param callBack
     * @return
     */
    public Callback.Cancelable httpPostRequst(
            final int taskNo,
            final String url, final Object msg, final List<BasicNameValuePair> paramsList,
            final ServerCallBackListener callBack) {
        // Public callers always start with retried false, which allows exactly one automatic
        // relogin for this request.
        return httpPostRequst(taskNo, url, msg, paramsList, callBack, false);
    }

    /**
     * Sends the post and reports success, error or cancellation to callBack; retried is true only
     * when loginPost resends, so a second needLogin reply is passed to the caller instead of
     * looping.
     */
    private Callback.Cancelable httpPostRequst(
            final int taskNo,
            final String url, final Object msg, final List<BasicNameValuePair> paramsList,
            final ServerCallBackListener callBack, final boolean retried) {
        // When offline, callBack is invoked at once and null is returned, so callers must allow
        // for a null Cancelable.
        if (!Utilities.checkConnectInternet(mContext)) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put(STATUS, TaskResult.N0_INTERNET);
            map.put(RESULT, "Unable to Connect Server, please try later!");
            if (msg != null) {
                map.put(MESSAGE, msg);
            }
            callBack.updateUI(taskNo, map);
            return null;
        }


        // 通过RequestParams设置请求url
        RequestParams params = new RequestParams(url);
        // paramsList must not be null; its pairs go into the query string, not the body, even
        // though the method is POST.
        for (BasicNameValuePair param : paramsList) {
            params.addQueryStringParameter(param.getName(), param.getValue());
        }
        // Device id and OS are added to every request; the version is added only when it is
        // non-empty.
        params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
        params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
        if (DeviceInfo.versionNo != null && !"".equals(DeviceInfo.versionNo)) {
            params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
        }


        // Cancelling the returned handle ends in onCancelled, which reports TaskResult.CANCELLED.
        Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String responseInfo) {
                UtilLog.d("httpPostRequst onSuccess responseInfo=" + responseInfo);
                try {
                    Map<String, Object> map = getJosn(responseInfo);
                    // A needLogin status on a first attempt diverts to loginPost; the caller hears
                    // nothing until the relogin and its resend finish.
                    if (map != null && !retried && TaskResult.NEEDLOGIN.equals(map.get(STATUS))) {
                        // A null file list tells loginPost to resend through the plain post, not
                        // the upload.
                        loginPost(taskNo, url, msg, paramsList, null, callBack);
                    } else {
                        if (msg != null) {
                            map.put(MESSAGE, msg);
                        }
                        callBack.updateUI(taskNo, map);
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown inside updateUI, is only printed,
                    // and this task then receives no result.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // The error text comes from one of three cases: an HTTP status mapped by
                // Utilities.getErrorMessage, a message containing "failed to connect" mapped to
                // the timeout string, or the unknown-error string for anything else.
                String message = "";
                try {
                    if (ex instanceof org.xutils.ex.HttpException) {
                        org.xutils.ex.HttpException httpException = (org.xutils.ex.HttpException) ex;
                        int responseCode = httpException.getCode();
                        String errorResult = httpException.getResult();
                        message = Utilities.getErrorMessage(responseCode);
                        UtilLog.d("onError responseCode=" + responseCode + " responseMsg=" + message + " errorResult=" + errorResult);

                    } else if (ex.getMessage() != null && (ex.getMessage().toString().contains("failed to connect") || ex.getMessage().contains("failed to connect"))) {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokertimeout);
                    } else {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokerunkownerror);
                    }
                    // Every error is reported as FAILED, with the chosen text in RESULT.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(STATUS, TaskResult.FAILED);
                    map.put(RESULT, message);
                    if (msg != null) {
                        map.put(MESSAGE, msg);
                    }
                    callBack.updateUI(taskNo, map);

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation uses the same map shape, with the cancel string as RESULT.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(STATUS, TaskResult.CANCELLED);
                map.put(RESULT, BaseApplication.getBaseInstance().getResources().getString(R.string.netwokercancel));
                if (msg != null) {
                    map.put(MESSAGE, msg);
                }
                callBack.updateUI(taskNo, map);
            }

            @Override
            public void onFinished() {
            }
        });

        return cancelable;
    }

    /**
     * 顯性帶参数的post 方法访问 API
     *
     * @param taskNo
     * @param url
     * @param msg
     * @param paramsList
     * @param postFileDate
     * @param callBack
     */
    public void loginPost(final int taskNo,
                          final String url,
                          final Object msg,
                          final List<BasicNameValuePair> paramsList, final List<Map<String, File>> postFileDate,
                          final ServerCallBackListener callBack) {

        // 用保存的手机号和密码先登陆，成功后重新发送原请求

        UserDbEntity userDbEntity = ServerConfigDao.getUserInfo(mContext);

        // Requires a stored user row; that row supplies the login URL and the parameter names
        // under which the phone and password are sent.
        final String loginUrl = userDbEntity.getUrl();

        RequestParams params = new RequestParams(loginUrl);

        // Each credential is added to the body only when its parameter name is non-empty, so a row
        // without names posts no credentials.
        if (userDbEntity.getLoginNoParaName() != null && !"".equals(userDbEntity.getLoginNoParaName())) {
            params.addBodyParameter(userDbEntity.getLoginNoParaName(), userDbEntity.getPhone());
        }
        if (userDbEntity.getLoginPwdParaName() != null && !"".equals(userDbEntity.getLoginPwdParaName())) {
            params.addBodyParameter(userDbEntity.getLoginPwdParaName(), userDbEntity.getPwd());
        }


        // The same device fields are added as for ordinary requests.
        params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
        params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
        if (DeviceInfo.versionNo != null && !"".equals(DeviceInfo.versionNo)) {
            params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
        }


        // This call's Cancelable is discarded, so the handle the caller holds can cancel only the
        // first request, not the login or the resend.
        x.http().post(params, new Callback.CommonCallback<String>() {


            @Override
            public void onSuccess(String responseInfo) {
                try {
                    Map<String, Object> map = getJosn(responseInfo);
                    // Any status other than NEEDLOGIN, including FAILED or NOT_FOLLOWED_ERROR,
                    // leads to the resend; only a needLogin reply to the login itself stops here.
                    if (map != null && !TaskResult.NEEDLOGIN.equals(map.get(STATUS))) {
                        // Resending with retried true means that a second needLogin reply reaches
                        // the callback as it is.
                        if (postFileDate != null) {
                            httpUploadFilePostRequst(taskNo, url, msg, paramsList, postFileDate, callBack, true);
                        } else {
                            httpPostRequst(taskNo, url, msg, paramsList, callBack, true);
                        }
                    } else {
                        // The login's own needLogin map is delivered under the original taskNo and
                        // msg in place of the original result.
                        if (msg != null) {
                            map.put(MESSAGE, msg);
                        }
                        callBack.updateUI(taskNo, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Login errors are mapped exactly as in httpPostRequst and reported under the
                // original task number.
                String message = "";
                try {
                    if (ex instanceof org.xutils.ex.HttpException) {
                        org.xutils.ex.HttpException httpException = (org.xutils.ex.HttpException) ex;
                        int responseCode = httpException.getCode();
                        String errorResult = httpException.getResult();
                        message = Utilities.getErrorMessage(responseCode);
                        UtilLog.d("onError responseCode=" + responseCode + " responseMsg=" + message + " errorResult=" + errorResult);

                    } else if (ex.getMessage() != null && (ex.getMessage().toString().contains("failed to connect") || ex.getMessage().contains("failed to connect"))) {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokertimeout);
                    } else {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokerunkownerror);
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(STATUS, TaskResult.FAILED);
                    map.put(RESULT, message);
                    if (msg != null) {
                        map.put(MESSAGE, msg);
                    }
                    callBack.updateUI(taskNo, map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // A cancelled login is reported as a cancellation of the original task.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(STATUS, TaskResult.CANCELLED);
                map.put(RESULT, BaseApplication.getBaseInstance().getResources().getString(R.string.netwokercancel));
                if (msg != null) {
                    map.put(MESSAGE, msg);
                }
                callBack.updateUI(taskNo, map);
            }

            @Override
            public void onFinished() {
            }
        });

    }


    /**
     * 上傳文件放在請求体中，其他參數放在url中
     *
     * @param url
     * @param paramsList
     * @param callBack
     * @param postFileDate
     * @return
     */

    public Callback.Cancelable httpUploadFilePostRequst(
            final int taskNo,
            final String url,
            final List<BasicNameValuePair> paramsList, final List<Map<String, File>> postFileDate,
            final ServerCallBackListener callBack) {

        // Delegates with msg as null, so no MESSAGE key is added.
        return httpUploadFilePostRequst(taskNo, url, null, paramsList, postFileDate, callBack);

    }

    public Callback.Cancelable httpUploadFilePostRequst(
            final int taskNo,
            final String url,
            final Object msg,
            final List<BasicNameValuePair> paramsList, final List<Map<String, File>> postFileDate,
            final ServerCallBackListener callBack) {
        // Starts with retried false, so one relogin is allowed.
        return httpUploadFilePostRequst(taskNo, url, msg, paramsList, postFileDate, callBack, false);
    }

    /**
     * Posts files as multipart body parts and the other parameters in the query string; unlike the
     * plain post, no connectivity check runs before sending.
     */
    private Callback.Cancelable httpUploadFilePostRequst(
            final int taskNo,
            final String url,
            final Object msg,
            final List<BasicNameValuePair> paramsList, final List<Map<String, File>> postFileDate,
            final ServerCallBackListener callBack, final boolean retried) {

        // 通过RequestParams设置请求url
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);

        // Each map in the list may hold several field names; every file is added under its key
        // with a null content type, which leaves the type to the library.
        for (Map<String, File> sendFileItem : postFileDate) {

            for (String key : sendFileItem.keySet()) {
                params.addBodyParameter(key, sendFileItem.get(key), null);
            }
        }
        // As in the plain post, paramsList must not be null, and its pairs go into the URL.
        for (BasicNameValuePair param : paramsList) {
            params.addQueryStringParameter(param.getName(), param.getValue());

        }
        params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID);
        params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
        if (DeviceInfo.versionNo != null && !"".equals(DeviceInfo.versionNo)) {
            params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
        }
        Callback.Cancelable cancelable = x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String responseInfo) {
                UtilLog.d("httpPostRequst onSuccess responseInfo=" + responseInfo);
                try {
                    Map<String, Object> map = getJosn(responseInfo);
                    // On needLogin the file list is passed on, so loginPost resends through this
                    // upload method and the files are sent again.
                    if (map != null && !retried && TaskResult.NEEDLOGIN.equals(map.get(STATUS))) {
                        loginPost(taskNo, url, msg, paramsList, postFileDate, callBack);
                    } else {
                        if (msg != null) {
                            map.put(MESSAGE, msg);
                        }
                        callBack.updateUI(taskNo, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String message = "";
                try {
                    // The error mapping is the same as in httpPostRequst.
                    if (ex instanceof org.xutils.ex.HttpException) {
                        org.xutils.ex.HttpException httpException = (org.xutils.ex.HttpException) ex;
                        int responseCode = httpException.getCode();
                        String errorResult = httpException.getResult();
                        message = Utilities.getErrorMessage(responseCode);
                        UtilLog.d("onError responseCode=" + responseCode + " responseMsg=" + message + " errorResult=" + errorResult);
                    } else if (ex.getMessage() != null && (ex.getMessage().toString().contains("failed to connect") || ex.getMessage().contains("failed to connect"))) {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokertimeout);
                    } else {
                        message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokerunkownerror);
                    }
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put(STATUS, TaskResult.FAILED);
                    map.put(RESULT, message);
                    if (msg != null) {
                        map.put(MESSAGE, msg);
                    }
                    callBack.updateUI(taskNo, map);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Reports CANCELLED with the same map shape as the other paths.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put(STATUS, TaskResult.CANCELLED);
                map.put(RESULT, BaseApplication.getBaseInstance().getResources().getString(R.string.netwokercancel));
                if (msg != null) {
                    map.put(MESSAGE, msg);
                }
                callBack.updateUI(taskNo, map);
            }

            @Override
            public void onFinished() {
            }
        });

        return cancelable;
    }

    /**
     * Classifies a URL-info reply by its "code" field, where "0" means success; the raw JSON text
     * is kept as RESULT so callers can parse it themselves.
     */
    public Map<String, Object> getUrlJosn(String resultString) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            String status = jsonObject.getString("code");
            UtilLog.d("devlog", "status:" + status);
            // JSONObject.getString converts a numeric value, so both {"code":0} and {"code":"0"}
            // count as success.
            if ("0".equalsIgnoreCase(status)) {
                // 操作 成功
                result.put(STATUS, TaskResult.OK);
                result.put(RESULT, resultString);

            } else {
                // A failure reply without a "message" key throws, which lands in the catch as
                // NOT_FOLLOWED_ERROR.
                String errorMessage = jsonObject.getString("message");
                // 操作 失敗
                result.put(STATUS, TaskResult.FAILED);
                result.put(RESULT, errorMessage);
            }
        } catch (Exception e) {
            // Invalid JSON or a missing "code" key gives NOT_FOLLOWED_ERROR with a fixed text
            // instead of the body.
            result.put(STATUS, TaskResult.NOT_FOLLOWED_ERROR);
            result.put(RESULT, "Unable to Connect Server, please try later!");
        }
        return result;
    }

    /**
     * Classifies an API reply by its "status" field, ignoring case: "SUCCESS" gives OK,
     * "needLogin" gives NEEDLOGIN, and any other value gives FAILED with the errorMessage text.
     * The method never returns null.
     */
    public Map<String, Object> getJosn(String resultString) {
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            String status = jsonObject.getString("status");
            // For example, {"status":"success"} gives OK with the whole JSON string as RESULT.
            if ("SUCCESS".equalsIgnoreCase(status)) {
                // 操作 成功
                result.put(STATUS, TaskResult.OK);
                result.put(RESULT, resultString);
            } else if ("needLogin".equalsIgnoreCase(status)) {
                // 没有登陆
                result.put(STATUS, TaskResult.NEEDLOGIN);
                result.put(RESULT, resultString);
            } else {
                // A missing "errorMessage" key throws, so the reply becomes NOT_FOLLOWED_ERROR.
                String errorMessage = jsonObject.getString("errorMessage");
                // 操作 失敗
                result.put(STATUS, TaskResult.FAILED);
                result.put(RESULT, errorMessage);
            }
        } catch (Exception e) {
            // Invalid JSON or a missing "status" key ends up here.
            result.put(STATUS, TaskResult.NOT_FOLLOWED_ERROR);
            result.put(RESULT, "Unable to Connect Server, please try later!");
        }
        return result;
    }

    /**
     * Finds the first web URL in the given text and fetches details for it with a blocking GET
     * inside AsyncTaskControl; the map returned by doingback is handed to AsyncTaskControl
     * together with the callback and taskNo.
     */
    public AsyncTaskControl requestUrlNetWork(final ServerCallBackListener callback,
                                              final int taskNo, final String url, Context context) {
        AsyncTaskControl asyncTaskControl = new AsyncTaskControl();
        asyncTaskControl.execute(taskNo, new AsyncTaskControl.IDodingBack() {

            @Override
            public Map<String, ?> doingback() {
                Map<String, Object> result = new HashMap<String, Object>();
                try {
                    String realUrl = null;
                    // Only the first URL-shaped run in the text is used; text with none leaves
                    // realUrl null, which gives FAILED with an empty result.
                    Matcher m = Patterns.WEB_URL.matcher(url);
                    if (m.find()) {
                        realUrl = m.group();
                    }
                    UtilLog.d("devlog", "url:" + realUrl);
                    if (realUrl != null) {
                        HttpGet get = null;
                        //json请求
                        try {
                            // Uri.encode escapes the extracted URL, so its own "?" and "&"
                            // characters do not split the outer query string.
                            String address = "http://sns.qzone.qq.com/cgi-bin/qzshare/cgi_qzshareget_urlinfo"
                                    + "?fupdate=1&random=0&url="
                                    + Uri.encode(realUrl) + "&g_tk=" + 5386;
                            UtilLog.d("address=" + address);
                            get = new HttpGet(address);

                            // This lookup waits at most five seconds to connect and five seconds
                            // for data.
                            HttpParams httpParams = new BasicHttpParams();
                            // 设置请求超时
                            HttpConnectionParams.setConnectionTimeout(httpParams,
                                    GETURL_CONNECTION_TIMEOUT_MS);
                            // 设置等待数据超时
                            HttpConnectionParams.setSoTimeout(httpParams,
                                    GETURL_SOCKET_TIMEOUT_MS);
                            get.setParams(httpParams);
                            // A new client is created for each request.
                            HttpClient client = new DefaultHttpClient();
                            ConnManagerParams.setMaxTotalConnections(httpParams, 10);
                            HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

                            SchemeRegistry schemeRegistry = new SchemeRegistry();
                            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                                    .getSocketFactory(), 80));
                            schemeRegistry.register(new Scheme("https", SSLSocketFactory
                                    .getSocketFactory(), 443));

                            HttpResponse response = client.execute(get);
                            int responseCode = response.getStatusLine().getStatusCode();
                            HttpEntity entity = response.getEntity();
                            String resultString = "";
                            if (entity != null) {
                                resultString = EntityUtils.toString(entity, "UTF-8");
                            }
                            UtilLog.d("devlog", "resultString:" + resultString);
                            if (responseCode == 200) {
                                // Only a 200 reply wrapped in the callback form is parsed; any
                                // other body is returned as FAILED with the raw text.
                                if (resultString.startsWith("_Callback(")) {
                                    // 去掉 "_Callback(" 和末尾的 ");"
                                    resultString = resultString.substring(10, resultString.length() - 2);
                                    result = getUrlJosn(resultString);
                                } else {
                                    result.put(STATUS, TaskResult.FAILED);
                                    result.put(RESULT, resultString);
                                }
                            } else {
                                result.put(STATUS, TaskResult.FAILED);
                                result.put(RESULT, resultString);
                            }
                            // Aborting after the body has been read releases the connection on
                            // both the success and the failure paths.
                            if (get != null) {
                                get.abort();
                            }
                        } catch (Exception e) {
                            if (get != null) {
                                get.abort();
                            }
                            // Network or parse failures inside the request give FAILED with an
                            // empty result.
                            result.put(STATUS, TaskResult.FAILED);
                            result.put(RESULT, "");
                        }
                    } else {
                        result.put(STATUS, TaskResult.FAILED);
                        result.put(RESULT, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result.put(STATUS, TaskResult.FAILED);
                    result.put(RESULT, "");
                }
                return result;
            }
        }, callback);

        return asyncTaskControl;
    }

    /**
     * Runs a plain GET on the given URL inside AsyncTaskControl and returns the handle; the
     * callback gets the map returned by doingback.
     */
    public AsyncTaskControl requestNetWorkByGetMethod(final ServerCallBackListener callback,
                                                      final int taskNo, final String url, Context context) {
        AsyncTaskControl asyncTaskControl = new AsyncTaskControl();
        asyncTaskControl.execute(taskNo, new AsyncTaskControl.IDodingBack() {

            @Override
            public Map<String, ?> doingback() {
                Map<String, Object> result = new HashMap<String, Object>();
                HttpGet get = null;
                try {
                    get = new HttpGet(url);

                    // Waits up to five minutes each for the connection and for data.
                    HttpParams httpParams = new BasicHttpParams();
                    // 设置请求超时
                    HttpConnectionParams.setConnectionTimeout(httpParams,
                            CONNECTION_TIMEOUT_MS);
                    // 设置等待数据超时
                    HttpConnectionParams.setSoTimeout(httpParams,
                            SOCKET_TIMEOUT_MS);
                    get.setParams(httpParams);
                    HttpClient client = new DefaultHttpClient();
                    ConnManagerParams.setMaxTotalConnections(httpParams, 10);
                    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

                    SchemeRegistry schemeRegistry = new SchemeRegistry();
                    schemeRegistry.register(new Scheme("http", PlainSocketFactory
                            .getSocketFactory(), 80));
                    schemeRegistry.register(new Scheme("https", SSLSocketFactory
                            .getSocketFactory(), 443));

                    HttpResponse response = client.execute(get);
                    int responseCode = response.getStatusLine().getStatusCode();
                    HttpEntity entity = response.getEntity();
                    String resultString = "";
                    if (entity != null) {
                        resultString = EntityUtils.toString(entity, "UTF-8");
                    }
                    // Any non-200 status is FAILED but still carries the body, so callers can
                    // inspect an error page.
                    if (responseCode == 200) {
                        result.put(STATUS, TaskResult.OK);
                        result.put(RESULT, resultString);
                    } else {
                        result.put(STATUS, TaskResult.FAILED);
                        result.put(RESULT, resultString);
                    }
                    if (get != null) {
                        get.abort();
                    }
                } catch (Exception e) {
                    if (get != null) {
                        get.abort();
                    }
                    // Exceptions, such as an invalid URL or a timeout, give NOT_FOLLOWED_ERROR
                    // with a fixed text in place of a body.
                    result.put(STATUS, TaskResult.NOT_FOLLOWED_ERROR);
                    result.put(RESULT, "Unable to Connect Server, please try later!");
                }
                return result;
            }
        }, callback);

        return asyncTaskControl;
    }

}
