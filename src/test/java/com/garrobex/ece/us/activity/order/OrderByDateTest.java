/*
 * Opens the orders-by-date list and the recent POs and quotes screen directly, with the extras
 * they read, and narrows the date range through the date picker. pickDay is how both tests set a
 * date: it taps the field, sets the picker to a day counted back from today and returns the text
 * the field then shows. The second test checks the two range messages.
 */
package com.garrobex.ece.us.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.OrderVo;
import com.garrobex.ece.us.vo.QuotesVo;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Orders by date, recent POs and quotes (screens that nothing in the app starts: opened with the extras they read). */
public class OrderByDateTest extends OrderTest {

	private static OrderListActivity ordersByDate() {
		return open(OrderListActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra("type", "1").putExtra("name", "Orders by Date"));
	}

	/** Taps the date field (its layout's onClick "show") and picks the day this many days ago. */
	private static String pickDay(android.app.Activity screen, int id, int daysAgo) {
		screen.findViewById(id).performClick();
		LocalDate day = LocalDate.now().minusDays(daysAgo);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so getMonthValue() is lowered by one; a negative
		// daysAgo gives a future day, and -1 is tomorrow.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the picker's callback write the date into the field before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return text(screen, id);
	}

	@Test
	public void salesOrdersByDateThenRecentPosAndQuotes() throws Exception {
		signIn();
		OrderListActivity orders = ordersByDate();
		String week = waitForText(orders, "SO#: 40012345");
		assertTrue(week, week.contains("Orders by Date") && week.contains("SO#: 40012360"));
		// The field shows the picked day as MM/dd/yyyy, two days back from today.
		assertEquals(LocalDate.now().minusDays(2).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")), pickDay(orders, R.id.startDate, 2));
		orders.findViewById(R.id.searchBut).performClick();
		// Moving the start two days back keeps SO 40012360 and must drop SO 40012345, which the
		// default list showed.
		waitFor(() -> textOf(orders.getWindow().getDecorView()).contains("SO#: 40012360")
				&& !textOf(orders.getWindow().getDecorView()).contains("SO#: 40012345"));
		ListView rows = (ListView) orders.findViewById(R.id.list_template_list);
		shadowOf(rows).performItemClick(0);
		Intent detail = next(orders);
		assertEquals(SoDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail is opened for the first row's order number.
		assertEquals(((OrderVo) rows.getAdapter().getItem(0)).getOrderNo(), detail.getStringExtra("orderNo"));

		PoQuotesActivity quotes = open(PoQuotesActivity.class, new Intent(RuntimeEnvironment.getApplication(), PoQuotesActivity.class)
				.putExtra("days", "7"));
		String recent = waitForText(quotes, "PO#: NW-Q-1001");
		assertTrue(recent, recent.contains("Recent Order/Quotes") && recent.contains("PO#: NW-2231"));
		ListView pos = (ListView) quotes.findViewById(R.id.list_template_list);
		shadowOf(pos).performItemClick(0);
		assertEquals(((QuotesVo) pos.getAdapter().getItem(0)).getCpoId(), next(quotes).getStringExtra("poID"));
	}

	@Test
	public void aRangeOfMoreThanAWeekOrEndingInTheFutureIsRefused() throws Exception {
		signIn();
		OrderListActivity orders = ordersByDate();
		waitForText(orders, "SO#: 40012360");
		// With the start nine days back the range is longer than seven days; the end is then set
		// to tomorrow to reach the second rule.
		pickDay(orders, R.id.startDate, 9);
		orders.findViewById(R.id.searchBut).performClick();
		assertEquals("The date range cannot be longer than 7 days", ok());
		pickDay(orders, R.id.endDate, -1);
		orders.findViewById(R.id.searchBut).performClick();
		assertEquals("The end date cannot be later than today", ok());
	}
}
