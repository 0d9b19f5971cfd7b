package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.TempData;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The start: the version check, the internal-user check and the choice of country. */
public class StartTest extends AppTest {

	/** A fresh process: LoginActivity asks isInternalUser only on its first pass. */
	private static LoginActivity freshStart() throws Exception {
		freshProcess();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void freshProcess() throws Exception {
		// status is static, so it keeps whatever an earlier LoginActivity left in the same JVM.
		// Reflection writes 1 back before the next build.
		Field status = LoginActivity.class.getDeclaredField("status");
		status.setAccessible(true);
		status.setInt(null, 1);
	}

	@Test
	public void anOfferedUpdateOpensTheStore() throws Exception {
		Map<String, Object> versions = StandInServer.map(server.state.get("versions"));
		// Raising current to 40 while minimum stays lower makes the start show updateMessage
		// rather than forcedMessage. The finally restores 39 because the server state is shared
		// with later tests.
		versions.put("current", "40");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(versions.get("updateMessage"), answer());
			ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
			Intent store = shadowOf(login).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals(versions.get("url"), store.getDataString());
			// OK starts an ACTION_VIEW intent for the server's url and also finishes the login
			// screen.
			assertTrue(login.isFinishing());
		} finally {
			versions.put("current", "39");
		}
	}

	@Test
	public void anUpdateMayBePutOffButNotAForcedOne() throws Exception {
		Map<String, Object> versions = StandInServer.map(server.state.get("versions"));
		versions.put("current", "40");
		try {
			LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
			answer();
			// Cancel on an update that is only offered goes on to the login form, which the wait
			// detects by the e-mail field.
			ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
			waitFor(() -> shown(later, R.id.resellerEmail));
			// With minimum also at 40 the version falls below the floor, so the answer becomes
			// forcedMessage. Cancel then finishes the activity without starting anything.
			versions.put("minimum", "40");
			LoginActivity old = Robolectric.buildActivity(LoginActivity.class).setup().get();
			assertEquals(versions.get("forcedMessage"), answer());
			ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
			assertTrue(old.isFinishing());
			assertNull(shadowOf(old).getNextStartedActivity());
		} finally {
			versions.put("current", "39");
			versions.put("minimum", "35");
		}
	}

	@Test
	public void onlyAnInternalUserIsOfferedTheSalesRepSignIn() throws Exception {
		LoginActivity inside = freshStart();
		waitFor(() -> shown(inside, R.id.resellerEmail));
		assertTrue(shown(inside, R.id.header));
		inside.findViewById(R.id.SalesRep_Button).performClick();
		assertTrue(shown(inside, R.id.custnum));

		List<Object> internal = StandInServer.list(server.state.get("internalAddresses"));
		internal.remove("127.0.0.1");
		try {
			LoginActivity outside = freshStart();
			waitFor(() -> shown(outside, R.id.resellerEmail));
			assertFalse(shown(outside, R.id.header));
		} finally {
			internal.add("127.0.0.1");
			freshProcess();
		}
	}

	@Test
	public void choosingCanadaIsKeptAndUsedForTheSignIn() throws Exception {
		LoginActivity login = loginForm();
		login.findViewById(R.id.resellerChangeCountry).performClick();
		// Row 1 of the country dialog is Canada. The choice goes both to TempData.countryType and
		// to the login preferences under changeCountry.
		pick(1);
		assertEquals("Canada", text(login, R.id.resellerShowCountry));
		assertEquals("PackageCA", TempData.countryType);
		assertEquals("Canada", RuntimeEnvironment.getApplication().getSharedPreferences("login", 0).getString("changeCountry", ""));

		MainActivity main = signIn();
		String home = textOf(main.getWindow().getDecorView());
		assertTrue(home, home.contains("Welcome Pat Lee"));
		assertFalse(home, home.contains("Weekly Promotions"));
		// A Canadian sign-in leads to a home page without Weekly Promotions and keeps its settings
		// in the settingCA preferences file.
		assertEquals("7", main.getSharedPreferences("settingCA", 0).getString("order_search", ""));
	}
}
