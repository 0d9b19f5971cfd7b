/*
 * Gives a WebView page the app's stored login session and decides where each clicked link goes.
 * initWebView copies the cookies that xUtils' DbCookieStore holds for the user's server URL into
 * the WebView cookie store, sets up the WebView, loads `url` and installs a client that routes
 * links. Subclasses must assign webView and url before calling initWebView, and may override the
 * empty hooks for in-app links and page events. A page link starting with "needlogin:" triggers
 * reLogin, which posts credentials with request code 0; updateUI, as the server callback, copies
 * the cookies again when that code returns.
 */
package com.garrobex.xutils3lib.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrobex.xutils3lib.api.HttpRequestTool;
import com.garrobex.xutils3lib.api.ServerConfigDao;
import com.garrobex.xutils3lib.api.WebInterceptLinkDao;
import com.garrobex.xutils3lib.entitys.UserDbEntity;
import com.garrobex.xutils3lib.entitys.WebLinkInterceptEntity;
import com.garrobex.xutils3lib.tools.UtilLog;
import com.garrobex.xutils3lib.tools.Utilities;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.xutils.http.cookie.DbCookieStore;

public class WebPageBaseFragment extends BaseFragment implements ServerCallBackListener {

    protected static String STATUS = "status";
    protected static String RESULT = "result";

    protected WebView webView;
    protected String url;

    /**
     * Whether the link uses one of the app's own schemes and is handled by openWebInnerPage
     *
     * @return true if the link is handled by the app
     */
    @SuppressLint("DefaultLocale")
    private boolean containsType(String url) {
        // Each test lowercases the link, so these schemes match in any letter case;
        // "addshoppingcart:" and "gouserdet:" carry no slashes and match any link with that
        // prefix. Prefixes stored through WebInterceptLinkDao are checked last.
        return url.toLowerCase().startsWith("innerlink://") || url.toLowerCase().startsWith("staticurl://")
                || url.toLowerCase().startsWith("outurl://") || url.toLowerCase().startsWith("talktouser://")
                || url.toLowerCase().startsWith("action://") || url.toLowerCase().startsWith("addshoppingcart:")
                || url.toLowerCase().startsWith("talktoreseller://") || url.toLowerCase().startsWith("gosellerdet://")
                || url.toLowerCase().startsWith("showimages://") || url.toLowerCase().startsWith("sharevalue://")
                || url.toLowerCase().startsWith("discussgroupbuy://") || url.toLowerCase().startsWith("gouserdet:")
                || url.toLowerCase().startsWith("goresellerproductdetail://") || url.toLowerCase().startsWith("invokesms://")
                || isCustormAdded(url);
    }

    @SuppressLint("DefaultLocale")
    private boolean isCustormAdded(String url) {
        List<WebLinkInterceptEntity> list = WebInterceptLinkDao.getWebLinkType();
        if (list != null && list.size() > 0) {
            for (WebLinkInterceptEntity entity : list) {
                // Only the link is lowercased, so a stored prefix containing uppercase letters
                // cannot match; a null or empty list returns false.
                if (url.toLowerCase().startsWith(entity.getUrl())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    protected void initWebView() {

        //initialization cookie
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Old cookies are cleared first, so the WebView holds only the cookies copied below.
        cookieManager.removeAllCookie();

        //login
        UserDbEntity entity = ServerConfigDao.getUserInfo(getActivity());
        // Cookies are looked up by the server URL from the stored user info but are set on `url`,
        // the page address, so url must already be assigned.
        for (HttpCookie cookie : DbCookieStore.INSTANCE.get(URI.create(entity.getUrl()))) {
            // Only name=value is written, so domain, path and expiry from the stored cookie are
            // not passed on.
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
        }

        // Below API 21 CookieSyncManager pushes cookies to storage; from 21 CookieManager.flush
        // does it.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        //initialization setting of webview
        webView.requestFocusFromTouch();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        // 1024 * 1024 * 8 = 8,388,608 bytes, an 8 MB cache limit.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);

        // Offline, cached pages are used even when stale instead of failing to load.
        if (Utilities.checkConnectInternet(getActivity())) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        //load page
        webView.loadUrl(url);

        //keep links inside this WebView
        webView.setWebViewClient(
                new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        UtilLog.d("LifeAroundTypeListFragmentWeb shouldOverrideUrlLoading url=" + url);

                        // Order matters: needlogin and tel are tested case-sensitively before the
                        // in-app schemes, while goprepage is tested in lowercase.
                        if (url.startsWith("needlogin:")) {
                            reLogin();
                        } else if (url.startsWith("tel:")) {
                            //open the dialer with the telephone number
                            dialPhoneNumber(url);
                        } else if (url.toLowerCase().startsWith("goprepage:")) {
                            //ignored
                        } else if (containsType(url)) {
                            openWebInnerPage(url);
                        } else {
                            view.loadUrl(url);
                        }

                        // Returning true for every link keeps all navigation in the app; goprepage
                        // links are therefore simply dropped.
                        return true;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // The subclass hook runs before the default handling.
                        onPageStart(url);
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        onPageFinish(url);
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // This deprecated callback forwards only the failing URL, code and
                        // description.
                        onPageError(failingUrl, errorCode, description);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        super.onReceivedSslError(view, handler, error);
                    }

                });
    }

    /**
     * In-app scheme links arrive here; by default nothing happens.
     */
    protected void openWebInnerPage(String url) {

    }


    protected void onPageError(String failingUrl, int errorCode, String description) {

    }

    protected void onPageFinish(String url) {

    }

    protected void onPageStart(String url) {

    }

    /**
     * Relogin into the H5 page
     */
    protected void reLogin() {

        UserDbEntity entity = ServerConfigDao.getUserInfo(getActivity());

        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
        // A parameter is added only when the server config names it; the phone and password are
        // the values sent.
        if (entity.getLoginNoParaName() != null && !"".equals(entity.getLoginNoParaName())) {
            list.add(new BasicNameValuePair(entity.getLoginNoParaName(), entity.getPhone()));
        }

        if (entity.getLoginPwdParaName() != null && !"".equals(entity.getLoginPwdParaName())) {
            list.add(new BasicNameValuePair(entity.getLoginPwdParaName(), entity.getPwd()));
        }

        // Request code 0 is the value updateUI checks; this fragment is passed as the listener.
        HttpRequestTool.getInstance(getActivity().getApplicationContext()).httpPostRequst(0, entity.getUrl(), list, this);
    }

    private void dialPhoneNumber(String url) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(url));

        // The dialer starts only when some app can handle ACTION_DIAL, so no
        // ActivityNotFoundException is raised.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    public void updateUI(Integer method, Map<String, ?> map) {
        // method is an Integer compared by unboxing, so a null code throws NullPointerException;
        // the response map is not read.
        if (method == 0) {

            //clear cookie
            CookieManager cookieManager = CookieManager.getInstance();
            // Repeats the cookie copy from initWebView with whatever DbCookieStore now holds for
            // the server URL; the page is not reloaded here.
            cookieManager.removeAllCookie();
            cookieManager.setAcceptCookie(true);

            UserDbEntity entity = ServerConfigDao.getUserInfo(getActivity());

            for (HttpCookie cookie : DbCookieStore.INSTANCE.get(URI.create(entity.getUrl()))) {
                cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue());
            }

            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }

            UtilLog.d("Frmae base updateUI url=" + entity.getUrl());
        }
    }
}
