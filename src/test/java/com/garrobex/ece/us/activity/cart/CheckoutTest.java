package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.myec.CreditCardActivity;
import com.garrobex.ece.us.activity.myec.ShipLocationActivity;
import com.garrobex.ece.us.activity.order.PoDetailActivity;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.myui.FormatPhoneView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class CheckoutTest extends CartAppTest {

	/** Taps the ship-to screen's end-customer tab; its list. */
	private static ListView euTab(ShipToActivity shipTo) {
		shipTo.findViewById(R.id.eu).performClick();
		return tabList(shipTo, "ShipToEUSubFragment");
	}

	@Test
	public void shipToContactMethodAndExpenseAreSavedOnEachChange() throws Exception {
		cart("1001234", "1");
		// cart() clears the cart info, so euNo must be set after it. End customer 8001 gives the
		// ship-to screen's end-customer tab its locations.
		server.carts.info(PAT).put("euNo", "8001");
		SubmitPoActivity po = checkout(cartTab());
		assertEquals("Northwind Systems,Receiving", text(po, R.id.localName));

		Intent request = tap(po, R.id.shipToView, ShipToActivity.class);
		ShipToActivity shipTo = open(ShipToActivity.class, request);
		ListView places = euTab(shipTo);
		waitFor(() -> row(places, "Front desk") != null);
		row(places, "Front desk").performClick();
		waitFor(shipTo::isFinishing);
		// Picking Front desk writes location 81 into the server PO even before the result reaches
		// the form.
		assertEquals("81", StandInServer.str(serverPo().get("shipToLocation"), "locNo"));
		handBack(po, request, shipTo);
		assertEquals("Ship to (End Customer)", text(po, R.id.shipTo));

		request = tap(po, R.id.shipToContactView, EditContactActivity.class);
		EditContactActivity contact = open(EditContactActivity.class, request);
		type(contact, R.id.contactName, "Ravi Shah");
		((FormatPhoneView) contact.findViewById(R.id.phone)).resetPhone("510-555-0177");
		contact.findViewById(R.id.submit).performClick();
		handBack(po, request, contact);
		assertEquals("Ravi Shah", text(po, R.id.contactName));

		request = tap(po, R.id.shipMethodsView, ShipMethodActivity.class);
		ShipMethodActivity methods = open(ShipMethodActivity.class, request);
		pick(list(methods, R.id.shipMethod_list), "UPS 2nd Day Air");
		handBack(po, request, methods);
		// The ship-method text is filled in asynchronously after the form refreshes, so the test
		// waits for it before checking the server PO.
		waitFor(() -> text(po, R.id.shipMethod).startsWith("UPS 2nd Day Air"));
		assertEquals("2DAY", serverPo().get("selectedShipMethod"));
		assertEquals("Ravi Shah", StandInServer.str(serverPo().get("shipToContact"), "contactName"));
		assertEquals("1547.00", text(po, R.id.rsOrderTotal));

		po.findViewById(R.id.euExpense).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.price)).setText("12.50");
		ok();
		// The expense changes the end-customer total and is stored on the server PO as entered,
		// 12.50.
		waitFor(() -> "1511.50".equals(text(po, R.id.euOrderTotal)));
		assertEquals("12.50", serverPo().get("euExpense"));

		type(po, R.id.eupo, "HC-90");
		// The placed order's detail shows the end customer's address as the ship-to, along with
		// the contact and phone and the chosen method.
		OrderReceivedActivity received = open(OrderReceivedActivity.class, place(po, "NW-7791", R.id.btn_submit, OrderReceivedActivity.class));
		PoDetailActivity detail = open(PoDetailActivity.class, tap(received, R.id.reviewPO, PoDetailActivity.class));
		waitFor(() -> text(detail, R.id.po_no).equals("NW-7791"));
		assertEquals("Harbor Dental Clinic\n400 Grand Ave\nSuite 2\nOakland,CA 94610", text(detail, R.id.po_shipTo));
		assertEquals("Ravi Shah (510-555-0177)", text(detail, R.id.po_attn));
		assertEquals("UPS 2nd Day Air", text(detail, R.id.po_shipmethod));
	}

	@Test
	public void paymentTermsCardAndShipToAddressBookAreChosen() throws Exception {
		cart("1009012", "1");
		SubmitPoActivity po = checkout(cartTab());
		// Pat's default terms are Net 30 days. Choosing MasterCard / Visa stores termCode MV and
		// brings up the credit-card row.
		assertEquals("Net 30 days", text(po, R.id.paymentMethod));
		Intent request = tap(po, R.id.paymentMethodView, TermsActivity.class);
		TermsActivity terms = open(TermsActivity.class, request);
		pick(list(terms, R.id.listView), "MasterCard / Visa");
		handBack(po, request, terms);
		waitFor(() -> shown(po, R.id.creditCardView));
		assertEquals("MV", StandInServer.str(serverPo().get("terms"), "termCode"));

		request = tap(po, R.id.creditCardView, SelectCreditCardActivity.class);
		SelectCreditCardActivity cards = open(SelectCreditCardActivity.class, request);
		ListView found = list(cards, R.id.listView);
		waitFor(() -> row(found, "1111") != null);
		// The header's add button passes the current term MV on to the new-card screen as
		// TermType.
		assertEquals("MV", tap(cards, R.id.rightInHeaderView, CreditCardActivity.class).getStringExtra("TermType"));
		row(found, "1111").performClick();
		handBack(po, request, cards);
		assertTrue(text(po, R.id.creditCard).endsWith("1111"));
		// Once a card ending in 1111 is chosen, the CVV field appears.
		assertTrue(shown(po, R.id.cvvNoView));

		ShipToActivity shipTo = open(po, R.id.shipToView, ShipToActivity.class);
		ListView book = euTab(shipTo);
		waitFor(() -> row(book, "Harbor Dental Clinic") != null);
		shipTo.findViewById(R.id.rightInHeaderView).performClick();
		// The ship-to screen's header button opens the address book screen titled Manage Ship To.
		assertEquals("Manage Ship To", started(shipTo, ShipLocationActivity.class).getStringExtra("naviBarTitle"));
	}

	/** Pat's PO placed last, as the server keeps it with the orders. */
	private static Map<String, Object> lastPo() {
		// orders maps each account number to a list of its POs, and the last element is taken as
		// the newest. If Pat has no POs, get(-1) throws.
		List<Object> pos = StandInServer.list(StandInServer.map(server.state.get("orders")).get(PAT));
		return StandInServer.map(pos.get(pos.size() - 1));
	}

	/** Types the PO#, taps the button and confirms; the screen that the answer opens. */
	private static Intent place(SubmitPoActivity po, String poNo, int button, Class<? extends android.app.Activity> next)
			throws InterruptedException {
		type(po, R.id.po, poNo);
		po.findViewById(button).performClick();
		// ok() confirms the dialog that the button raises. The next screen only starts after that,
		// so the wait polls for it.
		ok();
		waitFor(() -> shadowOf(po).peekNextStartedActivity() != null);
		return started(po, next);
	}

	@Test
	public void orderIsSubmittedAndAQuoteSavedAndMailed() throws Exception {
		cart("1001234", "1");
		MainActivity main = cartTab();
		OrderReceivedActivity received = open(OrderReceivedActivity.class,
				place(checkout(main), "NW-7788", R.id.btn_submit, OrderReceivedActivity.class));
		assertEquals("SUBMITTED", lastPo().get("cpoStatus"));
		assertEquals("NW-7788", lastPo().get("cpoNo"));
		assertTrue(text(received, R.id.poInfo).startsWith("Your PO#: NW-7788 was placed successfully"));
		String orderNo = StandInServer.str(StandInServer.list(lastPo().get("orders")).get(0), "orderNo");
		assertTrue(orderNo, Integer.parseInt(orderNo) > 70010002); // above the seed's SSO# 40012361 and invoiced SO# 70010002
		assertTrue(text(received, R.id.ordersInfo).endsWith("order#: " + orderNo));
		// A submitted order leaves the server cart empty.
		assertTrue(server.carts.lines(PAT).isEmpty());

		// The second round reseeds the cart on the same MainActivity and saves a quote through the
		// e-mail screen instead of submitting.
		cart("1009012", "4");
		SubmitPoActivity po = checkout(main);
		type(po, R.id.po, "NW-Q-88");
		EmailQuoteActivity email = open(po, R.id.btn_email_quote, EmailQuoteActivity.class);
		type(email, R.id.et_receiver, "buyer@harbordental.example");
		email.findViewById(R.id.rsBtn).performClick();
		ok();
		waitFor(() -> shadowOf(email).peekNextStartedActivity() != null);
		QuoteSavedActivity saved = open(QuoteSavedActivity.class, started(email, QuoteSavedActivity.class));
		assertEquals("Save and Email Quote Successfully!", text(saved, R.id.successText));
		// The confirmation shown is the server's cpoId of the saved quote, whose status is
		// QUOTATION.
		assertEquals("Your PO#: NW-Q-88 saved as quote successfully, Confirmation: " + lastPo().get("cpoId"), text(saved, R.id.poInfo));
		assertEquals("QUOTATION", lastPo().get("cpoStatus"));
		List<Object> mails = StandInServer.list(server.state.get("quoteMails"));
		assertEquals("buyer@harbordental.example", StandInServer.str(mails.get(mails.size() - 1), "receiver"));
	}

	@Test
	public void afterAnOrderTheCartGoesOnForItsEndCustomerAndAQuoteIsReopened() throws Exception {
		cart("1001234", "1");
		// End customer 8002 is Bayside Library. It is set after cart(), which would clear it.
		server.carts.info(PAT).put("euNo", "8002");
		MainActivity main = cartTab();
		SubmitPoActivity po = checkout(main);
		type(po, R.id.eupo, "BL-12");
		OrderReceivedActivity received = open(OrderReceivedActivity.class, place(po, "NW-7790", R.id.btn_submit, OrderReceivedActivity.class));
		assertEquals(lastPo().get("cpoId"), tap(received, R.id.reviewPO, PoDetailActivity.class).getStringExtra("poID"));
		received.findViewById(R.id.continueShopping).performClick();
		waitFor(received::isFinishing);
		// After the order the cart keeps end customer 8002. Continue Shopping reopens MainActivity
		// at index 2, the Cart tab.
		assertEquals("8002", server.carts.info(PAT).get("euNo"));
		assertEquals(2, started(received, MainActivity.class).getIntExtra("index", 0));
		assertEquals("Bayside Library", TempData.tempCartDataFromServer.shoppingInfo.endUser.getEuName());

		cart("1009012", "2");
		QuoteSavedActivity saved = open(QuoteSavedActivity.class,
				place(checkout(main), "NW-Q-90", R.id.btn_save_quote, QuoteSavedActivity.class));
		// Saving a quote also empties the cart. openEdit puts its lines back, here 1009012 with
		// quantity 2, and reopens MainActivity showing them.
		assertTrue(server.carts.lines(PAT).isEmpty());
		saved.findViewById(R.id.openEdit).performClick();
		waitFor(saved::isFinishing);
		assertEquals("2", serverLine("1009012").get("qty"));
		MainActivity again = open(MainActivity.class, started(saved, MainActivity.class));
		assertTrue(row(list(again, R.id.cartList), "1009012") != null);
	}
}
