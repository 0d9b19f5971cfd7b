/*
 * Sends the sales-rep e-mail from a sales order's detail and from a PO's detail, then checks the
 * message the server stored. emailFrom waits for the detail's data, taps its e-mail button and
 * opens the Intent it starts. submit fills the form, taps Submit and returns the first message
 * shown, which for valid input is the confirmation.
 */
package com.garrobex.ece.us.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.garrobex.ece.us.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** E-mail the sales rep about an order or a PO. */
public class OrderEmailTest extends OrderTest {

	/** Types the comments and cc and taps Submit; the message shown. */
	private static String submit(OrderEmailActivity mail, String comments, String cc) throws InterruptedException {
		type(mail, R.id.email_comments, comments);
		type(mail, R.id.email_cc, cc);
		mail.findViewById(R.id.email_submit).performClick();
		return ok();
	}

	private static OrderEmailActivity emailFrom(Activity detail, String button, String shownFirst) throws InterruptedException {
		// Waiting for text that the detail loads keeps the tap from landing before the order is
		// shown.
		waitForText(detail, shownFirst);
		tap(detail, button);
		return open(OrderEmailActivity.class, next(detail));
	}

	@Test
	public void theSalesRepIsMailedAboutAnOrderAndAboutAPo() throws Exception {
		signIn();
		OrderEmailActivity aboutOrder = emailFrom(SoDetailTest.openSo("40012345"), "Email Sales about this order", "INVOICED");
		String form = textOf(aboutOrder.getWindow().getDecorView());
		assertTrue(form, form.contains("Email SO") && form.contains("pat@northwind.example") && form.contains("robin.reyes@distributor.example"));
		assertEquals("Send email now?", submit(aboutOrder, "When does it arrive?", "ap@northwind.example"));
		// A second ok() yields the result message, and after it the comments field must be empty.
		assertEquals("Your e-mail about order 40012345 has been sent to Robin Reyes.", ok());
		assertEquals("", text(aboutOrder, R.id.email_comments));
		List<Object> mails = StandInServer.list(server.state.get("orderMails"));
		// The newest mail is the last entry in orderMails.
		Map<String, Object> mail = StandInServer.map(mails.get(mails.size() - 1));
		assertEquals("About order 40012345", mail.get("subject"));
		assertEquals("ap@northwind.example", mail.get("cc"));
		assertEquals("robin.reyes@distributor.example", mail.get("to"));

		OrderEmailActivity aboutPo = emailFrom(PoDetailTest.openPo("7003"), "Email Sales Rep about this PO", "NW-2231");
		assertEquals("Email PO", text(aboutPo, R.id.title));
		submit(aboutPo, "Please split the shipment.", "");
		assertEquals("Your e-mail about PO NW-2231 has been sent to Robin Reyes.", ok());
		assertEquals("Please split the shipment.", StandInServer.str(mails.get(mails.size() - 1), "comments"));
	}

	@Test
	public void commentsAreRequiredAndTheCcMustBeAnAddress() throws Exception {
		signIn();
		OrderEmailActivity mail = open(OrderEmailActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderEmailActivity.class)
				.putExtra("whereFrom", 2).putExtra("cpoID", "7003"));
		int sent = StandInServer.list(server.state.get("orderMails")).size();
		// A single space counts as no comments, and a cc that is not an address is refused; the
		// number of stored mails must stay the same.
		assertEquals("Comments field is required", submit(mail, " ", ""));
		assertEquals("Cc email is invalid", submit(mail, "Any news?", "accounts payable"));
		assertEquals(sent, StandInServer.list(server.state.get("orderMails")).size());
	}
}
