/*
 * Sends the app's HTTP POST, multipart upload and file download requests through xUtils and
 * reports each outcome to a ServerCallBackListener as a map with "status", "result" and, when the
 * caller gave one, "message". Every request gets the same TLS socket factory and the same device
 * fields (mobile_device, mobile_os, mobile_version). A server body is turned into a status by
 * getJosn. When that status is needLogin, loginPost logs in again with the credentials that
 * UserData stores, then repeats the original request once with ignoreNeedLogin set to true. The
 * singleton keeps the last Context it was given and the last relogin RequestParams, and both are
 * shared by all callers.
 */
package com.garrobex.ece.us.httpcontroller;

import android.content.Context;
import android.text.TextUtils;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.bean.UpdateEvent;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.EncryptTool;
import com.garrobex.ece.us.tool.IOUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.xutils3lib.api.ssl.TSLSocketConnectionFactory;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.ServerCallBackListener;
import com.garrobex.xutils3lib.base.TaskResult;
import com.garrobex.xutils3lib.tools.DeviceInfo;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;
import com.garrobex.xutils3lib.tools.Utilities;

import info.guardianproject.netcipher.client.TlsOnlySocketFactory;

import java.io.File;
import java.io.FileInputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.HttpException;
import org.xutils.http.BaseParams.Header;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Only getInstance creates an instance, through the private constructor, so every caller shares
 * one object and its relogin_params field.
 */
public class XUtilsHttpRequestTool {
    private static final String TAG = "XUtilsHttpRequestTool";
    /**
     * Created lazily by getInstance and never reset, so the first instance lasts for the life of
     * the process.
     */
    private static XUtilsHttpRequestTool mHttpRequestTool;
    /**
     * In milliseconds: 120000 ms is two minutes. Plain posts and relogin posts use it.
     */
    private static final int ConnectTimeout = 120000;
    private static final int DownloadOrUploadConnectTimeout = 120000;
    /**
     * Every getInstance call overwrites this, even when the singleton already exists. The
     * connectivity checks therefore use whichever Context was passed most recently.
     */
    private static Context mContext;
    /**
     * Rebuilt by every loginPost call and read again inside its callback for logging. Two relogins
     * that overlap share this one field.
     */
    private RequestParams relogin_params  = null;
    /**
     * Only downloads use this executor, so download tasks queue on a pool of size 2 instead of the
     * default xUtils pool, and plain posts are not held up behind large files.
     */
    private static final PriorityExecutor DOWNLOAD_EXECUTOR = new PriorityExecutor(2, true);

    private XUtilsHttpRequestTool() {
    }

    /**
     * Returns the shared instance and replaces the stored Context on every call. Callers should
     * pass a Context that stays valid while requests are running.
     */
    public static XUtilsHttpRequestTool getInstance(Context context) {
        mContext = context;
        if (mHttpRequestTool == null) {
            mHttpRequestTool = new XUtilsHttpRequestTool();
        }

        return mHttpRequestTool;
    }

    /**
     * @param taskNo     requst No
     * @param url        http url request to
     * @param paramsList http request params
     * @param callBack   Listener,from this class to Activity
     */
    public Cancelable httpPostRequst(int taskNo, String url, List<? extends NameValuePair> paramsList, ServerCallBackListener callBack) {
        // Uses ignoreNeedLogin false and no msg. A needLogin reply therefore triggers one relogin,
        // and the result maps carry no "message" entry.
        return httpPostRequst(false, taskNo, url, null, paramsList, callBack);
    }

    /**
     * @param taskNo       requst No
     * @param url          http url request to
     * @param paramsList   http request params
     * @param postFileDate upload files data
     * @param callBack     Listener,from this class to Activity
     * @return set tag or do cancel
     */
    public Cancelable httpUploadFilePostRequest(int taskNo, String url, List<? extends NameValuePair> paramsList,
                                                List<Map<String, File>> postFileDate, ServerCallBackListener callBack) {
        // Same defaults as the plain post: a relogin is allowed and no msg is attached to the
        // results.
        return httpUploadFilePostRequest(false, taskNo, url, null, paramsList, postFileDate, callBack);
    }

