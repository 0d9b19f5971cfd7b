/*
 * Displays a page whose address comes in the "webUrl" extra inside a WebView, titled by the
 * optional "pageName" extra, and reuses the app's HTTP session for it. initWebView configures the
 * settings and picks a login endpoint from the stored re-login data's "retpey". It then copies the
 * cookies xUtils stored for that endpoint and matching the page host into the WebView
 * CookieManager, and only then loads the page. A spinner dialog tracks load progress. Navigating
 * to a URL ending in "/passport/login.jsp" closes the screen, and the back action steps through
 * WebView history before leaving.
 */
package com.garrobex.ece.us.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.xutils3lib.tools.Utilities;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.http.cookie.DbCookieStore;

/**
 * 显示web界面
 */
public class WebViewActivity extends MyActivity {

    private WebView webView;

    private String pageName;

    private String url;

    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 窗口无标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        // 获取页面的url地址
        url = getIntent().getExtras().getString("webUrl");
        // 获取跳转页面的pageName
        pageName = getIntent().getExtras().getString("pageName");
        setContentView(R.layout.showweb);

        // Both init methods run after setContentView because they look up views in that layout.
        initTitleBar();
        initWebView();
    }

    /**
     * 监听回退键
     */
    @Override
    public void onBackPressed() {
        // Back walks the WebView's own history first and leaves the activity only when there is no
        // earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.showWeb);
        // 显示进度条
        final ProgressDialog progressDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();

        WebSettings settings = webView.getSettings();
        // 设置字符编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 支持文件操作
        settings.setAllowFileAccess(true);
        // 设置是否运行JavaScrip脚本执行
        settings.setJavaScriptEnabled(true);
        // 支持缩放,标识对JS控制有效
        settings.setSupportZoom(true);
        // 使用内置缩放控件
        settings.setBuiltInZoomControls(true);
        // 支持viewport属性
        settings.setUseWideViewPort(true);
        // 自适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        // 启用或禁用文档存储API
        settings.setDomStorageEnabled(true);
        //启用或禁用WebView的应用程序缓存(HTML5)
        settings.setAppCacheEnabled(true);
        // 启用应用程序缓存的路径
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // 设置应用程序缓存的最大大小为8MB
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // 设置图片自动加载功能
        if (Build.VERSION.SDK_INT >= 19) {
            settings.setLoadsImagesAutomatically(true);
        } else {
            settings.setLoadsImagesAutomatically(false);
        }
        //不阻止从网络上下载图片
        settings.setBlockNetworkImage(false);
        // setMixedContentMode exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= 21) {
            //设置WebView的mixedContentModey模式
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 根据是否有网络选择缓存模式
        if (Utilities.checkConnectInternet(this)) {
            // 有网络的情况下，按默认方式加载
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            // 无网络的情况下，去判断本地有没有缓存，有缓存的情况下，使用缓存，没有缓存的情况下，就按照正常流程使用有网络加载
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        
        webView.requestFocusFromTouch();

        //获取Cookies
        String loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerLogin";
        Map<String, ?> params = UserData.getReLoginData(WebViewActivity.this);
        if (params.containsKey("retpey")) {
            String retpey = params.get("retpey").toString();
            if ("reseller".equals(retpey)) {
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerLogin";
            } else if ("eProxy".equals(retpey)) {
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=salesRepLogin";
            } else {
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin";
            }
        }
        // Cookies come from the xUtils store rather than CookieManager, so clearing CookieManager
        // below does not lose them.
        final List<String> cookies = cookiesFor(url, loginUrl);
        // Below Lollipop, removeAllCookie is synchronous, so cookies can be set right away and
        // synced. From API 21, removeAllCookies is asynchronous, so setting cookies and loading
        // the page wait for its callback; otherwise the removal could wipe the new cookies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            for (String cookie : cookies) cookieManager.setCookie(url, cookie);
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(url);
        } else {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // api21之后CookieManager.removeAllCookie() is deprecated
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                
                @SuppressLint("NewApi")
                @Override
                public void onReceiveValue(Boolean value) {
                    // flush persists the cookies before the page request is made.
                    for (String cookie : cookies) cookieManager.setCookie(url, cookie); // 设置Cookies
                    cookieManager.flush();
                    webView.loadUrl(url);
                }
            });
        }
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressDialog.setMessage("loading..." + String.valueOf(progress) + "%");
                progressDialog.setProgress(progress);
                if (progress == 100) {
                    progressDialog.dismiss();
                }
            }
        });
        // 拦截Url，获取URL进行不同处理
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the login page, and the activity
                // closes instead.
                if (url.endsWith("/passport/login.jsp")) {
                    finish();
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This completes the pre-API-19 image handling by enabling image loading once a
                // page has finished.
                if (!view.getSettings().getLoadsImagesAutomatically()) {
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    /**
     * 取出登录地址下属于页面主机的Cookies
     */
    private static List<String> cookiesFor(String pageUrl, String loginUrl) {
        // A null page URL, or one without a host, yields an empty list. A stored cookie without a
        // domain is kept only if the page host equals the login host, ignoring case. One with a
        // domain must pass HttpCookie.domainMatches; for example, ".example.com" matches
        // "shop.example.com". Only name=value pairs are returned, so path and expiry are dropped.
        List<String> matched = new ArrayList<String>();
        String host = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (host != null) {
            URI loginUri = URI.create(loginUrl);
            for (HttpCookie c : DbCookieStore.INSTANCE.get(loginUri)) {
                String domain = c.getDomain();
                if (domain == null ? host.equalsIgnoreCase(loginUri.getHost()) : HttpCookie.domainMatches(domain, host)) {
                    matched.add(c.getName() + "=" + c.getValue());
                }
            }
        }
        return matched;
    }

    /**
     * 初始化title
     */
    private void initTitleBar() {
        // The title is set only for a non-empty pageName; otherwise the layout's own text stays.
        if (!StringUtil.isEmpty(pageName)) {
            title = (TextView) findViewById(R.id.title);
            title.setText(pageName);
        }

        //点击返回键可以返回上一层页面
        LinearLayout goback = (LinearLayout) findViewById(R.id.leftInHeaderView);
        goback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The header's back area goes through onBackPressed, so WebView history navigation
                // applies there too.
                onBackPressed();
            }
        });
    }

}
