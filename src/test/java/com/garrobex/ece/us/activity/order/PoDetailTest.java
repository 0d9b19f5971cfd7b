/*
 * Opens PO details by cpoId and runs the action each PO's status allows: buy again on an invoiced
 * PO, reopen a quotation, approve an end-user order and cancel a submitted PO. Effects are checked
 * both in the cart, through cartQty, and in the server's orders, through order. The second test
 * checks an unknown PO number and a cancel with an empty reason.
 */
package com.garrobex.ece.us.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A PO's details; buy it again, reopen a quotation, approve an end-user order, cancel a PO. */
public class PoDetailTest extends OrderTest {

	/** PoDetailActivity as the order search opens it. */
	static PoDetailActivity openPo(String poID) {
		return open(PoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), PoDetailActivity.class).putExtra("poID", poID));
	}

	private static void assertOpensTheCart(Intent next) {
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// getIntExtra falls back to 0, so a missing index fails the check just as a wrong one
		// would.
		assertEquals(2, next.getIntExtra("index", 0));
	}

	@Test
	public void aPoIsBoughtAgainAQuotationReopenedAnEndUserOrderApprovedAndAPoCancelled() throws Exception {
		signIn();
		PoDetailActivity invoiced = openPo("7003");
		String shown = waitForText(invoiced, "NW-2231");
		assertTrue(shown, shown.contains("Deliver to the loading dock.") && !shown.contains("Rush order")
				&& shown.contains("SKU#:1009012") && shown.contains("Qty:4") && shown.contains("40012345")
				&& !shown.contains("null"));
		int mice = cartQty("1009012");
		assertEquals("Buy Again", text(invoiced, R.id.buyagain));
		invoiced.findViewById(R.id.buyagain).performClick();
		assertEquals("Add all lines of this order to the cart again?", ok());
		assertOpensTheCart(next(invoiced));
		// The PO's line for 1009012 has Qty 4, so buying again adds exactly 4 to what the cart
		// held.
		assertEquals(mice + 4, cartQty("1009012"));

		PoDetailActivity quote = openPo("7001");
		waitForText(quote, "QUOTATION");
		assertTrue(shown(quote, R.id.open) && !shown(quote, R.id.approve) && !shown(quote, R.id.cancle) && !shown(quote, R.id.buyagain));
		quote.findViewById(R.id.open).performClick();
		assertOpensTheCart(next(quote));
		// These counts are absolute, not relative to what the cart held before the quotation was
		// reopened.
		assertEquals(1, cartQty("1001234"));
		assertEquals(2, cartQty("1009012"));

		PoDetailActivity endUser = openPo("7002");
		assertTrue(waitForText(endUser, "PENDING APPROVAL").contains("Harbor Clinic (300100)"));
		endUser.findViewById(R.id.approve).performClick();
		// Approval shows two messages in a row, and only the second one, the result, is checked.
		ok();
		assertEquals("PO NW-EU-1002 has been approved and submitted.", ok());
		assertEquals(SearchOrderActivity.class.getName(), next(endUser).getComponent().getClassName());
		assertEquals("SUBMITTED", order("7002").get("cpoStatus"));

		PoDetailActivity submitted = openPo("7005");
		waitForText(submitted, "SUBMITTED");
		submitted.findViewById(R.id.cancle).performClick();
		((EditText) submitted.popupWindow.getContentView().findViewById(R.id.reason)).setText("Ordered twice");
		submitted.popupWindow.getContentView().findViewById(R.id.submit).performClick();
		assertEquals("PO NW-2245 has been cancelled.", ok());
		waitForText(submitted, "(CANCELLED)");
		assertFalse(shown(submitted, R.id.cancle));
		assertEquals("Ordered twice", order("7005").get("cancelReason"));
	}

	@Test
	public void anUnknownPoAndACancelWithoutAReasonAreRefused() throws Exception {
		signIn();
		openPo("9999");
		assertEquals("There is no PO #9999 for your account.", ok());

		PoDetailActivity po = openPo("7003");
		waitForText(po, "NW-2231");
		// The cancel popup is opened by calling cancelPOPWindow directly, and after the refused
		// submit it must still be showing.
		po.cancelPOPWindow();
		po.popupWindow.getContentView().findViewById(R.id.submit).performClick();
		assertEquals("Cancel reason required", ok());
		assertTrue(po.popupWindow.isShowing());
	}
}
