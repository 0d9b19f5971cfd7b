/*
 * Checks the email form's rules and a send after the session ended. The sales-rep form reports a
 * missing subject, then missing comments, then an invalid CC, and the count of stored sales-rep
 * mails stays the same. The feedback form, with its sessions cleared, still sends: it signs in
 * again, and the stored message keeps the CC but has no photo.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garrobex.ece.us.R;

import java.util.Map;

import org.junit.Test;

import standin.StandInServer;

public class MailRulesTest extends MoreAppTest {

	@Test
	public void formIsCheckedBeforeSending() throws Exception {
		EmailSaleRepActivity mail = open(moreTab(), R.id.more_mail, EmailSaleRepActivity.class);
		// The number of mails before is kept so the last check can prove that nothing was sent.
		int sent = StandInServer.list(server.state.get("salesRepMails")).size();
		mail.findViewById(R.id.email_submit).performClick();
		assertEquals("Subject field is required", dialogText());
		ok();
		type(mail, R.id.emailSubject, "Price");
		mail.findViewById(R.id.email_submit).performClick();
		assertEquals("Comments field is required", dialogText());
		ok();
		type(mail, R.id.emailComments, "Any discount?");
		type(mail, R.id.emailCc, "buyer@northwind");
		mail.findViewById(R.id.email_submit).performClick();
		assertEquals("CC email address is invalid", dialogText());
		assertEquals(sent, StandInServer.list(server.state.get("salesRepMails")).size());
	}

	@Test
	public void sendsWithoutPhotoAfterSigningInAgain() throws Exception {
		FeedbackActivity feedback = open(moreTab(), R.id.more_feed, FeedbackActivity.class);
		type(feedback, R.id.emailSubject, "Orders");
		type(feedback, R.id.emailComments, "Show the tracking number in the list.");
		type(feedback, R.id.emailCc, "buyer@northwind.example");
		// Clearing the sessions makes the submit meet an ended session, so the reply proves that
		// the app signed in again and resent.
		server.sessions.clear();
		feedback.findViewById(R.id.email_submit).performClick();
		ok();
		assertEquals("Thank you for your feedback.", answer());
		Map<String, Object> sent = MailTest.lastSent("feedback");
		assertEquals("Orders|buyer@northwind.example", sent.get("subject") + "|" + sent.get("cc"));
		// No photo was added, so the stored message has no photo entry.
		assertNull(sent.get("photo"));
	}
}