    /**
     * 重新登录后再次发送原请求；新设备登录时通过eventbus发送登录信息
     */
    public void loginPost(final int taskNo, final String url, final Object msg, final List<? extends NameValuePair> paramsList,
                          final String downloadFilePath, final List<Map<String, File>> postFileDate, final ServerCallBackListener callBack) {
        //自动登录
        Map autoLoginInfo = UserData.getReLoginData(mContext);
        // With no stored login type there is nothing to log in with. The method returns without a
        // request, and the original callback gets no result at all.
        if (!autoLoginInfo.containsKey("retpey")) {
            return;
        }
        String retpey = autoLoginInfo.get("retpey").toString();
        // The stored retpey value picks the login endpoint and the keys to read. "reseller" uses
        // loginName and password, "eProxy" uses the ep-prefixed keys plus custNo, and any other
        // value uses the mep keys plus mcustNo and oldUserID. If a key that the chosen branch
        // reads is missing, toString throws.
        if("reseller".equals(retpey)){
            relogin_params = new RequestParams(Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resellerLogin");
            relogin_params.addBodyParameter("loginName", autoLoginInfo.get("loginName").toString());
            relogin_params.addBodyParameter("password", autoLoginInfo.get("password").toString());
            if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
                relogin_params.addBodyParameter("ver_id", DeviceInfo.versionNo);
            }
            // The same millisecond value is sent as "date" and passed into checkSecurityCode, so
            // the server can recompute the code from what it receives.
            long date = System.currentTimeMillis();
            String code = EncryptTool.checkSecurityCode(String.valueOf(date), autoLoginInfo.get("loginName").toString(), DeviceInfo.deviceID);
            relogin_params.addBodyParameter("date", String.valueOf(date));
            relogin_params.addBodyParameter("code", code);
        }else if("eProxy".equals(retpey)){
            // Same request shape as the reseller branch, with eploginName and eppassword as the
            // credentials and custNo added.
            relogin_params = new RequestParams(Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=salesRepLogin");
            relogin_params.addBodyParameter("loginName", autoLoginInfo.get("eploginName").toString());
            relogin_params.addBodyParameter("password", autoLoginInfo.get("eppassword").toString());
            relogin_params.addBodyParameter("custNo", autoLoginInfo.get("custNo").toString());
            if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
                relogin_params.addBodyParameter("ver_id", DeviceInfo.versionNo);
            }
            long date = System.currentTimeMillis();
            String code = EncryptTool.checkSecurityCode(String.valueOf(date), autoLoginInfo.get("eploginName").toString(), DeviceInfo.deviceID);
            relogin_params.addBodyParameter("date", String.valueOf(date));
            relogin_params.addBodyParameter("code", code);
        }else{
            // The fallback branch catches every retpey value other than the two above, including
            // values this class does not know.
            relogin_params = new RequestParams(Config.httpsUrls+"/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin");
            relogin_params.addBodyParameter("loginName", autoLoginInfo.get("meploginName").toString());
            relogin_params.addBodyParameter("password", autoLoginInfo.get("meppassword").toString());
            relogin_params.addBodyParameter("custNo", autoLoginInfo.get("mcustNo").toString());
            relogin_params.addBodyParameter("oldUserID", autoLoginInfo.get("oldUserID").toString());
            if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
                relogin_params.addBodyParameter("ver_id", DeviceInfo.versionNo);
            }
            long date = System.currentTimeMillis();
            String code = EncryptTool.checkSecurityCode(String.valueOf(date), autoLoginInfo.get("meploginName").toString(), DeviceInfo.deviceID);
            relogin_params.addBodyParameter("date", String.valueOf(date));
            relogin_params.addBodyParameter("code", code);
        }

