/*
 * Works the ship-to address book against the server's addressBook list for customer 100200. It
 * covers keyword search and the sort button. It then adds an address through the form and the zip
 * lookup, renames its contact and deletes it. Last come the form's required fields and an address
 * removed on the server while its edit form is open.
 */
package com.garrobex.ece.us.activity.myec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

public class MyAccountShipToTest extends MyAccountAppTest {

	private static String firstRow(ListView list) {
		// Builds the view of position 0 straight from the adapter and returns all its text.
		return allText(adapter(list).getView(0, null, list));
	}

	private static Map<String, Object> serverLocation(String name) {
		// Server entries are matched on locName1, which holds the name typed as companyName.
		return entry(serverList("addressBook", "100200"), "locName1", name);
	}

	private static void search(ShipLocationActivity book, String keyword) {
		type(book, R.id.searchEdit, keyword);
		book.findViewById(R.id.searchLogo).performClick();
	}

	@Test
	public void addressIsFoundSortedAddedUpdatedAndDeleted() throws Exception {
		ShipLocationActivity book = open(myAccountTab(), R.id.shipTo, ShipLocationActivity.class);
		ListView list = list(book, R.id.pullToRefreshListView);
		waitFor(() -> row(list, "Bayside Library") != null);
		assertTrue(firstRow(list).contains("Bayside Library"));
		search(book, "harbor");
		// The expected total counts server entries whose locName1 and locName2, joined by a space
		// and lowercased, contain harbor. The list must show that same number.
		long harbors = serverList("addressBook", "100200").stream().filter(location -> (StandInServer.str(location, "locName1") + " " + StandInServer.str(location, "locName2")).toLowerCase().contains("harbor")).count();
		// Bayside Library disappearing shows the filter applied, not only the new count.
		waitFor(() -> row(list, "Bayside Library") == null && text(book, R.id.total).equals("Total: " + harbors + " items"));
		assertTrue(firstRow(list).contains("Harbor Dental Clinic"));
		// Searching for a brings Bayside Library back. After the sort tap, Harbor Dental Clinic
		// comes first while Bayside Library is still listed, unlike the first load, where Bayside
		// Library came first.
		search(book, "a");
		book.findViewById(R.id.sort).performClick();
		waitFor(() -> row(list, "Bayside Library") != null && firstRow(list).contains("Harbor Dental Clinic"));

		Intent add = tap(book, R.id.rightInHeaderView, MakeShipToActivity.class);
		MakeShipToActivity form = open(MakeShipToActivity.class, add);
		type(form, R.id.companyName, "Lakeside School");
		type(form, R.id.address1, "1 Lake St");
		// The lookup sets city, state and zip, the fields not typed here.
		lookUp(form, "Oakland", "94612");
		type(form, R.id.name, "Jo Park");
		((FormatPhoneView) form.findViewById(R.id.phone)).resetPhone("510-555-0111");
		form.findViewById(R.id.submit).performClick();
		waitForDialog("The ship-to address Lakeside School was added.");
		ok();
		handBack(book, add, form);
		waitFor(() -> row(list, "Lakeside School") != null);
		assertEquals("94612", serverLocation("Lakeside School").get("zipCode"));

		row(list, "Lakeside School").findViewById(R.id.edit).performClick();
		Intent edit = started(book, MakeShipToActivity.class);
		// The edit intent carries the whole location as a serialized ContactInPoDataEntity,
		// contact name included.
		assertEquals("Jo Park", ((ContactInPoDataEntity) edit.getSerializableExtra("location")).contactName);
		form = open(MakeShipToActivity.class, edit);
		type(form, R.id.name, "Jo Parker");
		form.findViewById(R.id.update).performClick();
		waitForDialog("The ship-to address Lakeside School was updated.");
		ok();
		handBack(book, edit, form);
		assertTrue(allText(row(list, "Lakeside School")).contains("Jo Parker"));
		assertEquals("Jo Parker", serverLocation("Lakeside School").get("contactName"));

		row(list, "Lakeside School").findViewById(R.id.delete).performClick();
		ok();
		waitForDialog("The ship-to address Lakeside School was deleted.");
		// After the delete the list reloads, so the removed row is gone while the other rows stay.
		waitFor(() -> row(list, "Lakeside School") == null && row(list, "Bayside Library") != null);
		assertNull(serverLocation("Lakeside School"));
	}

	@Test
	public void formChecksAndAnAddressGoneFromTheServer() throws Exception {
		signIn();
		Map<String, Object> gone = StandInServer.object("locNo", "3900", "locName1", "Old Depot", "city", "Oakland", "state", "CA",
				"zipCode", "94607", "country", "US", "address1", "9 Pier", "contactName", "Al Roe");
		serverList("addressBook", "100200").add(gone);
		ShipLocationActivity book = Robolectric.buildActivity(ShipLocationActivity.class).setup().get();
		waitFor(() -> row(list(book, R.id.pullToRefreshListView), "Old Depot") != null);
		row(list(book, R.id.pullToRefreshListView), "Old Depot").findViewById(R.id.edit).performClick();
		MakeShipToActivity form = open(MakeShipToActivity.class, started(book, MakeShipToActivity.class));
		// An empty location name is reported first. Once it is restored, the empty contact name is
		// reported next.
		type(form, R.id.companyName, "");
		form.findViewById(R.id.update).performClick();
		assertEquals("Location Name is required", dialogText());
		type(form, R.id.companyName, "Old Depot");
		type(form, R.id.name, "");
		form.findViewById(R.id.update).performClick();
		assertEquals("Contact Name is required", dialogText());
		type(form, R.id.name, "Al Roe");
		((FormatPhoneView) form.findViewById(R.id.phone)).resetPhone("510-555-0199");
		// The entry is removed only now, after the local checks pass, so the update reaches the
		// server and is refused there.
		serverList("addressBook", "100200").remove(gone);
		form.findViewById(R.id.update).performClick();
		waitForDialog("This ship-to address is no longer in the address book.");
	}
}
