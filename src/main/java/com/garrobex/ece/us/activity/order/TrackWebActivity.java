/*
 * Opens a tracking link in a WebView, with the tracking number shown as the title. Before loading,
 * it clears the WebView's cookies. It then copies the login session cookies held in the xUtils
 * cookie store into the WebView, but only when the link has the same scheme, host and port as the
 * login endpoint. A counter in the WebViewClient shows a progress dialog on in-page navigations
 * and hides it after one or two page-finished events. The back key walks the web history before
 * leaving the screen.
 */
package com.garrobex.ece.us.activity.order;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MyActivity;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.httpcontroller.Config;
import com.garrobex.ece.us.tool.UserData;

import java.net.HttpCookie;
import java.net.URI;
import java.util.Map;

import org.xutils.http.cookie.DbCookieStore;

public class TrackWebActivity extends MyActivity {

    private WebView wView;
    private TextView header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.trackweb);

        String trackno = getIntent().getStringExtra("trackNO");

        this.header = (TextView) findViewById(R.id.title);
        header.setText(trackno);

        LinearLayout backContent = (LinearLayout) findViewById(R.id.leftInHeaderView);
        backContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackWebActivity.this.finish();
            }
        });

        String link = getIntent().getStringExtra("link");

        // 实例化
        this.wView = (WebView) findViewById(R.id.html);

        // 支持JavaScript
        this.wView.getSettings().setJavaScriptEnabled(true);

        // Cookies are looked up under the login endpoint, so the URL has to match the endpoint the
        // session used. The reseller one is the default.
        String loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerLogin";
        Map<String, Object> userLoginInfo = UserData.getReLoginData(TrackWebActivity.this);

        // The stored "retpey" value picks the endpoint: "reseller" and "eProxy" map to their own
        // logins, and any other value maps to the multiple-account login.
        if (userLoginInfo.containsKey("retpey")) {
            String retpey = userLoginInfo.get("retpey").toString();
            if ("reseller".equals(retpey)) {
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerLogin";
            } else if("eProxy".equals(retpey)){
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=salesRepLogin";
            } else {
                loginUrl = Config.httpsUrls + "/ec-mobile-new/mobile/account.do?method=resellerMultipleLogin";
            }
        }

        CookieManager cookieManager = CookieManager.getInstance();

        //去除缓存的cookie
        cookieManager.removeAllCookie();

        //先允许
        cookieManager.setAcceptCookie(true);

        //同步登录cookie到webview中（仅限与登录地址同源的链接）
        if (isSameOrigin(link, loginUrl)) {
            // Each stored cookie is copied as a bare name=value pair on the link, which keeps the
            // server session inside the page.
            for (HttpCookie cookie : DbCookieStore.INSTANCE.get(URI.create(loginUrl))) cookieManager.setCookie(link, cookie.getName() + "=" + cookie.getValue());
        }

        // Flushes the copied cookies before the first load.
        CookieSyncManager.getInstance().sync();

        this.wView.loadUrl(link);
        this.wView.setWebViewClient(new WebViewClient() {
            // count tracks progress for one navigation, and isFirst marks whether the first
            // navigation has finished yet. loadUrl from the app does not pass through
            // shouldOverrideUrlLoading, so the dialog first appears on a navigation inside the
            // page.
            int count = 1;
            boolean isFirst = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TrackWebActivity", "shouldOverrideUrlLoading----count =" + count);
                // Every navigation is kept in this WebView, and returning true stops the system
                // from handling the URL itself.
                view.loadUrl(url);

                // Only the first override of a navigation opens the dialog. Cancelling the dialog
                // stops the load, and count moves to 2.
                if (count == 1) {
                    TrackWebActivity.this.startProgress();
                    TrackWebActivity.this.proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            wView.stopLoading();
                        }
                    });
                    // 计数加加
                    count++;
                }

                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.i("TrackWebActivity", "onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.i("TrackWebActivity", "onLoadResource");
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("TrackWebActivity", "onPageFinished-------count=" + count);
                // 如果执行到第3次，关闭进度条
                if (count == 3) {
                    TrackWebActivity.this.stopProgress();
                    count = 1;
                } else if (count == 2 && isFirst) {
                    // 第2遍，如果是第一次，就加加
                    count++;
                    isFirst = false;
                } else if (count == 2 && !isFirst) {
                    // 第2遍，如果不是第一次跑，就关闭进度条
                    TrackWebActivity.this.stopProgress();
                    count = 1;
                }

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });
    }

    private static boolean isSameOrigin(String link, String baseUrl) {
        if (link == null || baseUrl == null) {
            return false;
        }
        try {
            URI target = URI.create(link);
            URI base = URI.create(baseUrl);
            return target.getHost() != null
                    && target.getHost().equalsIgnoreCase(base.getHost())
                    && target.getScheme() != null
                    && target.getScheme().equalsIgnoreCase(base.getScheme())
                    && target.getPort() == base.getPort();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before the WebView exists, every key is consumed.
        if (this.wView == null) {
            return true;
        }
        if (this.wView.canGoBack()) {
            // Back goes to the previous page while history exists; otherwise the normal back
            // handling closes the screen.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.wView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
