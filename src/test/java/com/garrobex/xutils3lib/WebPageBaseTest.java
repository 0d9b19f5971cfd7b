/*
 * Checks the web page base activity and fragment with the same browsing run. The page URL is
 * loaded first, an ordinary link loads in the WebView, and a link matching a saved intercept
 * prefix goes to openWebInnerPage. A "needlogin:" link signs in with the saved user and leaves the
 * server's session cookie in the CookieManager. Each test starts with an empty cookie store, no
 * saved intercept links and the user saved in setUp.
 */
package com.garrobex.xutils3lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrobex.xutils3lib.api.WebInterceptLinkDao;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.base.WebPageBaseActivity;
import com.garrobex.xutils3lib.base.WebPageBaseFragment;
import com.garrobex.xutils3lib.entitys.WebLinkInterceptEntity;
import com.garrobex.xutils3lib.tools.DaoConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WebPageBaseTest {

    /**
     * Static because Robolectric creates the activity and fragment itself; setUp fills these
     * before each test.
     */
    static String pageUrl;
    static final List<String> opened = new CopyOnWriteArrayList<>();

    public static class PageActivity extends WebPageBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // webView and url are set before initWebView runs; browse then expects pageUrl as the
            // loaded URL.
            webView = new WebView(this);
            setContentView(webView);
            url = pageUrl;
            initWebView();
        }

        @Override
        protected void openWebInnerPage(String url) {
            // Records intercepted inner links instead of opening them.
            opened.add(url);
        }

        WebView web() {
            return webView;
        }
    }

    public static class PageFragment extends WebPageBaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Same order as the activity: the view and URL first, then initWebView.
            webView = new WebView(getActivity());
            url = pageUrl;
            initWebView();
            return webView;
        }

        @Override
        protected void openWebInnerPage(String url) {
            opened.add(url);
        }

        WebView web() {
            return webView;
        }
    }

    private final TestServer server;

    public WebPageBaseTest() throws Exception {
        server = new TestServer();
        server.on("/page", 200, "<html>shop</html>").on("/login", (ex, request) -> {
            // Each test gets a new server, and /login is the first request of the test, so its
            // count is 1 and the cookie is sid=s1.
            ex.getResponseHeaders().add("Set-Cookie", "sid=s" + server.requests.size() + "; Path=/");
            TestServer.send(ex, 200, "{\"status\":\"success\"}".getBytes());
        });
    }

    @Before
    public void setUp() throws Exception {
        pageUrl = server.url("/page");
        opened.clear();
        DbCookieStore.INSTANCE.removeAll();
        // Dropping the table clears intercept links saved by an earlier test, so only the one
        // browse saves can match.
        x.getDb(DaoConfigs.getInstance().getDaoConfig()).dropTable(WebLinkInterceptEntity.class);
        TestServer.saveUser(server.url("/login"), "loginName", "ann", "password", "secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Loads the page, follows a plain link, an inner link the DAO holds, then a sign-in request. */
    private void browse(WebView webView) throws Exception {
        assertEquals(pageUrl, shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.shouldOverrideUrlLoading(webView, server.url("/other"));
        // A plain http link loads in the WebView itself.
        assertEquals(server.url("/other"), shadowOf(webView).getLastLoadedUrl());

        WebLinkInterceptEntity link = new WebLinkInterceptEntity();
        link.setUrl("myshop://");
        WebInterceptLinkDao.saveWebLinkType(link, RuntimeEnvironment.getApplication());
        // Saved in lower case and followed in mixed case, so the prefix match has to ignore case
        // for this to pass.
        client.shouldOverrideUrlLoading(webView, "MyShop://item/7");
        assertEquals(List.of("MyShop://item/7"), opened);

        client.shouldOverrideUrlLoading(webView, "needlogin:");
        // String.valueOf turns a missing cookie into the text "null", so contains is never called
        // on null.
        TestServer.waitFor(() -> String.valueOf(CookieManager.getInstance().getCookie(pageUrl)).contains("s1"));
        // Here the login parameters travel in the query.
        assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /login?loginName=ann&password=secret"));
        assertEquals("sid=s1", CookieManager.getInstance().getCookie(pageUrl));
    }

    @Test
    public void activityLoadsPageOpensInnerLinksAndSignsInAgain() throws Exception {
        browse(Robolectric.buildActivity(PageActivity.class).setup().get().web());
    }

    @Test
    public void fragmentLoadsPageOpensInnerLinksAndSignsInAgain() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment fragment = new PageFragment();
        // commitNow runs onCreateView at once, so web() is already set when browse starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        browse(fragment.web());
    }
}