        // Each branch above assigns relogin_params, so this check always passes at this point.
        if (relogin_params != null) {
            relogin_params.setConnectTimeout(XUtilsHttpRequestTool.ConnectTimeout);
            // If the cached static device ID is still null, the ID is read from the application
            // context. The security code above was computed from DeviceInfo.deviceID directly.
            relogin_params.addBodyParameter("mobile_device", DeviceInfo.deviceID == null ?
                    DeviceInfo.getDeviceID(MyApplication.getInstance().getBaseContext())
                    : DeviceInfo.deviceID);
            relogin_params.addBodyParameter("mobile_os", DeviceInfo.mobileOS);
            if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
                relogin_params.addBodyParameter("mobile_version", DeviceInfo.versionNo);
            }

            // Unlike the other requests, the relogin request does not go through a build…Params
            // helper, so its TLS factory and its device fields are set by hand here.
            setSSLFactory(relogin_params);

            // The Cancelable returned by this post is not kept. A caller that cancels the original
            // request does not cancel the relogin or the repeated request.
            x.http().post(relogin_params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    UtilLog.d(TAG, "loginPost " + relogin_params.toString() + "\nresult = " + result);
                    // getJosn returns a map on each of its paths, so this null check never returns
                    // in practice.
                    Map<String, Object> map_results = getJosn(result);
                    if (map_results == null) {
                        return;
                    }
                    try {
                        // Only a "success" login goes on to parse "data". A failed login hands its
                        // status map straight to the original callback.
                        if (TaskResult.OK.equals(map_results.get("status"))) {
                            //登录后 重新请求
                            String results_string = map_results.get("result").toString();

                            JSONObject jsonObject = new JSONObject(results_string);

                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            // A login reported as coming from a new device is not followed by the
                            // original request. The app is told through EventBus instead, and the
                            // caller's callback gets no result.
                            if (dataObject.has("newDeviceLogin") && dataObject.getBoolean("newDeviceLogin")) {
                                //新的设备登录了
                                String retpey = autoLoginInfo.get("retpey").toString();
                                String loginID = "";
                                String password = "";
                                if("reseller".equals(retpey)){
                                    loginID = autoLoginInfo.get("loginName").toString();
                                    password = autoLoginInfo.get("password").toString();
                                }else if("eProxy".equals(retpey)){
                                    loginID = autoLoginInfo.get("eploginName").toString();
                                    password = autoLoginInfo.get("eppassword").toString();
                                }else{
                                    loginID = autoLoginInfo.get("meploginName").toString();
                                    password = autoLoginInfo.get("meppassword").toString();
                                }

                                UtilLog.d(TAG, "loginPost EventBus.post(new UpdateEvent(UpdateEvent.NewDeviceLogin, "
                                        + retpey + "," + loginID + ",***))");
                                // The event carries the login type, ID and password for that
                                // branch. The log line above masks the password as "***".
                                EventBus.getDefault().post(new UpdateEvent(0, retpey, loginID, password));
                            } else {
                                // The retry type is chosen by which argument is set. A non-empty
                                // downloadFilePath means a download and a non-null postFileDate
                                // means an upload. When both are set, the download wins. Each
                                // retry passes true so that a second needLogin reply is not
                                // answered with another relogin.
                                if (!StringUtil.isEmpty(downloadFilePath)) {
                                    httpDownloadFileGetRequest(true, taskNo, url, msg, paramsList, downloadFilePath, callBack);
                                } else if (postFileDate != null) {
                                    httpUploadFilePostRequest(true, taskNo, url, msg, paramsList, postFileDate, callBack);
                                } else {
                                    // Repeats a plain post. If the reply is needLogin again, the
                                    // callback receives that NEEDLOGIN map unchanged.
                                    httpPostRequst(true, taskNo, url, msg, paramsList, callBack);
                                }

                            }
                        } else {
                            //登录失败
                            callBack.updateUI(taskNo, map_results);
                        }
                    } catch (Exception ex) {
                        // A missing "data" object, a result that is not JSON, or an exception
                        // thrown inside a retry or the callback ends up here. It is only printed,
                        // and no result reaches the callback.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UtilLog.d(TAG, "loginPost " + relogin_params.toString() + "\nThrowable = " + ex.getMessage());
                    // A network failure of the relogin is reported under the original taskNo, with
                    // the same map shape as a failed original request.
                    Map<String, Object> map_results = buildErrorResult(msg, ex);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    UtilLog.d(TAG, "loginPost " + relogin_params.toString() + "\nCancelledException = " + cex.getMessage());
                    // A cancelled relogin is reported as CANCELLED for the original task.
                    Map<String, Object> map_results = buildCancelledResult(msg);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onFinished() {
                }
            });

        }
    }

    /**
     * @param ignoreNeedLogin 是否忽略登录功能
     * @param taskNo          requst No
     * @param url             http url request to
     * @param paramsList      http request params
     * @param callBack        Listener,from this class to Activity
     * @return set tag or do cancel
     */
    public Cancelable httpPostRequst(final boolean ignoreNeedLogin, final int taskNo, final String url, final Object msg,
                                     final List<? extends NameValuePair> paramsList, final ServerCallBackListener callBack) {
        Cancelable cancelable = null;
        // When offline, no request is made. The callback receives N0_INTERNET with a fixed English
        // text on the caller's thread before this method returns.
        if (!Utilities.checkConnectInternet(mContext)) {
            Map<String, Object> map_results = new HashMap<>();
            map_results.put("status", TaskResult.N0_INTERNET);
            map_results.put("result", "Server is not available now, please try it again later.");
            if (msg != null) {
                map_results.put("message", msg);
            }
            callBack.updateUI(taskNo, map_results);
        } else {
            // paramsList must not be null, because the builder iterates over it. Pass an empty
            // list when there are no parameters.
            final RequestParams params = buildPostRequestParams(url, paramsList);
            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    UtilLog.d(TAG, "httpPostRequst " + params.toString() + "\nresult = " + result);
                    Map<String, Object> map_results = getJosn(result);
                    // With ignoreNeedLogin false, a needLogin reply goes to loginPost instead of
                    // the callback. The callback then hears about this task only through the
                    // relogin path.
                    if (!ignoreNeedLogin && map_results != null && TaskResult.NEEDLOGIN.equals(map_results.get("status"))) {
                        //登录后 重新请求
                        loginPost(taskNo, url, msg, paramsList, null, null, callBack);
                    } else {
                        if (msg != null) {
                            // getJosn never returns null, so this put always has a map to write
                            // to. The caller's msg is echoed back so that it can match the result
                            // to its request.
                            map_results.put("message", msg);
                        }

                        callBack.updateUI(taskNo, map_results);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UtilLog.d(TAG, "httpPostRequst " + params.toString() + "\nThrowable = " + ex.getMessage());
                    // Connection errors, HTTP error codes and timeouts all arrive here as
                    // NOT_FOLLOWED_ERROR with a message for the user.
                    Map<String, Object> map_results = buildErrorResult(msg, ex);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    UtilLog.d(TAG, "httpPostRequst " + params.toString() + "\nCancelledException = " + cex.getMessage());
                    Map<String, Object> map_results = buildCancelledResult(msg);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onFinished() {
                }
            });
        }

        // Returns null when offline, so callers must check before calling cancel.
        return cancelable;
    }

    /**
     * @param ignoreNeedLogin 是否忽略登录功能
     * @param taskNo          requst No
     * @param url             http url request to
     * @param paramsList      http request params
     * @param postFileDate    upload files data
     * @param callBack        Listener,from this class to Activity
     * @return set tag or do cancel
     */
    public Cancelable httpUploadFilePostRequest(final boolean ignoreNeedLogin, final int taskNo, final String url, final Object msg,
                                                final List<? extends NameValuePair> paramsList, final List<Map<String, File>> postFileDate, final ServerCallBackListener callBack) {
        Cancelable cancelable = null;
        if (!Utilities.checkConnectInternet(mContext)) {
            Map<String, Object> map_results = new HashMap<>();
            map_results.put("status", TaskResult.N0_INTERNET);
            map_results.put("result", "Server is not available now, please try it again later.");
            if (msg != null) {
                map_results.put("message", msg);
            }
            callBack.updateUI(taskNo, map_results);
        } else {
            // Builds a multipart body from postFileDate and paramsList. Both lists are iterated
            // and must not be null.
            final RequestParams params = buildUploadFilePostRequestParams(url, postFileDate, paramsList);

            cancelable = x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    UtilLog.d(TAG, "httpUploadFilePostRequest " + params.toString() + "\nresult = " + result);
                    // Unlike the plain post, an exception thrown by the callback here is caught
                    // and printed, so it does not reach xUtils.
                    try {
                        Map<String, Object> map_results = getJosn(result);
                        if (!ignoreNeedLogin && map_results != null && TaskResult.NEEDLOGIN.equals(map_results.get("status"))) {
                            //登录后 重新请求
                            loginPost(taskNo, url, msg, paramsList, null, postFileDate, callBack);
                        } else {
                            if (msg != null) {
                                map_results.put("message", msg);
                            }

                            callBack.updateUI(taskNo, map_results);
                        }
                    } catch (Exception ex) {
                        // Any exception from getJosn handling or from updateUI stops here after
                        // being printed. The caller gets no further result for this task.
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UtilLog.d(TAG, "httpUploadFilePostRequest " + params.toString() + "\nThrowable = " + ex.getMessage());
                    Map<String, Object> map_results = buildErrorResult(msg, ex);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    UtilLog.d(TAG, "httpUploadFilePostRequest " + params.toString() + "\nCancelledException = " + cex.getMessage());
                    Map<String, Object> map_results = buildCancelledResult(msg);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onFinished() {
                }
            });
        }

        return cancelable;
    }


    public Cancelable httpDownloadFileGetRequest(final boolean ignoreNeedLogin, final int taskNo, final String url,
                                                 final Object msg, final List<? extends NameValuePair> paramsList, final String downloadFilePath,
                                                 final ServerCallBackListener callBack) {
        Cancelable cancelable = null;
        // This offline check gives the same result as the one for plain posts: N0_INTERNET, and a
        // null Cancelable is returned.
        if (!Utilities.checkConnectInternet(mContext)) {
            Map<String, Object> map_results = new HashMap<>();

            map_results.put("status", TaskResult.N0_INTERNET);
            map_results.put("result", "Server is not available now, please try it again later.");
            if (msg != null) {
                map_results.put("message", msg);
            }
            callBack.updateUI(taskNo, map_results);
        } else {
            // The download is a GET. Parameters go in the query string, and the file is saved to
            // downloadFilePath or to a name taken from the response headers.
            final RequestParams params = buildDownloadFileGetRequestParams(url, downloadFilePath, paramsList);

            // CacheCallback lets a cached file that has not expired be returned through onCache
            // without using the network.
            cancelable = x.http().get(params, new Callback.CacheCallback<File>() {
                @Override
                public void onSuccess(File file) {
                    UtilLog.d(TAG, "httpDownloadFileGetRequest " + params.toString() + "\nresult = " + file);
                    // A null or missing file, or the server's needLogin reply saved in its place (deleted
                    // here), is treated as the session having expired and triggers relogin; when
                    // ignoreNeedLogin is true, nothing is reported to the callback.
                    if (file != null && isNeedLoginReply(file)) {
                        file.delete();
                    }
                    // The "result" entry of the success map is a File, not a String, so callers of
                    // downloads must read it as a File.
                    if (file != null && file.exists()) {
                        Map<String, Object> map_results = new HashMap<>();
                        map_results.put("status", TaskResult.OK);
                        map_results.put("result", file);
                        callBack.updateUI(taskNo, map_results);
                    } else if (!ignoreNeedLogin) {
                        //登录后 重新请求
                        loginPost(taskNo, url, msg, paramsList, downloadFilePath, null, callBack);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    UtilLog.d(TAG, "httpDownloadFileGetRequest " + params.toString() + "\nThrowable = " + ex.getMessage());
                    // Download errors use the same error map as posts. The "result" entry is a
                    // message, not a File.
                    Map<String, Object> map_results = buildErrorResult(msg, ex);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                    UtilLog.d(TAG, "httpDownloadFileGetRequest " + params.toString() + "\nCancelledException = " + cex.getMessage());

                    Map<String, Object> map_results = buildCancelledResult(msg);
                    callBack.updateUI(taskNo, map_results);
                }

                @Override
                public void onFinished() {
                }

                // A cached file is returned without the needLogin check that onSuccess runs.
                // Within the one-hour cache age, the cache is answered directly.
                @Override
                public boolean onCache(File result) {
                    // 得到缓存数据, 缓存过期后不会进入这个方法.
                    // 返回 true 表示信任该缓存, 将不再请求网络.

                    Map<String, Object> map_results = new HashMap<>();
                    map_results.put("status", TaskResult.OK);
                    map_results.put("result", result);
                    callBack.updateUI(taskNo, map_results);

                    // Returning true trusts the cache. No network request follows, and onSuccess
                    // is not called for this task.
                    return true;
                }
            });
        }

        return cancelable;
    }

    /**
     * True when a downloaded file is the server's small JSON needLogin reply instead of the file asked for.
     */
    private boolean isNeedLoginReply(File file) {
        // Any file over 1024 bytes is taken to be real content without being read. Only small
        // files can be the server's JSON needLogin reply.
        if (file.length() > 1024) {
            return false;
        }
        // The whole file is read as UTF-8 and parsed by getJosn. Text that is not JSON gives
        // NOT_JSON_RESULT, so a small file that is not JSON is not treated as a needLogin reply.
        try (FileInputStream in = new FileInputStream(file)) {
            return TaskResult.NEEDLOGIN.equals(getJosn(new String(IOUtil.streamToBytes(in), "UTF-8")).get("status"));
        } catch (Exception e) {
            // If reading fails, the file is kept and treated as a normal download.
            return false;
        }
    }

    /**
     * Always returns status NOT_FOLLOWED_ERROR. Only the "result" text changes with the kind of
     * error, and the default is the unknown-error string.
     */
    private Map<String, Object> buildErrorResult(Object msg, Throwable ex) {
        Map<String, Object> map_results = new HashMap<>();

        String message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokerunkownerror);
        try {
            // An HttpException carries the HTTP status code, and Utilities.getErrorMessage maps
            // that code to the text shown. For example, a 404 reply gets whatever text that method
            // returns for 404.
            if (ex instanceof HttpException) { // 网络错误
                message = Utilities.getErrorMessage(((HttpException) ex).getCode());
            } else if ((ex.getMessage() != null) && (ex.getMessage().toString().contains("failed to connect") ||
                    ex.getMessage().contains("failed to connect"))) {
                // An exception whose message contains "failed to connect" is reported as a
                // timeout. Other exceptions keep the unknown-error text.
                message = BaseApplication.getBaseInstance().getResources().getString(R.string.netwokertimeout);
            }
        } catch (Exception ex_ex) {
            ex_ex.printStackTrace();
        } finally {
            // Because these puts are in finally, the map is filled even when looking up a message
            // throws.
            map_results.put("status", TaskResult.NOT_FOLLOWED_ERROR);
            map_results.put("result", message);
            if (msg != null) {
                map_results.put("message", msg);
            }
        }

        return map_results;
    }

    /**
     * Builds the map for a cancelled request: status CANCELLED and the localized cancel text, plus
     * msg when one was given.
     */
    private Map<String, Object> buildCancelledResult(Object msg) {
        Map<String, Object> map_results = new HashMap<>();

        map_results.put("status", TaskResult.CANCELLED);
        map_results.put("result", BaseApplication.getBaseInstance().getResources().getString(R.string.netwokercancel));
        if (msg != null) {
            map_results.put("message", msg);
        }

        return map_results;
    }

    /**
     * Converts a server body into a status map, and returns a map on every path. The
     * case-insensitive status "success" gives OK and "needLogin" gives NEEDLOGIN, and both keep
     * the raw body as "result". Any other status gives FAILED with errorMessage as "result". For
     * example, {"status":"error","errorMessage":"bad"} gives FAILED with "bad".
     */
    private Map<String, Object> getJosn(String results) {
        Map<String, Object> map_results = new HashMap<>();
        try {
            JSONObject jsonObjRecv = new JSONObject(results);
            String entity = jsonObjRecv.getString("status");
            String message;
            if ("success".equalsIgnoreCase(entity)) {
                map_results.put("status", TaskResult.OK);
                map_results.put("result", results);
            } else if ("needLogin".equalsIgnoreCase(entity)) {
                map_results.put("status", TaskResult.NEEDLOGIN);
                map_results.put("result", results);
            } else {
                // If a failure reply has no errorMessage, getString throws, and the body is
                // reported through the NOT_JSON_RESULT path below instead of as FAILED.
                message = jsonObjRecv.getString("errorMessage");
                map_results.put("status", TaskResult.FAILED);
                map_results.put("result", message);
            }

            return map_results;
        } catch (Exception ex) {
            // Reached when the body is not JSON, has no "status" field, or fails as described
            // above. The raw text is returned unchanged.
            map_results.put("status", TaskResult.NOT_JSON_RESULT);
            map_results.put("result", results);

            return map_results;
        }
    }

    @SuppressWarnings("deprecation")
    private void setSSLFactory(RequestParams params) {
        try {
            // Asks for a TLSv1.2 context. The null key and trust managers make JSSE use its
            // default ones.
            SSLContext ssl_ctx = SSLContext.getInstance("TLSv1.2");
            ssl_ctx.init(null, null, new SecureRandom());

            // An application-wide flag chooses the wrapper. TlsOnlySocketFactory is used when it
            // is set, and TSLSocketConnectionFactory otherwise. Both wrap the same TLSv1.2 socket
            // factory.
            if (BaseApplication.getBaseInstance().isOnlySupportTls()) {
                params.setSslSocketFactory(new TlsOnlySocketFactory(ssl_ctx.getSocketFactory()));
            } else {
                SSLSocketFactory mSSLSocketFactory = new TSLSocketConnectionFactory(ssl_ctx.getSocketFactory());

                params.setSslSocketFactory(mSSLSocketFactory);
            }
        } catch (Exception ex) {
            // If the context cannot be created, the params keep whatever socket factory they
            // already had, and the request still goes out.
            ex.printStackTrace();
        }
    }

    /**
     * Builds the params for a form POST: the TLS factory, the two-minute timeout, the caller's
     * fields, then the device fields. Because the device fields are added last, they come after
     * any caller field with the same name.
     */
    private RequestParams buildPostRequestParams(String url, List<? extends NameValuePair> paramsList) {
        RequestParams params = new RequestParams(url);
        setSSLFactory(params);
        params.setConnectTimeout(ConnectTimeout);
        for (NameValuePair param : paramsList) {
            params.addBodyParameter(param.getName(), param.getValue());
        }
        // The static device ID is used when it has been set. Otherwise it is read from the
        // application context.
        params.addBodyParameter("mobile_device", DeviceInfo.deviceID == null ?
                DeviceInfo.getDeviceID(MyApplication.getInstance().getBaseContext())
                : DeviceInfo.deviceID);
        params.addBodyParameter("mobile_os", DeviceInfo.mobileOS);
        // mobile_version is sent only when a version number is known. An empty or null version
        // leaves the field out.
        if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
            params.addBodyParameter("mobile_version", DeviceInfo.versionNo);
        }

        logHeader(params);

        return params;
    }

    private RequestParams buildUploadFilePostRequestParams(String url, List<Map<String, File>> postFileDate,
                                                           List<? extends NameValuePair> paramsList) {
        RequestParams params = new RequestParams(url);
        setSSLFactory(params);
        params.setConnectTimeout(DownloadOrUploadConnectTimeout);
        // Multipart is needed so that each File is sent as its own part next to the text fields.
        params.setMultipart(true); // 有上传文件时使用multipart表单, 否则上传原始文件流.
        // Each map in the list can hold several files. Each key becomes the form field name for
        // its File, and the parts are added before the text parameters.
        for (Map<String, File> fileNum : postFileDate) {
            Set<String> keys = fileNum.keySet();
            for (String key : keys) {
                // A null MIME type leaves the content type of that part to xUtils.
                params.addBodyParameter(key, fileNum.get(key), null); // 第三个参数是上传的文件的mimetype
            }
        }

        // Text fields follow the file parts in the multipart body, followed by the same device
        // fields as a plain post.
        for (NameValuePair param : paramsList) {
            params.addBodyParameter(param.getName(), param.getValue());
        }
        params.addBodyParameter("mobile_device", DeviceInfo.deviceID == null ?
                DeviceInfo.getDeviceID(MyApplication.getInstance().getBaseContext())
                : DeviceInfo.deviceID);
        params.addBodyParameter("mobile_os", DeviceInfo.mobileOS);
        if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
            params.addBodyParameter("mobile_version", DeviceInfo.versionNo);
        }

        logHeader(params);

        return params;
    }

    private RequestParams buildDownloadFileGetRequestParams(String url,
                                                            String downloadFilePath, List<? extends NameValuePair> paramsList) {
        RequestParams params = new RequestParams(url);
        setSSLFactory(params);
        params.setConnectTimeout(DownloadOrUploadConnectTimeout);

        // 设置缓存一小时
        params.setCacheMaxAge(1000 * 60 * 60);

        // 设置断点续传
        params.setAutoResume(true);

        // 设置是否根据头信息自动命名文件
        params.setAutoRename(true);

        // With auto-rename on, the saved file can end up with a name from the response headers
        // instead of exactly this path. Callers should use the File in the result instead of this
        // path.
        params.setSaveFilePath(downloadFilePath);

        // 加入线程池
        params.setExecutor(DOWNLOAD_EXECUTOR);

        // 是否取消当前请求
        params.setCancelFast(false);

        for (NameValuePair param : paramsList) {
            // A GET has no body, so the caller's parameters and the device fields go in the URL
            // query string.
            params.addQueryStringParameter(param.getName(), param.getValue());
        }
        params.addQueryStringParameter("mobile_device", DeviceInfo.deviceID == null ?
                DeviceInfo.getDeviceID(MyApplication.getInstance().getBaseContext())
                : DeviceInfo.deviceID);
        params.addQueryStringParameter("mobile_os", DeviceInfo.mobileOS);
        if (DeviceInfo.versionNo != null && !DeviceInfo.versionNo.equals("")) {
            params.addQueryStringParameter("mobile_version", DeviceInfo.versionNo);
        }

        logHeader(params);

        return params;
    }

    /**
     * Logs at debug level only the headers where both the key and the value are non-empty. When
     * the params have no headers, nothing is logged.
     */
    private void logHeader(RequestParams params) {
        // 输出Header
        List<Header> headerList = params.getHeaders();
        if (headerList != null && headerList.size() > 0) {
            StringBuilder output = new StringBuilder();
            output.append("headers: \n");
            for (Header item : headerList) {
                String keyStr = item.key;
                String valueStr = item.getValueStrOrEmpty();
                if (!TextUtils.isEmpty(keyStr) && !TextUtils.isEmpty(valueStr)) {
                    output.append(keyStr + ":" + valueStr + "\n");
                }
            }

            UtilLog.d(TAG, params.getUri() + ": header = " + output);
        }
    }


}
