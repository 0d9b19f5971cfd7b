/*
 * Works the credit-card list and its add/edit form against the server's creditCards list for
 * customer 100200. A card is added, renamed and deleted, and each change must show both in the
 * list and on the server. Then the form's local checks run, and a card is removed on the server
 * while its edit form is open. fill() types every field except city, state and zip, which only the
 * zip lookup sets.
 */
package com.garrobex.ece.us.activity.myec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class MyAccountCardTest extends MyAccountAppTest {

	private static Map<String, Object> serverCard(String cardNo) {
		// Server entries are matched on the last four digits, which is how the added card's number
		// is read back.
		return entry(serverList("creditCards", "100200"), "cardNo", cardNo);
	}

	/** Fills the add form but the address, which comes from the lookup. */
	private static void fill(MakeCreditCardActivity form, String cardNo) {
		type(form, R.id.cardNo, cardNo);
		type(form, R.id.expirationDate, "08-2031");
		type(form, R.id.firstName, "Pat");
		type(form, R.id.lastName, "Lee");
		((FormatPhoneView) form.findViewById(R.id.phone)).resetPhone("510-555-0123");
		type(form, R.id.email, "pat@northwind.example");
		type(form, R.id.address1, "5 Mission Blvd");
	}

	@Test
	public void cardIsAddedUpdatedAndDeleted() throws Exception {
		CreditCardActivity cards = open(myAccountTab(), R.id.creditCard, CreditCardActivity.class);
		ListView list = list(cards, R.id.listView);
		waitFor(() -> row(list, "************1111") != null);

		Intent add = tap(cards, R.id.rightInHeaderView, MakeCreditCardActivity.class);
		MakeCreditCardActivity form = open(MakeCreditCardActivity.class, add);
		fill(form, "4012888888881881");
		lookUp(form, "Fremont", "94538");
		form.findViewById(R.id.submit).performClick();
		waitForDialog("The credit card ending in 1881 was added.");
		ok();
		handBack(cards, add, form);
		// The list shows the new card only after the form's result is handed back.
		waitFor(() -> row(list, "************1881") != null);
		// The stored card has type VS and month 8, so the month typed in 08-2031 loses its leading
		// zero.
		assertEquals("VS", serverCard("1881").get("cardType"));
		assertEquals("94538", serverCard("1881").get("billZipCode"));
		assertEquals("8", serverCard("1881").get("cardExpirMonth"));

		row(list, "1881").findViewById(R.id.edit).performClick();
		Intent edit = started(cards, MakeCreditCardActivity.class);
		form = open(MakeCreditCardActivity.class, edit);
		// An edit form shows showCardNoLayout and is sent with the update button rather than
		// submit.
		assertTrue(shown(form, R.id.showCardNoLayout));
		type(form, R.id.firstName, "Patricia");
		form.findViewById(R.id.update).performClick();
		waitForDialog("The credit card ending in 1881 was updated.");
		ok();
		handBack(cards, edit, form);
		assertNotNull(row(list, "Holder: Patricia Lee"));
		assertEquals("Patricia", serverCard("1881").get("billFirstName"));

		row(list, "1881").findViewById(R.id.delete).performClick();
		// Delete asks first; ok() confirms it, then the server's answer arrives.
		ok();
		waitForDialog("The credit card ending in 1881 was deleted.");
		assertNull(row(list, "1881"));
		assertNull(serverCard("1881"));
	}

	@Test
	public void cardFormChecksAndACardGoneFromTheServer() throws Exception {
		signIn();
		MakeCreditCardActivity form = Robolectric.buildActivity(MakeCreditCardActivity.class,
				new Intent().putExtra("cardType", "")).setup().get();
		fill(form, "4012888888881881");
		type(form, R.id.firstName, "");
		form.findViewById(R.id.submit).performClick();
		// With both first name and city empty, the missing first name is reported before the
		// missing city.
		assertEquals("First Name is required", dialogText());
		type(form, R.id.firstName, "Pat");
		form.findViewById(R.id.submit).performClick();
		assertEquals("City is required", dialogText());
		// The eight-digit number passes the other checks once the lookup has set the address, and
		// is refused as an invalid card number.
		fill(form, "40128888");
		lookUp(form, "Fremont", "94538");
		form.findViewById(R.id.submit).performClick();
		assertEquals("Invalid Credit Card#", dialogText());

		// a card deleted elsewhere while its form is open
		Map<String, Object> card = StandInServer.object("ccSeqNo", "900", "tokenId", "t900", "cardNo", "0004", "cardType", "MC");
		serverList("creditCards", "100200").add(card);
		CreditCardActivity cards = Robolectric.buildActivity(CreditCardActivity.class).setup().get();
		waitFor(() -> row(list(cards, R.id.listView), "0004") != null);
		row(list(cards, R.id.listView), "0004").findViewById(R.id.edit).performClick();
		form = open(MakeCreditCardActivity.class, started(cards, MakeCreditCardActivity.class));
		serverList("creditCards", "100200").remove(card);
		// An empty card number still lets the update reach the server, which no longer has the
		// card.
		fill(form, "");
		lookUp(form, "Oakland", "94612");
		form.findViewById(R.id.update).performClick();
		waitForDialog("This credit card is no longer on file.");
	}
}
