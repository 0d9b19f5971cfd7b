package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.httpcontroller.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.cookie.DbCookieStore;

/** Web pages inside the app (the reset page, a page with the session) and the forgotten-password screen. */
public class WebViewTest extends AppTest {

	/** What the web view would load: the page, sent with the cookies it was given. */
	private static String page(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// CookieManager.getCookie gives null when it has nothing for the URL, so the Cookie header
		// is set only when a cookie exists.
		String cookie = CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		try (InputStream in = connection.getInputStream()) {
			// try-with-resources closes the stream. The body is decoded as UTF-8 whatever charset
			// the server names.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static WebView webView(WebViewActivity activity) {
		// Runs the tasks queued on the main thread, so the title and the load are in place before
		// the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.findViewById(R.id.showWeb);
	}

	@Test
	public void theForgotPasswordLinkOpensTheResetPage() throws Exception {
		LoginActivity login = loginForm();
		type(login, R.id.resellerEmail, "pat@northwind.example");
		login.findViewById(R.id.resetPassword2).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		// The e-mail typed in the reseller field becomes the loginId of the reset link.
		String url = server.baseUrl + "/passport/forgotPassword.jsp?loginId=pat@northwind.example";
		assertEquals(url, next.getStringExtra("webUrl"));

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		WebView view = webView(web);
		assertEquals("Forget password", text(web, R.id.title));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertTrue(page(url).contains("value=\"pat@northwind.example\""));
		// Requesting the page with email stands for submitting its form. The server then records a
		// reset mail for that address and the login PLEE.
		String sent = page(server.baseUrl + "/passport/forgotPassword.jsp?email=pat@northwind.example");
		assertTrue(sent, sent.contains("An e-mail to reset the password was sent to pat@northwind.example."));
		assertTrue(server.accounts.resetMails.contains("pat@northwind.example PLEE"));

		// The client takes over a move to the login page: it returns true and finishes the web
		// screen instead of loading the page.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.baseUrl + "/passport/login.jsp"));
		assertTrue(web.isFinishing());

		// In sales-rep mode the loginId comes from the sales_name field instead of the e-mail.
		login.findViewById(R.id.SalesRep_Button).performClick();
		type(login, R.id.sales_name, "rep01");
		login.findViewById(R.id.resetPassword2).performClick();
		assertEquals(server.baseUrl + "/passport/forgotPassword.jsp?loginId=rep01",
				shadowOf(login).getNextStartedActivity().getStringExtra("webUrl"));
	}

	@Test
	public void aWebPageInsideTheAppCarriesTheSession() throws Exception {
		// Both cookie stores are emptied first, so any JSESSIONID found later can only come from
		// the sign-in below.
		CookieManager.getInstance().removeAllCookies(null);
		DbCookieStore.INSTANCE.removeAll();
		signIn();
		String url = Config.httpsUrls + "/web/session.jsp";
		Intent banner = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
		banner.putExtra("webUrl", url);
		banner.putExtra("pageName", url);
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, banner).setup().get();
		assertEquals(url, shadowOf(webView(web)).getLastLoadedUrl());
		// The web view must hold the same session cookie that the HTTP layer received at sign-in.
		// The page fetched with it then names the signed-in user and account.
		assertEquals("JSESSIONID=" + SessionTest.sessionCookie(), CookieManager.getInstance().getCookie(url));
		String shown = page(url);
		assertTrue(shown, shown.contains("Signed in as Pat Lee for Northwind Systems (100200)."));
	}

	@Test
	public void forgetPasswordSendsTheResetForTheChosenAccount() throws Exception {
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		EditText email = forget.findViewById(R.id.email);
		email.setText("nobody@nowhere.example");
		send(forget, () -> forget.findViewById(R.id.send).performClick());
		assertEquals("No account uses the e-mail nobody@nowhere.example.", dialogText());

		email.setText("sam@bluebay.example");
		send(forget, () -> forget.findViewById(R.id.send).performClick());
		assertEquals("Several accounts use this e-mail. Please choose one.", dialogText());
		ListView accounts = forget.findViewById(R.id.userList);
		shadowOf(Looper.getMainLooper()).idle();
		String rows = textOf(accounts);
		assertTrue(rows, rows.contains("SORTIZ\n(Account# 100300)\nSORTIZ2\n(Account# 100400)"));

		// Item 1 is the second account, SORTIZ2, so the reset mail goes out for that login rather
		// than SORTIZ.
		send(forget, () -> shadowOf(accounts).performItemClick(1));
		assertEquals("An e-mail to reset the password was sent to sam@bluebay.example.", dialogText());
		assertTrue(server.accounts.resetMails.contains("sam@bluebay.example SORTIZ2"));
	}

	private static void send(ForgetPasswordActivity forget, Runnable tap) throws InterruptedException {
		// Clearing the recorded dialogs means SignInTest.answered can only be satisfied by a
		// dialog that this tap brings up.
		ShadowDialog.reset();
		tap.run();
		waitFor(SignInTest::answered);
	}
}
