/*
 * Reaches the report list from the home grid, opens report rows as detail screens started for a
 * result, fills their date and frequency pickers, and reads back what the server stored. The test
 * subscribes #102 monthly, then hands the result back to the list so it reloads. It then changes
 * #102 to weekly and finally cancels it, checking the server's subscription list after each step.
 * ReportRulesTest builds on the same helpers.
 */
package com.garrobex.ece.us.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

public class ReportTest extends MoreAppTest {

	/** Signs in as Pat and taps Reports, the last tile of the home screen; the list once loaded. */
	static NewReportsListActivity reports() throws InterruptedException {
		MainActivity main = signIn();
		GridView home = main.findViewById(R.id.indexGridView);
		home.performItemClick(null, home.getAdapter().getCount() - 1, 0);
		NewReportsListActivity list = open(NewReportsListActivity.class, shadowOf(main).getNextStartedActivity());
		// An empty no-rights section means the list has not loaded yet, so its first child is
		// taken as the end of loading.
		waitFor(() -> ((ViewGroup) list.findViewById(R.id.noRightsLayout)).getChildCount() > 0);
		return list;
	}

	/** Taps the row of the report in the section; the detail screen that it opens for a result. */
	static ReportDetailActivity openRow(NewReportsListActivity list, int section, String report) {
		((View) find(list.findViewById(section), report).getParent()).performClick();
		// The found view holds the row's text and its parent is the clickable row. The list must
		// start the detail for a result with request code 10, which is what later lets
		// receiveResult feed a result back.
		ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(10, next.requestCode);
		return open(ReportDetailActivity.class, next.intent);
	}

	/** Opens the date slider of the row, moves the day by the slot tapped (-2 to 2) and taps OK. */
	static void pickDay(Activity detail, int row, int days) {
		detail.findViewById(row).performClick();
		// The slider is the first view of the dialog's content, and the day row is the second
		// child of its second child.
		ViewGroup slider = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup dayRow = (ViewGroup) ((ViewGroup) slider.getChildAt(1)).getChildAt(1);
		if (days != 0) {
			// The day row has five slots with the current day at index 2, so an offset maps to
			// slot 2 + days. For example, 2 taps slot 4, -2 taps slot 0, and 0 taps nothing.
			dayRow.getChildAt(2 + days).performClick();
		}
		find(slider, "OK").performClick();
	}

	static void pickFrequency(Activity detail, int position) {
		detail.findViewById(R.id.frequencyRow).performClick();
		pick(position);
	}

	static Map<String, Object> subscription(String reportNo) {
		// Returns the entry under key 100200 whose reportNo matches, or null once the subscription
		// is cancelled.
		return entry(StandInServer.map(server.state.get("reportSubscriptions")).get("100200"), "reportNo", reportNo);
	}

	@Test
	public void subscribesToAReportChangesItAndUnsubscribes() throws Exception {
		NewReportsListActivity list = reports();
		assertTrue(textOf(list.findViewById(R.id.uncheckedLayout)).contains("#101--Open Orders"));
		assertTrue(textOf(list.findViewById(R.id.checkedLayout)).contains("#102--Backorders\n#103--Open Invoices"));
		assertTrue(textOf(list.findViewById(R.id.noRightsLayout)).contains("#104--GSA Schedule Sales"));

		ReportDetailActivity detail = openRow(list, R.id.checkedLayout, "#102");
		assertTrue(textOf(detail.getWindow().getDecorView()).contains("#102--Backorders\nLines on backorder"));
		pickDay(detail, R.id.showStartDate, 0);
		pickDay(detail, R.id.showEndDate, 2);
		// Position 1 shows as Monthly and is stored as M, while position 0, used further down, is
		// stored as W and answered with Every Monday.
		pickFrequency(detail, 1);
		assertEquals("Monthly", textOf(detail.findViewById(R.id.frequencyText)).trim());
		detail.findViewById(R.id.done).performClick();
		assertTrue(answer(), dialogText().matches("You receive the report #102 Backorders from .* to .*: On the 1st of each month."));
		ok();
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertTrue(detail.isFinishing());
		assertEquals("M", subscription("102").get("frequency"));

		// The finished detail's result is handed to the list by hand. The reload it starts shows
		// #102 in the unchecked section.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> textOf(list.findViewById(R.id.uncheckedLayout)).contains("#102--Backorders"));
		detail = openRow(list, R.id.uncheckedLayout, "#102");
		pickFrequency(detail, 0);
		detail.findViewById(R.id.done).performClick();
		assertTrue(answer(), dialogText().endsWith(": Every Monday."));
		ok();
		assertEquals("W", subscription("102").get("frequency"));
		detail = openRow(list, R.id.uncheckedLayout, "#102");
		detail.findViewById(R.id.cancelReport).performClick();
		assertEquals("You no longer receive the report #102 Backorders.", answer());
		assertNull(subscription("102"));
	}
}
