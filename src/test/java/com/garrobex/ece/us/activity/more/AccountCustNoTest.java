/*
 * A sales rep signed in for customer 100200 switches to 100300, and the test follows the hand-off.
 * The change screen starts a new account screen and saves the number under autoReloginData, and
 * every signed-in rep session on the server now points at it. The rep's sessions are then removed,
 * so the credit screen must sign in again with the saved number. The second test checks that an
 * empty entry starts nothing and that a customer outside the rep's list is refused, leaving
 * UserData unchanged.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.myec.MyAccountAppTest;
import com.garrobex.ece.us.tool.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class AccountCustNoTest extends MyAccountAppTest {

	/**
	 * Picks out the sessions of login rep01 by the user map's loginName field.
	 */
	private static boolean repSession(StandInServer.Session session) {
		return StandInServer.str(session.user, "loginName").equals("rep01");
	}

	@Test
	public void salesRepChangesCustomerAndTheSilentSignInFollows() throws Exception {
		UserInfoActivity info = open(salesRepTab("100200"), R.id.more_accountinfo, UserInfoActivity.class);
		ChangeCustNoActivity change = open(info, R.id.changeCustNo, ChangeCustNoActivity.class);
		// Opening the change screen finishes the account screen, and the change starts a new one.
		assertTrue(info.isFinishing());
		type(change, R.id.et_cust_no, "100300");
		change.findViewById(R.id.btn_change).performClick();
		// The change goes to the server first, so the test waits until a started activity is
		// recorded.
		waitFor(() -> shadowOf(change).peekNextStartedActivity() != null);
		info = open(UserInfoActivity.class, started(change, UserInfoActivity.class));
		assertEquals("100300", text(info, R.id.infoCustNo));
		assertEquals("Blue Bay Computers", text(info, R.id.infoCustName));
		assertTrue(change.isFinishing());
		// The new number is kept in the autoReloginData preferences, which the later sign-in
		// relies on.
		assertEquals("100300", change.getSharedPreferences("autoReloginData", Context.MODE_PRIVATE).getString("custNo", ""));
		// Only signed-in rep sessions are checked, and each must now hold account 100300.
		for (StandInServer.Session session : server.sessions.values()) {
			if (repSession(session) && session.signedIn()) {
				assertEquals("100300", StandInServer.str(session.account, "custNo"));
			}
		}

		// the session ends; the credit screen signs in again for the new customer
		server.sessions.values().removeIf(AccountCustNoTest::repSession);
		// The credit screen is built with no extras, so the account it shows comes from the
		// sign-in that follows.
		CreditDetailActivity detail = Robolectric.buildActivity(CreditDetailActivity.class).setup().get();
		waitFor(() -> "100300".equals(text(detail, R.id.account)));
	}

	@Test
	public void customerOutsideTheRepsListIsRefused() throws Exception {
		salesRepTab("100200");
		ChangeCustNoActivity change = Robolectric.buildActivity(ChangeCustNoActivity.class).setup().get();
		change.findViewById(R.id.btn_change).performClick();
		// An empty number starts nothing and sends no request.
		assertNull(shadowOf(change).getNextStartedActivity());
		type(change, R.id.et_cust_no, "100400");
		change.findViewById(R.id.btn_change).performClick();
		waitForDialog("You can not act for customer #100400.");
		// After the refusal, UserData still holds the old customer.
		assertEquals("100200", UserData.userInfo.getCustNo());
	}
}
