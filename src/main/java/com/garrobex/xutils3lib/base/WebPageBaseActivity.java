/*
 * Base activity hosting a WebView. initWebView copies the stored cookies for the user's server
 * into the WebView, configures JavaScript, storage and caching, loads url, and installs a client
 * that routes clicked links. Some links are handled natively: re-login, dialing, closing, or the
 * openWebInnerPage hook for recognised schemes. All other links load in the same view. Re-login
 * posts the stored credentials with request code 0, and updateUI answers that code by copying the
 * refreshed cookies again.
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

/**
 * 加载web页面基类
 */
public class WebPageBaseActivity extends BaseActivity implements
        ServerCallBackListener {
    protected static String STATUS = "status";
    protected static String RESULT = "result";

    /**
     * A subclass must assign both fields before calling initWebView, which dereferences webView
     * and loads url.
     */
    protected WebView webView;
    protected String url;
    @SuppressLint("DefaultLocale")
    private boolean containsType(String url) {
        boolean isContain = false;
        if (url.toLowerCase().startsWith("innerlink://")
                || url.toLowerCase().startsWith("staticurl://")
                || url.toLowerCase().startsWith("outurl://")
                || url.toLowerCase().startsWith("talktouser://")
                || url.toLowerCase().startsWith("action://")
                || url.toLowerCase().startsWith("addshoppingcart:")
                || url.toLowerCase().startsWith("talktoreseller://")
                || url.toLowerCase().startsWith("gosellerdet://")
                // 查看大图
                || url.toLowerCase().startsWith("showimages://")
                || url.toLowerCase().startsWith("sharevalue://")
                || url.toLowerCase().startsWith("discussgroupbuy://")
                || url.toLowerCase().startsWith("gouserdet:")
                || url.toLowerCase().startsWith("goresellerproductdetail://")
                || url.toLowerCase().startsWith("invokesms://")
                || isCustormAdded(url)) {
            isContain = true;
        }
        return isContain;
    }
    @SuppressLint("DefaultLocale")
    private boolean isCustormAdded(String url) {
        boolean isAdd = false;
        List<WebLinkInterceptEntity> webLinkEntity = WebInterceptLinkDao.getWebLinkType();
        if (webLinkEntity != null && webLinkEntity.size()>0) {

            for (WebLinkInterceptEntity webLinkInterceptEntity : webLinkEntity) {
                if (url.toLowerCase().startsWith(webLinkInterceptEntity.getUrl())) {
                    isAdd=true;
                    break;
                }
            }
        }
        return isAdd;
    }


    protected void initWebView() {
        CookieManager cookieManager = CookieManager.getInstance();// 得到CookieManager

        cookieManager.setAcceptCookie(true);
        // Clears all existing WebView cookies, so the copy that follows replaces them instead of
        // adding to them.
        cookieManager.removeAllCookie();

        // 得到当前的用户信息
        UserDbEntity mUserDbEntity = ServerConfigDao
                .getUserInfo(WebPageBaseActivity.this);
        // Cookies are read for the stored user's server address but set under this activity's url,
        // each as a bare name=value pair with no domain or path.
        for (HttpCookie ssoCookie : DbCookieStore.INSTANCE.get(
                URI.create(mUserDbEntity.getUrl()))) {
            // 将本地cookies 写到WebVeiw里
            cookieManager.setCookie(url, ssoCookie.getName() + "=" + ssoCookie.getValue());// 增加cookies
        }
        // Before Lollipop, cookies reach storage through CookieSyncManager; later versions use
        // CookieManager.flush.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        }else {

            CookieManager.getInstance().flush();
        }

        webView.requestFocusFromTouch();
        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setAllowFileAccess(true);// 设置允许访问文件数据
        mWebSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        mWebSettings.setBuiltInZoomControls(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);

        //设置LocalStorage
        mWebSettings.setDomStorageEnabled(true);

        //设置AppCache
        mWebSettings.setAppCacheEnabled(true);
        //设置AppCache的路径
        mWebSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        //设置AppCache的最大尺寸
        mWebSettings.setAppCacheMaxSize(1024*1024*8);


        boolean isConnect = Utilities.checkConnectInternet(this);

        // When offline, cached pages are served even if stale, and the network is tried only when
        // nothing is cached. When online, the normal cache rules apply.
        if (isConnect) {
            //设置缓存模式
           mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }


        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                UtilLog.d("LifeAroundTypeListFragmentWeb shouldOverrideUrlLoading url="
                        + url);
                // Checked in order. The needlogin: and tel: tests are case-sensitive, while
                // goprepage: and the containsType schemes ignore case. Because every branch
                // returns true, the WebView never loads a clicked link by itself.
                if (url.startsWith("needlogin:")) {// 重新登陆
                    reLogin();
                } else if (url.startsWith("tel:")) {
                    // The whole tel: link is used as the dialer URI.
                    dialPhoneNumber(url);
                } else if (url.toLowerCase().startsWith("goprepage:")) {
                    finish();
                } else if (containsType(url)) {
                    openWebInnerPage(url);
                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The subclass hook runs before the default handling, in both page callbacks.
                onPageStart(url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                onPageFinish(url);
                super.onPageFinished(view, url);
            }

            // Passes the failing address, error code and description to onPageError.
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                // 这里进行无网络或错误处理，具体可以根据errorCode的值进行判断，做跟详细的处理。
                onPageError(failingUrl, errorCode, description);

            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // 对于https
                super.onReceivedSslError(view, handler, error);
            }

        });
    }

    /**
     * The empty methods below are hooks that a subclass overrides; by default they do nothing.
     */
    protected void onPageError(String url, int errorCode, String description) {
    }

    protected void onPageFinish(String url) {
    }

    protected void onPageStart(String url) {
    }

    protected void openWebInnerPage(String url) {
    }

    /**
     * Sends the stored login number and password under the parameter names kept in the user
     * record, posted to the user's server url. A parameter is left out if its name is null or
     * empty. The reply arrives in updateUI with code 0.
     */
    protected void reLogin() {
        UserDbEntity mUserDbEntity = ServerConfigDao
                .getUserInfo(WebPageBaseActivity.this);
        ArrayList<BasicNameValuePair> addParas = new ArrayList<BasicNameValuePair>();

        // 添加登录No 和密码到请求的参数
        if (mUserDbEntity.getLoginNoParaName()!=null&&!"".equals(mUserDbEntity.getLoginNoParaName())) {
            addParas.add(new BasicNameValuePair(mUserDbEntity
                    .getLoginNoParaName(), mUserDbEntity.getPhone()));
        }
        if (mUserDbEntity.getLoginPwdParaName()!=null&&!"".equals(mUserDbEntity.getLoginPwdParaName())) {


            addParas.add(new BasicNameValuePair(mUserDbEntity
                    .getLoginPwdParaName(), mUserDbEntity.getPwd()));
        }

        HttpRequestTool.getInstance(this.getApplicationContext()).httpPostRequst(0,
                mUserDbEntity.getUrl(), addParas, WebPageBaseActivity.this);
    }

    /**
     * Opens the dialer with the number filled in but does not place the call. The link is ignored
     * if no app handles ACTION_DIAL.
     */
    private void dialPhoneNumber(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse(phoneNum));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
    @Override
    public void updateUI(Integer action, Map<String, ?> data) {
        // action is unboxed for the switch, so it must not be null. Only code 0, the reply to
        // reLogin, is acted on: it repeats initWebView's cookie copy so the WebView gets the
        // refreshed session cookies. The data map is not read.
        switch (action) {
            // 登录请求返回
            case 0:
                CookieManager cookieManager = CookieManager.getInstance();// 得到CookieManager

                cookieManager.setAcceptCookie(true);
                cookieManager.removeAllCookie();

                // 得到当前的用户信息
                UserDbEntity mUserDbEntity = ServerConfigDao
                        .getUserInfo(WebPageBaseActivity.this);
                for (HttpCookie ssoCookie : DbCookieStore.INSTANCE.get(
                        URI.create(mUserDbEntity.getUrl()))) {
                    // 将本地cookies 写到WebVeiw里
                    cookieManager.setCookie(url, ssoCookie.getName() + "=" + ssoCookie.getValue());// 增加cookies
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    CookieSyncManager.getInstance().sync();
                }else {
                    CookieManager.getInstance().flush();
                }

                break;

            default:
                break;
        }

    }
}
