/*
 * Opens sales order details by order number and follows each action that a shipped order and a
 * backorder offer: tracking, status history, the invoice PDF, buy again, vendor ETAs and cancel.
 * invoice checks the viewer Intent and reads the file it points at, so the PDF is checked without
 * opening the viewer. The second test clears the server's sessions before asking for the invoice,
 * and the third checks the cancel form on its own.
 */
package com.garrobex.ece.us.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.WebViewActivity;
import com.garrobex.ece.us.activity.news.ShowPDFActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** A sales order's details; track it, its status history, its invoice, buy it again, its vendor ETAs, cancel it. */
public class SoDetailTest extends OrderTest {

	/** SoDetailActivity as the order search opens it. */
	static SoDetailActivity openSo(String orderNo) {
		return open(SoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), SoDetailActivity.class)
				.putExtra("orderNo", orderNo).putExtra("orderType", "1"));
	}

	/** The invoice file that SoDetailActivity hands to ShowPDFActivity (Robolectric's android-all can't run PdfRenderer). */
	private static String invoice(Intent viewer) throws Exception {
		assertEquals(ShowPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("application/pdf", viewer.getType());
		// ISO-8859-1 maps each byte to one char, so the binary file becomes a String without loss
		// and its text markers can be searched.
		return new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void aShippedOrderIsTrackedItsHistoryAndInvoiceShownAndBoughtAgainThenABackorderCancelled() throws Exception {
		signIn();
		SoDetailActivity shipped = openSo("40012345");
		String shown = waitForText(shipped, "1Z999AA10123456784");
		// The totals must add up: SubTotal 3316.00 plus Freight 18.50 gives the Order Total of
		// 3334.50.
		assertTrue(shown, shown.contains("INVOICED") && shown.contains("NW-2231") && shown.contains("Freight\n18.50")
				&& shown.contains("SubTotal\n3316.00") && shown.contains("Order Total\n3334.50"));

		tap(shipped, "1Z999AA10123456784");
		Intent track = next(shipped);
		assertEquals(WebViewActivity.class.getName(), track.getComponent().getClassName());
		// The shown tracking number becomes the tracknum parameter of the carrier URL passed as
		// webUrl.
		assertEquals("https://carrier.example/track?tracknum=1Z999AA10123456784", track.getStringExtra("webUrl"));

		shipped.findViewById(R.id.statusHistory).performClick();
		String history = waitForText(open(StatusHistoryActivity.class, next(shipped)), "Accepted");
		// Invoiced, Shipped and Accepted must appear in that order in the history text.
		assertTrue(history, history.indexOf("Invoiced") < history.indexOf("Shipped") && history.indexOf("Shipped") < history.indexOf("Accepted"));

		shipped.findViewById(R.id.showInvoices).performClick();
		Intent viewer = next(shipped);
		String pdf = invoice(viewer);
		// The invoice carries the number that SearchOrderTest finds this order by, and the same
		// order total.
		assertTrue(pdf.startsWith("%PDF-") && pdf.contains("(INVOICE 90055501)") && pdf.contains("(Total: USD 3334.50)"));

		assertEquals("Buy Again", text(shipped, R.id.buyagain));
		shipped.findViewById(R.id.buyagain).performClick();
		assertEquals("Add all lines of this order to the cart again?", ok());
		Intent cart = next(shipped);
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("index", 0));

		SoDetailActivity backorder = openSo("40012360");
		waitForText(backorder, "BACKORDER");
		backorder.findViewById(R.id.showVpoETA).performClick();
		waitForText(open(VpoETAActivity.class, next(backorder)), "AP-558812");

		backorder.findViewById(R.id.cancle).performClick();
		Intent cancel = next(backorder);
		CancelPopWindowActivity reason = open(CancelPopWindowActivity.class, cancel);
		reason.findViewById(R.id.reasonView).performClick();
		// pick(1) chooses the reason whose label, not the typed comments, later appears in the
		// server history.
		pick(1);
		((TextView) reason.findViewById(R.id.comments)).setText("Found a better price");
		reason.findViewById(R.id.btn_submit).performClick();
		// The reason screen's result is delivered by hand because Robolectric does not return it
		// to the detail.
		shadowOf(backorder).receiveResult(cancel, Activity.RESULT_OK, shadowOf(reason).getResultIntent());
		assertEquals("Order 40012360 has been cancelled.", ok());
		waitForText(backorder, "CANCELLED");
		assertFalse(shown(backorder, R.id.cancle));
		// The cancel is recorded as the first entry of the order's history.
		assertEquals("Cancelled: Price Not Acceptable", StandInServer.str(StandInServer.list(order("40012360").get("history")).get(0), "message"));
	}

	@Test
	public void anInvoiceAskedForOnceTheSessionHasExpiredArrivesAfterSigningInAgain() throws Exception {
		signIn();
		SoDetailActivity shipped = openSo("40012345");
		waitForText(shipped, "1Z999AA10123456784");
		// Clearing the server's sessions ends the sign-in, yet the invoice must still arrive, so
		// the app has to sign in again by itself.
		server.sessions.clear();
		shipped.findViewById(R.id.showInvoices).performClick();
		assertTrue(invoice(next(shipped)).startsWith("%PDF-"));
	}

	@Test
	public void aCancelNeedsComments() throws Exception {
		CancelPopWindowActivity reason = open(CancelPopWindowActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CancelPopWindowActivity.class));
		// Submitting with no comments shows the error and leaves the form open.
		reason.findViewById(R.id.btn_submit).performClick();
		assertEquals("Comments is required", ok());
		assertFalse(reason.isFinishing());
	}
}
