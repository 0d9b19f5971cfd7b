/*
 * Tests each way into the app through LoginActivity: a single-account reseller, a sales rep acting
 * for a customer, a reseller choosing among several accounts, and a new device confirmed with a
 * code. Each test fills the form's fields, taps a button and waits either for the next started
 * screen or for a dialog other than the progress spinner. It then checks the answer against the
 * server's sessions and users, the UserData statics and the preferences the app keeps for
 * re-sign-in. Where a test changes the shared server's seed, such as a user's device list, it
 * undoes the change in a finally block.
 */
package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.xutils3lib.tools.DeviceInfo;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.StandInServer.Session;

public class SignInTest extends AppTest {

	/**
	 * Opens one of the app's preference files by name in private mode (0): autoReloginData holds
	 * the sign-in kind and login login holds the sales form's customer number.
	 */
	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** A dialog other than the progress spinner is showing (call ShadowDialog.reset() before the tap). */
	static boolean answered() {
		// The spinner shows while a request runs, so it is excluded, and only an answer dialog
		// shown after it counts.
		return ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	/** Taps the button and waits for the answer: the dialog that shows it, or the next screen. */
	private static void tapAndWait(LoginActivity login, int id) throws InterruptedException {
		// Forgetting earlier dialogs means answered() sees only what this tap brings up.
		ShadowDialog.reset();
		login.findViewById(id).performClick();
		// The wait ends on either outcome: a started screen on success, or a dialog with a field
		// check or the server's refusal.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || answered());
	}

	@Test
	public void resellerSignsInToTheMainTabsAndIsRemembered() throws Exception {
		MainActivity main = signIn();
		assertEquals("100200", UserData.userInfo.getCustNo());
		String home = textOf(main.getWindow().getDecorView());
		assertTrue(home, home.contains("Welcome Pat Lee from Northwind Systems(100200)"));
		boolean session = false;
		for (Session s : server.sessions.values()) {
			// At least one server session must be signed in for this login name; the sign-in kind
			// must also be saved as reseller.
			session |= s.signedIn() && "pat@northwind.example".equals(StandInServer.str(s.user, "loginName"));
		}
		assertTrue(session);
		assertEquals("reseller", prefs("autoReloginData").getString("retpey", ""));

		// A second form must come back already filled with the remembered email and password.
		LoginActivity again = loginForm();
		assertEquals("pat@northwind.example", text(again, R.id.resellerEmail));
		assertEquals("pat123", text(again, R.id.resellerPassword));
	}

	@Test
	public void salesRepSignsInForOneOfHisCustomers() throws Exception {
		LoginActivity login = loginForm();
		// The sales button switches the form to the rep's fields: name, password and the customer
		// number to act for.
		login.findViewById(R.id.SalesRep_Button).performClick();
		type(login, R.id.sales_name, "rep01");
		type(login, R.id.sales_password, "rep123");
		type(login, R.id.custnum, "100300");
		tapAndWait(login, R.id.sales_login);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// isProxy and the eProxy kind mark a rep acting for a customer, and the customer number is
		// also kept in the login preferences.
		assertTrue(UserData.isProxy);
		assertEquals("100300", UserData.userInfo.getCustNo());
		assertEquals("Blue Bay Computers", UserData.userInfo.getCustName());
		assertEquals("eProxy", prefs("autoReloginData").getString("retpey", ""));
		assertEquals("100300", prefs("login").getString("custnum", ""));
		// A product page opened under this sign-in waits for its SKU to load, then must hide the
		// favorites label.
		ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent(login, ProductDetailActivity.class).putExtra("skuno", "1001234"));
		waitFor(() -> text(detail, R.id.detail_sku).contains("1001234"));
		assertFalse(detail.findViewById(R.id.detail_favorite_label).isShown());
	}

