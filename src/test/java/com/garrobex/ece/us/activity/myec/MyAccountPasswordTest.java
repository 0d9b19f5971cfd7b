/*
 * Changes Pat's password through the live user record on the server. The new password must be
 * stored for automatic re-sign-in, and the app must use it once Pat's sessions are dropped. The
 * password rules and a wrong old password are refused, and the stored password stays unchanged.
 * The finally block puts pat123 back so other tests can still sign in.
 */
package com.garrobex.ece.us.activity.myec;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.tool.UserData;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyAccountPasswordTest extends MyAccountAppTest {

	private static void submit(ChangePasswordActivity screen, String old, String password, String confirm) {
		type(screen, R.id.oldPassword, old);
		type(screen, R.id.newPassword, password);
		type(screen, R.id.confirmPassword, confirm);
		screen.findViewById(R.id.submit).performClick();
	}

	@Test
	public void changedPasswordIsKeptForTheSilentSignIn() throws Exception {
		// serverUser returns the server's own map, so the change shows here and can be undone in
		// finally.
		Map<String, Object> pat = serverUser("pat@northwind.example");
		try {
			MainActivity main = myAccountTab();
			ChangePasswordActivity screen = open(main, R.id.changePSW, ChangePasswordActivity.class);
			submit(screen, "pat123", "Pat1234", "Pat1234");
			waitForDialog("Your password has been changed.");
			assertEquals("Pat1234", pat.get("password"));
			assertEquals("", text(screen, R.id.newPassword));
			assertEquals("Pat1234", screen.getSharedPreferences("autoReloginData", Context.MODE_PRIVATE).getString("password", ""));

			// the session ends; the next call signs in again with the stored password and is answered
			server.sessions.values().removeIf(session -> session.user == pat);
			// Pat's sessions were matched by identity with that same map. The card screen's total
			// appearing shows its call went through after signing in again with Pat1234.
			CreditCardActivity cards = Robolectric.buildActivity(CreditCardActivity.class).setup().get();
			waitFor(() -> text(cards, R.id.total).startsWith("Total: "));
			assertEquals("100200", UserData.userInfo.getCustNo());
		} finally {
			pat.put("password", "pat123");
		}
	}

	@Test
	public void passwordRulesAndAWrongOldPasswordAreRefused() throws Exception {
		signIn();
		ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		submit(screen, "pat123", "", "");
		assertEquals("Please enter all the information", dialogText());
		submit(screen, "pat123", "pat1234", "pat1234");
		// An all-lowercase new password is refused with the changePssNote text.
		assertEquals(screen.getString(R.string.changePssNote), dialogText());
		submit(screen, "pat123", "Pat1234", "Pat1235");
		assertEquals("New passwords did not match. Please reenter.", dialogText());
		submit(screen, "Pat1234", "Pat1234", "Pat1234");
		assertEquals("New password and old password cannot be the same", dialogText());
		// A wrong old password is answered by the server, and pat123 stays stored.
		submit(screen, "wrong1", "Pat1234", "Pat1234");
		waitForDialog("The old password is not correct.");
		assertEquals("pat123", serverUser("pat@northwind.example").get("password"));
	}
}
