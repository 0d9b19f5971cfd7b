/*
 * Checks cart and checkout rules. A cart reply that can't be read is rejected. The PO form asks
 * for each required field in turn. Checkout depends on the account's rights and on the cart
 * matching the server's. Losing the session doesn't stop a PO change from reaching the server.
 * Tests change the PAT customer's record in the server state before checkout and remove that
 * change in a finally block, so later steps and tests see the default record. submitWarns clicks
 * submit, expects a given dialog text and dismisses it with ok(), so a test can walk the warnings
 * one field at a time.
 */
package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.tool.JSONParserUtil;
import com.garrobex.ece.us.vo.WareHouseDetail;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import standin.StandInServer;

public class CartRulesTest extends CartAppTest {

	/**
	 * Looks up the PAT customer's entry in the server's customers state. Tests put and remove keys
	 * on it to shape the account that checkout sees.
	 */
	private static Map<String, Object> pat() {
		return StandInServer.map(StandInServer.map(server.state.get("customers")).get(PAT));
	}

	private static void submitWarns(SubmitPoActivity po, String warning) throws InterruptedException {
		po.findViewById(R.id.btn_submit).performClick();
		assertEquals(warning, dialogText());
		ok();
	}

	@Test
	public void aCartReplyThatCannotBeReadIsRefusedWhole() throws Exception {
		// A reply with no cartData key must throw JSONException, not yield an empty cart.
		assertThrows(JSONException.class, () -> JSONParserUtil.parseCartData(new JSONObject("{\"message\":\"\"}"), "cartData"));
		JSONArray lines = new JSONArray("[{\"skuNo\":\"A1\",\"qty\":\"1\"},{\"skuNo\":\"B2\",\"qty\":\"2\"}]");
		WareHouseDetail availsWithoutWarehouses = new WareHouseDetail();
		availsWithoutWarehouses.skuNo = "A1";
		// Line B2 has no availability entry, and A1's entry carries no warehouses. Parsing must
		// throw rather than return the lines it could read.
		assertThrows(Exception.class, () -> JSONParserUtil.parseCartLines(lines, List.of(availsWithoutWarehouses), "regGroup"));
	}

	@Test
	public void thePoFormAsksForEachFieldThatItNeeds() throws Exception {
		cart("1009012", "1");
		// CASH default terms are in place only while checkout builds the form, and finally removes
		// them even if checkout fails. The form's warnings then come in order: PO#, then payment
		// method.
		pat().put("defaultTerms", "CASH");
		SubmitPoActivity po;
		try {
			po = checkout(cartTab());
		} finally {
			pat().remove("defaultTerms");
		}
		submitWarns(po, "PO# is Required!");
		type(po, R.id.po, "NW-7801");
		submitWarns(po, "Payment Method is Required!");

		// tap starts the picker for a result. open, pick and handBack play the picker and return
		// its answer to the PO form.
		Intent request = tap(po, R.id.paymentMethodView, TermsActivity.class);
		TermsActivity terms = open(TermsActivity.class, request);
		pick(list(terms, R.id.listView), "MasterCard / Visa");
		handBack(po, request, terms);
		// Choosing a card payment shows the credit card field. The card, and after it the CVV#,
		// then become required.
		waitFor(() -> shown(po, R.id.creditCardView));
		submitWarns(po, "Credit Card is Required!");
		request = tap(po, R.id.creditCardView, SelectCreditCardActivity.class);
		SelectCreditCardActivity cards = open(SelectCreditCardActivity.class, request);
		ListView found = list(cards, R.id.listView);
		waitFor(() -> row(found, "1111") != null);
		row(found, "1111").performClick();
		handBack(po, request, cards);
		submitWarns(po, "CVV# is Required!");

		type(po, R.id.cvvNo, "123");
		// With every PO field filled, the email-quote screen still refuses to send without a
		// receiver address.
		EmailQuoteActivity email = open(po, R.id.btn_email_quote, EmailQuoteActivity.class);
		email.findViewById(R.id.rsBtn).performClick();
		assertEquals("Please enter a ‘Receiver’ email address.", dialogText());
	}

	@Test
	public void aMandatoryOrderFieldIsAskedForWithoutACardToo() throws Exception {
		cart("1009012", "1");
		// One extra order field is marked mandatory with isMandatory "Y". Its dataDesc becomes the
		// name in the warning, although no card payment is chosen.
		pat().put("additionalOrderInfo", List.of(Map.of("matrixDetail", List.of(Map.of("dataDesc", "Project name", "isMandatory", "Y", "showBtns", "N")))));
		SubmitPoActivity po;
		try {
			po = checkout(cartTab());
		} finally {
			pat().remove("additionalOrderInfo");
		}
		type(po, R.id.po, "NW-7803");
		submitWarns(po, "Project name is Required!");
	}

	@Test
	public void checkoutIsHiddenWithoutTheRightAndRefusedForACartChangedElsewhere() throws Exception {
		cart("1009012", "1");
		// canBuildOrder false, with the other rights true, must hide the checkout button.
		pat().put("rights", StandInServer.object("canViewCredit", true, "canBuildOrder", false, "canShiptoEndUser", true,
				"canReviewOrder", true, "isGsaUser", false, "canCancelOrder", true));
		try {
			assertFalse(shown(cartTab(), R.id.checkout));
		} finally {
			pat().remove("rights");
		}
		MainActivity main = cartTab();
		// This line is added on the server only, so the app's cart no longer matches. Checkout
		// then answers with the end-customer dialog instead of opening the PO form.
		server.carts.addLine(PAT, "1011001", 1, "0", "0");
		main.findViewById(R.id.checkout).performClick();
		waitFor(() -> dialogText().equals("Please give the end customer's information before checking out."));
	}

	@Test
	public void anExpiredSessionIsRenewedAndThePoStillSaved() throws Exception {
		cart("1001234", "1");
		SubmitPoActivity po = checkout(cartTab());
		// Removing every session whose account has PAT's customer number means the next request
		// must renew the session. The ship method must still reach the server's PO as "WILL CALL".
		server.sessions.values().removeIf(session -> PAT.equals(StandInServer.str(session.account, "custNo")));
		Intent request = tap(po, R.id.shipMethodsView, ShipMethodActivity.class);
		ShipMethodActivity methods = open(ShipMethodActivity.class, request);
		pick(list(methods, R.id.shipMethod_list), "Will call");
		handBack(po, request, methods);
		// Will call shows the email field, and the pick-up contact email then becomes required.
		waitFor(() -> shown(po, R.id.emailView));
		assertEquals("WILL CALL", serverPo().get("selectedShipMethod"));
		type(po, R.id.po, "NW-7802");
		submitWarns(po, "Pick-up order contact email is Required!");
	}
}