	@Test
	public void theFormsCheckTheirFieldsAndShowTheServersRefusal() throws Exception {
		LoginActivity login = loginForm();
		// An empty email and then a wrong password each end in a dialog with its own message.
		type(login, R.id.resellerEmail, "");
		tapAndWait(login, R.id.resellerLogin);
		assertEquals("Email field is required", dialogText());
		type(login, R.id.resellerEmail, "pat@northwind.example");
		type(login, R.id.resellerPassword, "wrong");
		tapAndWait(login, R.id.resellerLogin);
		assertEquals("The user name or password is not correct.", dialogText());

		login.findViewById(R.id.SalesRep_Button).performClick();
		type(login, R.id.sales_name, "rep01");
		type(login, R.id.sales_password, "rep123");
		// The rep form must require a customer number and refuse customer 100400. No screen is
		// started after any of the four tries.
		type(login, R.id.custnum, "");
		tapAndWait(login, R.id.sales_login);
		assertEquals("Cust# field is required", dialogText());
		type(login, R.id.custnum, "100400");
		tapAndWait(login, R.id.sales_login);
		assertEquals("You can not act for customer #100400.", dialogText());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resellerWithSeveralAccountsChoosesOne() throws Exception {
		// This login has two accounts, so the sign-in leads to the account chooser, whose rows
		// show each user id with its customer number.
		Intent next = signInThroughForm("sam@bluebay.example", "sam123");
		assertEquals(ChooseUserLoginActivity.class.getName(), next.getComponent().getClassName());
		ChooseUserLoginActivity choose = open(ChooseUserLoginActivity.class, next);
		String rows = textOf(choose.getWindow().getDecorView());
		assertTrue(rows, rows.contains("Please Select an Account\nSORTIZ(100300)\nSORTIZ2(100400)"));

		// Row 1 is the second account, 100400. Choosing it starts MainActivity with only
		// FLAG_ACTIVITY_CLEAR_TOP set and stores resellerMultiple and the chosen user id for
		// re-sign-in.
		shadowOf((ListView) choose.findViewById(R.id.list)).performItemClick(1);
		Intent main = next(choose);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertEquals("100400", UserData.userInfo.getCustNo());
		assertEquals("resellerMultiple", prefs("autoReloginData").getString("retpey", ""));
		assertEquals("SORTIZ2", prefs("autoReloginData").getString("oldUserID", ""));
	}

	@Test
	public void aNewDeviceIsVerifiedWithTheMailedCode() throws Exception {
		LoginActivity login = loginForm();
		type(login, R.id.resellerEmail, "nia@northwind.example");
		type(login, R.id.resellerPassword, "nia123");
		tapAndWait(login, R.id.resellerLogin);
		// This device is not registered for the login, so the sign-in starts the code screen for a
		// result; that start is read with getNextStartedActivityForResult.
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
		VerificationCodeActivity verify = open(VerificationCodeActivity.class, next);

		// Reset asks the server to send a new code, and the toast confirms where it went.
		verify.findViewById(R.id.reset).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("A new verification code was sent to nia@northwind.example.", ShadowToast.getTextOfLatestToast());
		String code = server.accounts.deviceCode("nia@northwind.example", DeviceInfo.deviceID);
		// The server's code for this device id with a leading 0 is wrong, so the refusal dialog
		// must show first.
		type(verify, R.id.verification_code, "0" + code);
		ShadowDialog.reset();
		verify.findViewById(R.id.enter).performClick();
		waitFor(SignInTest::answered);
		assertEquals("The verification code is not correct.", dialogText());

		// The user's device list is held so that the finally block can empty it, undoing the
		// registration the right code adds.
		List<Object> devices = StandInServer.list(serverUser("nia@northwind.example").get("devices"));
		try {
			type(verify, R.id.verification_code, code);
			verify.findViewById(R.id.enter).performClick();
			waitFor(verify::isFinishing);
			assertTrue(devices.contains(DeviceInfo.deviceID));
			// The finished code screen's result is delivered to LoginActivity by hand as RESULT_OK
			// for the original request, and LoginActivity then starts MainActivity signed in as
			// the verified user.
			shadowOf(login).receiveResult(next, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
			Intent main = shadowOf(login).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			assertEquals("Nia Novak", UserData.userInfo.getUserName());
		} finally {
			devices.clear();
		}
	}
}
