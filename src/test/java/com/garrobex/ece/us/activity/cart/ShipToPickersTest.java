/*
 * Drives three ship-to picker activities under Robolectric, opening each with the intent extras it
 * reads and a signed-in user. One test takes the customer-type picker from reseller rows to
 * end-customer rows, filters by city, and checks the result intent and the static UserData flag.
 * Two tests check that the reseller and end-customer pickers send the chosen location as a
 * broadcast, which broadcast() reads back from the shadow application. The last test checks three
 * refusals: a filter with no field set, an empty contact search and an unknown end-customer
 * number.
 */
package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.LocationVO;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The older ship-to pickers, opened with the extras that they read; nothing in the app starts them. */
public class ShipToPickersTest extends CartAppTest {

	/**
	 * Builds a fresh customer-type picker with both isSkip and noSelectEU set to false, so each
	 * test starts from its own instance.
	 */
	private static ChangeCustomerTypeActivity changeShipTo() {
		return open(ChangeCustomerTypeActivity.class, new Intent().putExtra("isSkip", false).putExtra("noSelectEU", false));
	}

	/** The location that a picker broadcast last, checked to be of the ship-to type and end customer. */
	private static LocationVO broadcast(String type, String euNo) {
		// getBroadcastIntents holds every broadcast sent through the application so far, in send
		// order, so the last one is the picker's; if nothing was sent, get(-1) throws.
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent last = sent.get(sent.size() - 1);
		assertEquals("com.garrobex.ece.selectshiptoLocation", last.getAction());
		assertEquals(type, last.getStringExtra("shipToLocType"));
		assertEquals(euNo, last.getStringExtra("locationEuNo"));
		return (LocationVO) last.getSerializableExtra("selectedLocationVO");
	}

	@Test
	public void shipToIsFoundAmongEndCustomerLocationsAndHandedBack() throws Exception {
		signIn();
		ChangeCustomerTypeActivity picker = changeShipTo();
		ListView places = list(picker, R.id.contactList);
		// Reseller rows show first, and the warehouse row appearing means the first load has
		// finished.
		waitFor(() -> row(places, "Northwind Systems Warehouse") != null);
		// R.id.right switches the list; the next wait needs end-customer rows present and the
		// warehouse row gone, which proves the rows were replaced, not appended.
		picker.findViewById(R.id.right).performClick();
		waitFor(() -> row(places, "Harbor Dental Clinic") != null && row(places, "Warehouse") == null);
		type(picker, R.id.city, "Fremont");
		picker.findViewById(R.id.btn_filter).performClick();
		waitFor(() -> row(places, "Bayside Library IT room") != null);
		// Exactly one row should match the Fremont city filter.
		assertEquals(1, places.getCount());
		pick(places, "IT room");
		// The picker answers its caller through setResult, so the code (3) and the extras are read
		// from the shadow rather than from a broadcast.
		assertEquals(3, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("EU", result.getStringExtra("shipToLocType"));
		LocationVO chosen = (LocationVO) result.getSerializableExtra("selectedLocationVO");
		assertEquals("Bayside Library, 88 Shore Rd", chosen.getLocName() + ", " + chosen.getStreetAddress());
		// UserData.isNeedEndUser is static state that the end-customer pick sets to true.
		assertEquals(true, UserData.isNeedEndUser);
	}

	@Test
	public void resellerLocationIsBroadcast() throws Exception {
		signIn();
		ResellerShipToActivity picker = open(ResellerShipToActivity.class, new Intent());
		ListView places = list(picker, R.id.resellerLocationList);
		waitFor(() -> row(places, "Northwind Systems Receiving") != null);
		pick(places, "Northwind Systems Warehouse");
		assertEquals("77 Dock St", broadcast("RS", "").getStreetAddress());
		assertEquals(true, picker.isFinishing());
	}

	@Test
	public void endCustomerLocationIsBroadcast() throws Exception {
		signIn();
		EndUserShipToActivity picker = open(EndUserShipToActivity.class, new Intent().putExtra("euNo", "8001"));
		ListView places = list(picker, R.id.endUserLocationList);
		waitFor(() -> row(places, "Harbor Dental Clinic Front desk") != null);
		pick(places, "Front desk");
		assertEquals("Harbor Dental Clinic", broadcast("EU", "8001").getEuName());
	}

	@Test
	public void emptyFiltersAndUnknownEndCustomersAreRefused() throws Exception {
		signIn();
		ChangeCustomerTypeActivity picker = changeShipTo();
		picker.findViewById(R.id.right).performClick();
		waitFor(() -> row(list(picker, R.id.contactList), "Harbor Dental Clinic") != null);
		picker.findViewById(R.id.btn_filter).performClick();
		// Tapping filter with every field empty shows the alert before any request; ok() dismisses
		// it and returns its text.
		assertEquals("At least one filter should be set!", ok());

		// The flag is static, so it is set here directly instead of through a pick;
		// ContactActivity is opened with a ship-to number and an end-customer number.
		UserData.isNeedEndUser = true;
		ContactActivity contacts = open(ContactActivity.class, new Intent().putExtra("shipToLocNo", "81").putExtra("euNO", "8001"));
		contacts.findViewById(R.id.search_button).performClick();
		assertEquals("Please input keyword!", ok());

		// 9999 is not a known end-customer number, so the server's error comes back as a dialog.
		open(EndUserShipToActivity.class, new Intent().putExtra("euNo", "9999"));
		waitForDialog("There is no end customer #9999.");
	}
}
