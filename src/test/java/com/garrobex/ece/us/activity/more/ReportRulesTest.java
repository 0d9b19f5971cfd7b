/*
 * Runs the report detail screen through its refusals. The Done checks run in a fixed order: start
 * date, end date, frequency, then date order. A row without rights offers no actions. A server
 * conflict or a cancel by the user leaves the screen open. After every server session is dropped,
 * the list still reloads.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.garrobex.ece.us.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class ReportRulesTest extends MoreAppTest {

	/** Taps Done; the warning that the screen shows, closed. */
	static String done(Activity detail) throws InterruptedException {
		// The warning is read before ok() closes it, so the next check starts with no dialog open.
		detail.findViewById(R.id.done).performClick();
		String warning = dialogText();
		ok();
		return warning;
	}

	@Test
	public void detailChecksDatesAndFrequencyAndRightsBeforeSending() throws Exception {
		NewReportsListActivity list = ReportTest.reports();
		ReportDetailActivity detail = ReportTest.openRow(list, R.id.checkedLayout, "#103");
		assertEquals("Start date is required", done(detail));
		ReportTest.pickDay(detail, R.id.showStartDate, 0);
		assertEquals("End Date is required", done(detail));
		ReportTest.pickDay(detail, R.id.showEndDate, 0);
		assertEquals("Frequency is required", done(detail));
		ReportTest.pickFrequency(detail, 0);
		// Start and end both kept the default day (offset 0), so the dates are equal and the
		// date-order check refuses them.
		assertEquals("End date is not later than start date", done(detail));

		detail = ReportTest.openRow(list, R.id.uncheckedLayout, "#101");
		assertEquals("Start date is not later than current date", done(detail));
		detail = ReportTest.openRow(list, R.id.noRightsLayout, "#104");
		// The no-rights row #104 opens a screen showing neither Done nor cancel, and none of the
		// refused attempts stored a #103 subscription.
		assertFalse(shown(detail, R.id.done) || shown(detail, R.id.cancelReport));
		assertNull(ReportTest.subscription("103"));
	}

	@Test
	public void refusedOrCancelledRequestKeepsTheScreenAndAnExpiredSessionSignsInAgain() throws Exception {
		NewReportsListActivity list = ReportTest.reports();
		ReportDetailActivity detail = ReportTest.openRow(list, R.id.checkedLayout, "#103");
		ReportTest.pickDay(detail, R.id.showStartDate, 1);
		ReportTest.pickDay(detail, R.id.showEndDate, 2);
		ReportTest.pickFrequency(detail, 0);
		// meanwhile the report is subscribed to from another device
		StandInServer.list(StandInServer.map(server.state.get("reportSubscriptions")).get("100200"))
				.add(StandInServer.object("subNo", "5599", "reportNo", "103", "frequency", "W", "startDate", "01/01/2026", "endDate", "12/31/2027"));
		detail.findViewById(R.id.done).performClick();
		// The server refuses the edit because of the #103 entry added just above under key 100200,
		// and the screen stays open.
		assertEquals("You already subscribe to the report #103 Open Invoices.", answer());
		ok();
		assertFalse(detail.isFinishing());
		StandInServer.list(StandInServer.map(server.state.get("reportSubscriptions")).get("100200")).remove(ReportTest.subscription("103"));

		// a slow network: the answer comes after the user has cancelled
		CountDownLatch slow = new CountDownLatch(1);
		String editReport = StandInServer.MOBILE + "report.do?method=editReport";
		// put returns the previous handler, kept for restoring. The replacement blocks on the
		// latch for up to 15 seconds, so the request is still pending when the progress dialog's
		// button cancels it.
		StandInServer.Endpoint endpoint = server.endpoints.put(editReport, call -> {
			slow.await(15, TimeUnit.SECONDS);
			return null;
		});
		detail.findViewById(R.id.done).performClick();
		((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		slow.countDown();
		// Releasing the latch lets the blocked handler return. Restoring the endpoint gives later
		// calls the normal handler again.
		server.endpoints.put(editReport, endpoint);
		assertEquals("The request was cancelled.", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing() || shadowOf(detail).getResultCode() == Activity.RESULT_OK);

		// With every session gone, the reload that the handed-back RESULT_OK starts has no valid
		// session. The list filling its sections shows it signed in again.
		server.sessions.clear();
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> textOf(list.findViewById(R.id.noRightsLayout)).contains("#104"));
		assertTrue(textOf(list.findViewById(R.id.uncheckedLayout)).contains("#101--Open Orders"));
	}
}
