/*
 * Edits the contact title from the account information screen and checks three places: the first
 * billing contact of customer 100200 on the server, the cached copy in UserData, and the account
 * screen after it resumes. The contact map is copied before the edit and put back in finally,
 * because the server state is shared by the other tests. The second test checks that the name,
 * phone and email checks fire one after another.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.myec.MyAccountAppTest;
import com.garrobex.ece.us.activity.myec.UpdateProfileActivity;
import com.garrobex.ece.us.tool.UserData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class AccountProfileTest extends MyAccountAppTest {

	@Test
	public void profileIsUpdatedFromTheAccountInformation() throws Exception {
		List<Object> contacts = StandInServer.list(StandInServer.map(StandInServer.map(server.state.get("customers")).get("100200")).get("billingContacts"));
		// The copy is a LinkedHashMap because the update changes the stored contact map in place.
		Map<String, Object> saved = new LinkedHashMap<>(StandInServer.map(contacts.get(0)));
		try {
			// The screen is kept as a controller so that it can be paused and resumed later to
			// redraw.
			ActivityController<UserInfoActivity> info = Robolectric.buildActivity(UserInfoActivity.class,
					tap(myAccountTab(), R.id.more_accountinfo, UserInfoActivity.class)).setup();
			assertTrue(textOf(info.get().getWindow().getDecorView()).contains("Buyer"));
			UpdateProfileActivity profile = open(info.get(), R.id.updateProfile, UpdateProfileActivity.class);
			assertEquals("Buyer", text(profile, R.id.titleMess));
			type(profile, R.id.titleMess, "Purchasing Manager");
			profile.findViewById(R.id.submit).performClick();
			waitForDialog("Your contact information has been updated.");
			ok();
			assertTrue(profile.isFinishing());
			assertEquals("Purchasing Manager", StandInServer.str(contacts.get(0), "title"));
			assertEquals("Purchasing Manager", UserData.userInfo.getBillingContacts()[0].getTitle());
			// The pause and resume make the account screen show the updated title.
			info.pause().resume();
			assertTrue(textOf(info.get().getWindow().getDecorView()).contains("Purchasing Manager"));
		} finally {
			// Puts the saved contact back even if an assertion failed.
			contacts.set(0, saved);
		}
	}

	@Test
	public void profileNeedsNameEmailAndPhone() throws Exception {
		signIn();
		UpdateProfileActivity profile = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
		// Each submit stops at its first failing field, so the fields are fixed one at a time to
		// reach each message.
		type(profile, R.id.userName, "");
		profile.findViewById(R.id.submit).performClick();
		assertEquals("Name is required", dialogText());
		type(profile, R.id.userName, "Pat Lee");
		type(profile, R.id.phone, "");
		profile.findViewById(R.id.submit).performClick();
		assertEquals("Phone is required", dialogText());
		type(profile, R.id.phone, "510-555-0101");
		type(profile, R.id.email, "pat.northwind");
		profile.findViewById(R.id.submit).performClick();
		assertEquals("Invalid email", dialogText());
	}
}
