/*
 * Covers choosing an end customer for Pat's cart, and the collect step that a cart needing one
 * goes through before checkout. endUsers taps the cart's end-customer row, keeps the started
 * intent so the chooser's result can later be handed back to MainActivity, and opens the chooser.
 * The second test goes from the collect screen's tabs to the PO form, and then to a zip-code
 * search that fills the city and zip.
 */
package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.myec.SearchZipCodeActivity;
import com.garrobex.ece.us.activity.myec.ShipLocationActivity;
import com.garrobex.ece.us.tool.TempData;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import standin.StandInServer;

public class EndUserTest extends CartAppTest {

	/**
	 * The one-element array carries the started intent out to the caller, next to the activity
	 * that is returned.
	 */
	private static EndUserListActivity endUsers(MainActivity main, Intent[] request) {
		main.findViewById(R.id.endCustomerView).performClick();
		request[0] = started(main, EndUserListActivity.class);
		return open(EndUserListActivity.class, request[0]);
	}

	@Test
	public void endCustomerIsChosenForTheCartAndCleared() throws Exception {
		cart("1001234", "1");
		MainActivity main = cartTab();
		Intent[] request = new Intent[1];
		EndUserListActivity chooser = endUsers(main, request);
		ListView users = list(chooser, R.id.end_user_list);
		waitFor(() -> row(users, "Bayside Library") != null);
		row(users, "Harbor Dental Clinic").performClick();
		waitFor(chooser::isFinishing);
		// The choice reaches the server cart before the chooser finishes; 8001 is Harbor Dental
		// Clinic.
		assertEquals("8001", server.carts.info(PAT).get("euNo"));
		handBack(main, request[0], chooser);
		assertEquals("Harbor Dental Clinic", text(main, R.id.endCustomerName));

		EndUserListActivity again = endUsers(main, request);
		// Reopened, the chooser shows the current choice as name(number). unselect removes euNo
		// from the server cart, and the name on the cart page becomes empty.
		assertEquals("Harbor Dental Clinic(8001)", text(again, R.id.userName));
		again.findViewById(R.id.unselect).performClick();
		waitFor(again::isFinishing);
		assertNull(server.carts.info(PAT).get("euNo"));
		handBack(main, request[0], again);
		assertEquals("", text(main, R.id.endCustomerName));
	}

	@Test
	public void endCustomerOfACartThatNeedsOneIsRecordedBeforeCheckout() throws Exception {
		// 1011001 needs an end customer, so Checkout opens the collect screen instead of the PO
		// form.
		cart("1011001", "1");
		MainActivity main = cartTab();
		main.findViewById(R.id.checkout).performClick();
		CollectedEndCustomerActivity collect = open(CollectedEndCustomerActivity.class, started(main, CollectedEndCustomerActivity.class));
		assertEquals("Some items in your cart need the end customer's name and address.", text(collect, R.id.collectEuTips));
		// the list shows before the other tab is opened: a tab's request cancels one still in flight (MyFragment)
		waitFor(() -> row(tabList(collect, "EndUserSubFragment"), "Bayside Library") != null);
		collect.findViewById(R.id.rightTabBtn).performClick();
		ListView book = tabList(collect, "EndUserAddressBookSubFragment");
		waitFor(() -> row(book, "Harbor Dental Clinic") != null);
		// The header button on the address-book tab starts ShipLocationActivity for managing
		// addresses.
		collect.findViewById(R.id.rightInHeaderView).performClick();
		started(collect, ShipLocationActivity.class);
		collect.findViewById(R.id.leftTabBtn).performClick();
		ListView found = tabList(collect, "EndUserSubFragment");
		waitFor(() -> row(found, "Bayside Library") != null);
		row(found, "Bayside Library").performClick();
		waitFor(() -> shadowOf(collect).peekNextStartedActivity() != null);
		// Picking Bayside Library stores its address as collectedEu on the server cart and starts
		// the PO form filled with it.
		assertEquals("88 Shore Rd", StandInServer.str(server.carts.info(PAT).get("collectedEu"), "address1"));

		SubmitPoActivity po = open(SubmitPoActivity.class, started(collect, SubmitPoActivity.class));
		assertEquals("Bayside Library", text(po, R.id.euLocalName));
		assertEquals("88 Shore Rd", text(po, R.id.euAddress1));
		assertEquals("Fremont", text(po, R.id.city));
		// back on the cart page, a second Checkout goes on to the PO
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		// The cart data is reloaded on resume. euRequired turning to N shows the collected end
		// customer now satisfies the cart.
		waitFor(() -> "N".equals(TempData.tempCartDataFromServer.checkoutInfo.euRequired));
		assertEquals("Bayside Library", text(checkout(main), R.id.euLocalName));

		Intent request = tap(po, R.id.addressMoreView, SearchZipCodeActivity.class);
		SearchZipCodeActivity search = open(SearchZipCodeActivity.class, request);
		type(search, R.id.city, "Oakland");
		// The zip field is emptied so the search runs on the city alone.
		type(search, R.id.zipCode, "");
		search.findViewById(R.id.btn_search).performClick();
		ListView zips = list(search, R.id.list);
		waitFor(() -> row(zips, "94612") != null);
		row(zips, "94612").performClick();
		handBack(po, request, search);
		// The chosen zip 94612 and its city are written back into the PO form.
		assertEquals("Oakland", text(po, R.id.city));
		assertEquals("94612", text(po, R.id.zipCode));
	}
}
