/*
 * Drives a signed-in session through MainActivity and checks what the app shows against what the
 * test server holds. Helpers read the JSESSIONID cookie from xUtils' cookie store, the badge on
 * the cart tab and the server's cart total, so each test can compare the two sides. Some tests
 * remove the server's session or the user's devices to force the app's silent re-sign-in, or clear
 * the app's statics to act out a restart. Every test begins with its own sign-in through the form.
 */
package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.xutils3lib.tools.DeviceInfo;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.http.cookie.DbCookieStore;

import standin.StandInServer;

/** The session: the main tabs and cart badge, the silent sign-in on needLogin, a restart, signing out and leaving. */
public class SessionTest extends AppTest {

	/**
	 * Returns the value of the first cookie named JSESSIONID that the app's HTTP layer stored, or
	 * null when there is none; the sign-out tests wait for that null.
	 */
	static String sessionCookie() {
		for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
			if (cookie.getName().equals("JSESSIONID")) {
				return cookie.getValue();
			}
		}
		return null;
	}

	/**
	 * The cart tab is child 2 of the tab grid. A hidden badge reads as empty, so waitFor can poll
	 * until the cart count arrives.
	 */
	private static String badge(MainActivity main) {
		TextView note = ((GridView) main.findViewById(R.id.tablebar)).getChildAt(2).findViewById(R.id.note);
		return note.isShown() ? note.getText().toString() : "";
	}

	/**
	 * Reads totalItems from the summary of customer 100200's cart on the server, which is the
	 * figure the badge must show.
	 */
	private static String cartCount() {
		return StandInServer.str(server.carts.cartData("100200").get("summaryInfo"), "totalItems");
	}

	/**
	 * Calls onKeyDown directly with a back press, then runs queued main-thread work so that
	 * fragment switches and dialogs are in place before the asserts.
	 */
	private static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theMainTabsSwitchAndTheCartTabCountsTheCart() throws Exception {
		MainActivity main = signIn();
		// The badge fills in only after the cart request answers, so the comparison waits for it
		// first.
		waitFor(() -> !badge(main).isEmpty());
		assertEquals(cartCount(), badge(main));
		String home = textOf(main.getWindow().getDecorView());
		assertTrue(home, home.contains("Favorites") && home.contains("Weekly Promotions"));

		// Tab 3 is My account: its fragment must be visible, Home hidden, and the change-password
		// entry shown.
		tab(main, 3);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("MyEceFragment").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("IndexFragment").isVisible());
		assertTrue(shown(main, R.id.changePSW));
		tab(main, 0);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("IndexFragment").isVisible());
	}

	@Test
	public void afterARestartHomeAndMyAccountStillKnowTheSignIn() throws Exception {
		Intent next = signInThroughForm("pat@northwind.example", "pat123");
		// The process is restarted into MainActivity: memory is gone, the preferences and cookies stay.
		UserData.userInfo = null;
		UserData.reLoginData.clear();
		DeviceInfo.deviceID = null;
		TempData.clearData();
		TempData.countryType = "";
		// MainActivity is opened with the same Intent the sign-in produced, but with the statics
		// cleared, so the welcome line and the account tab must be rebuilt from stored data.
		MainActivity main = open(MainActivity.class, next);
		waitFor(() -> !badge(main).isEmpty());
		assertEquals(cartCount(), badge(main));
		String home = textOf(main.getWindow().getDecorView());
		assertTrue(home, home.contains("Welcome Pat Lee") && home.contains("Favorites"));
		tab(main, 3);
		assertTrue(shown(main, R.id.changePSW));
		assertTrue(shown(main, R.id.myFavorite));
	}

	@Test
	public void anExpiredSessionIsSignedInAgainSilently() throws Exception {
		Intent next = signInThroughForm("pat@northwind.example", "pat123");
		String expired = sessionCookie();
		// Dropping the session only on the server leaves the app holding a dead cookie, so its
		// next request finds no session.
		server.sessions.remove(expired);
		MainActivity main = open(MainActivity.class, next);
		waitFor(() -> !badge(main).isEmpty());
		assertEquals(cartCount(), badge(main));
		// A new cookie value, tied to a signed-in server session, shows that a fresh sign-in ran
		// instead of the old session being reused.
		assertNotEquals(expired, sessionCookie());
		assertTrue(server.sessions.get(sessionCookie()).signedIn());
	}

	@Test
	public void aSilentSignInFromANewDeviceAsksForTheCode() throws Exception {
		Intent next = signInThroughForm("pat@northwind.example", "pat123");
		Map<String, Object> pat = serverUser("pat@northwind.example");
		// An empty device list makes the server treat this device as new, so the silent sign-in
		// asks for a code. The finally block removes the list again because one server instance
		// serves every test.
		pat.put("devices", new ArrayList<>());
		try {
			server.sessions.remove(sessionCookie());
			MainActivity main = open(MainActivity.class, next);
			Intent verify = next(main);
			assertEquals(VerificationCodeActivity.class.getName(), verify.getComponent().getClassName());
			// The extras carry the sign-in kind and login name that the code screen resubmits, and
			// MainActivity must finish rather than stay underneath.
			assertEquals("reseller", verify.getStringExtra("retpey"));
			assertEquals("pat@northwind.example", verify.getStringExtra("loginName"));
			assertTrue(main.isFinishing());

			VerificationCodeActivity code = open(VerificationCodeActivity.class, verify);
			// The code is taken from the server's record for this login and device id.
			type(code, R.id.verification_code, server.accounts.deviceCode("pat@northwind.example", DeviceInfo.deviceID));
			code.findViewById(R.id.enter).performClick();
			// Each request that found the session gone asked for the code screen too; those starts queue up as well.
			Intent home = next(code);
			// Skips queued code-screen starts until the MainActivity start appears; next fails
			// once its 15 s wait runs out.
			while (!MainActivity.class.getName().equals(home.getComponent().getClassName())) {
				home = next(code);
			}
			assertEquals("100200", UserData.userInfo.getCustNo());
		} finally {
			pat.remove("devices");
		}
	}

	@Test
	public void signingOutFromTheMenuEndsTheSessionAndShowsTheForm() throws Exception {
		MainActivity main = signIn();
		String session = sessionCookie();
		// A RoboMenuItem with the logout id runs the menu handler without a real menu, and the
		// confirmation must show before anything ends.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.logout));
		assertEquals("Do you want to logout the application?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// The OK tap starts LoginActivity flagged loginout and clears the user at once, but the
		// server logout finishes later, so the test waits for the session and the cookie to go.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("loginout", false));
		assertTrue(main.isFinishing());
		assertNull(UserData.userInfo);
		waitFor(() -> !server.sessions.containsKey(session) && sessionCookie() == null);

		LoginActivity login = open(LoginActivity.class, next);
		assertTrue(shown(login, R.id.resellerEmail));
	}

	@Test
	public void backGoesHomeThenLeavesAsExitDoes() throws Exception {
		MainActivity main = signIn();
		// From the More tab, the first back returns to Home (fragment 0) and the second asks
		// whether to exit.
		tab(main, 4);
		back(main);
		assertEquals(0, TempData.fragmentNo);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("IndexFragment").isVisible());
		back(main);
		assertEquals("Do you want to exit the application?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		// Cancel must leave the activity running.
		assertFalse(main.isFinishing());

		String session = sessionCookie();
		// Exit from the menu asks the same question. OK finishes without starting another screen,
		// yet still ends the server session and removes its cookie.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.exit));
		assertEquals("Do you want to exit the application?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor(() -> !server.sessions.containsKey(session) && sessionCookie() == null);
	}
}
