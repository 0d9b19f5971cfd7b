/*
 * Opens each picker directly with an intent built by hand, drives its list or field, and reads the
 * outcome through result. result asserts that the screen is finishing with the expected code (1,
 * 11, 12 or 7) and then returns the result intent. Picks of a contact, special handling or billing
 * contact come back as serializable entities. Comments come back as a string with the trailing
 * space removed.
 */
package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.BillingContactsEntity;
import com.garrobex.ece.us.vo.ShipToContactsListVo;
import com.garrobex.ece.us.vo.SpecialHandlesEntity;

import org.junit.Test;

/** The older pickers of the PO's fields, opened with the extras that they read; nothing in the app starts them. */
public class PoFieldScreensTest extends CartAppTest {

	/** The result that the finished screen set, checked to carry the code. */
	private static Intent result(Activity finished, int code) {
		assertEquals(true, finished.isFinishing());
		assertEquals(code, shadowOf(finished).getResultCode());
		return shadowOf(finished).getResultIntent();
	}

	@Test
	public void shipToContactIsPickedOrSearchedForTheEndCustomer() throws Exception {
		signIn();
		// Location 1 is Pat's own ship-to. The result carries the location number back together
		// with the chosen contact.
		ContactActivity contacts = open(ContactActivity.class, new Intent().putExtra("shipToLocNo", "1"));
		waitFor(() -> row(list(contacts, R.id.contactList), "Jo Kim") != null);
		pick(list(contacts, R.id.contactList), "Jo Kim");
		Intent chosen = result(contacts, 1);
		assertEquals("1", chosen.getStringExtra("shipToLocNo"));
		assertEquals("Jo Kim", ((ShipToContactsListVo) chosen.getSerializableExtra("selectedShipContact")).getContactName());

		UserData.isNeedEndUser = true; // as a pick of an end customer's location sets it
		// With euNO 8001 the list holds the end customer's contacts, and the search filters them:
		// nobody matches none, and harbordental matches only Dana Cole.
		ContactActivity euContacts = open(ContactActivity.class, new Intent().putExtra("shipToLocNo", "81").putExtra("euNO", "8001"));
		ListView list = list(euContacts, R.id.contactList);
		waitFor(() -> row(list, "Dana Cole") != null);
		type(euContacts, R.id.search_eText, "nobody");
		euContacts.findViewById(R.id.search_button).performClick();
		waitFor(() -> list.getCount() == 0);
		type(euContacts, R.id.search_eText, "harbordental");
		euContacts.findViewById(R.id.search_button).performClick();
		waitFor(() -> list.getCount() == 1);
		pick(list, "Dana Cole");
		assertEquals("Dana Cole", ((ShipToContactsListVo) result(euContacts, 1).getSerializableExtra("selectedShipContact")).getContactName());
	}

	@Test
	public void specialHandlingIsPickedFromTheServersList() throws Exception {
		signIn();
		// ID is passed as the current code, so Inside delivery is marked among the server's three
		// entries. Picking Call before delivery returns CB with code 11.
		SpecialHandlesActivity handles = open(SpecialHandlesActivity.class, new Intent().putExtra("handlesCode", "ID").putExtra("specialHandle", ""));
		ListView list = list(handles, R.id.listView);
		waitFor(() -> list.getCount() == 3);
		assertEquals(View.VISIBLE, row(list, "Inside delivery").findViewById(R.id.showSelected).getVisibility());
		pick(list, "Call before delivery");
		assertEquals("CB", ((SpecialHandlesEntity) result(handles, 11).getSerializableExtra("specialHandlesEntity")).getHandleCode());
	}

	@Test
	public void billingContactIsPickedFromTheAccount() throws Exception {
		signIn();
		// The e-mail passed as bcemial marks the current billing contact. The pick returns that
		// contact with its phone under code 12.
		BillingContactsActivity contacts = open(BillingContactsActivity.class, new Intent().putExtra("bcemial", "pat@northwind.example")
				.putExtra("bcName", "Pat Lee").putExtra("bcPhone", "510-555-0101"));
		ListView list = list(contacts, R.id.listView);
		assertEquals(View.VISIBLE, row(list, "pat@northwind.example").findViewById(R.id.showSelected).getVisibility());
		pick(list, "Pat Lee");
		assertEquals("510-555-0101", ((BillingContactsEntity) result(contacts, 12).getSerializableExtra("billingContact")).getPhone());
	}

	@Test
	public void commentsAreEditedAndHandedBack() throws Exception {
		CommentsActivity comments = open(CommentsActivity.class, new Intent().putExtra("comments", "Deliver"));
		assertEquals("Deliver", text(comments, R.id.comments));
		type(comments, R.id.comments, "Deliver to the loading dock ");
		// Submit ends the screen with code 7, and the text comes back without its trailing space.
		comments.findViewById(R.id.btn_submit).performClick();
		assertEquals("Deliver to the loading dock", result(comments, 7).getStringExtra("comments"));
	}
}
