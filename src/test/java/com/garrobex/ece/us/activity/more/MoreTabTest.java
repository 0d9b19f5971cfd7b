/*
 * Signs in, opens the More tab, checks that all five entries are listed, that four of them each
 * start their own screen, and that Log Out asks for confirmation before going back to sign-in.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.LoginActivity;
import com.garrobex.ece.us.activity.MainActivity;

import org.junit.Test;

public class MoreTabTest extends MoreAppTest {

	@Test
	public void eachEntryOpensItsScreen() throws Exception {
		MainActivity main = moreTab();
		String text = textOf(main.getWindow().getDecorView());
		for (String entry : new String[] {"Email Sales Rep", "Send Feedback", "Settings", "About", "Log Out"}) {
			assertTrue(text, text.contains(entry));
		}
		// Only the mail entry is checked for an extra: its intent must carry isShowTo set to true.
		assertTrue(tap(main, R.id.more_mail, EmailSaleRepActivity.class).getBooleanExtra("isShowTo", false));
		tap(main, R.id.more_feed, FeedbackActivity.class);
		tap(main, R.id.more_setting, SettingActivity.class);
		tap(main, R.id.more_about, AboutActivity.class);

		main.findViewById(R.id.logout).performClick();
		assertTrue(dialogText().contains("logout"));
		ok();
		// LoginActivity is expected only after ok() confirms the dialog, and its intent must carry
		// loginout set to true.
		Intent login = shadowOf(main).getNextStartedActivity();
		assertTrue(login.getComponent().getClassName().equals(LoginActivity.class.getName()) && login.getBooleanExtra("loginout", false));
	}
}
