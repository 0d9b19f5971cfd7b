/*
 * Starts from the order search that the home grid's first tile opens, then changes the criteria
 * through OrderActivity and feeds them back. The criteria screen is a separate activity, so each
 * round opens it from the Intent the search started, saves it, and hands its result to the search
 * with searchAgain. tab reaches a criteria fragment's view by tag once pending fragment
 * transactions have run. The second test checks the criteria rules without signing in.
 */
package com.garrobex.ece.us.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.tool.myui.SearchBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The recent orders, an order found by number, orders found by date and status. */
public class SearchOrderTest extends OrderTest {

	private static View tab(OrderActivity criteria, String tag) {
		// Without this, the fragment added by the tap may not exist yet and findFragmentByTag
		// would return null.
		criteria.getSupportFragmentManager().executePendingTransactions();
		return criteria.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Saves the criteria screen and hands its result to the search, which searches again. */
	private static String searchAgain(SearchOrderActivity search, Intent criteria, OrderActivity screen, String total) throws Exception {
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Robolectric does not return the result by itself, so the saved criteria are delivered
		// against the Intent that opened the criteria screen.
		shadowOf(search).receiveResult(criteria, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
		return waitForText(search, total);
	}

	@Test
	public void recentOrdersThenAnOrderByItsInvoiceNumberThenQuotationsByDate() throws Exception {
		MainActivity main = signIn();
		((GridView) main.findViewById(R.id.indexGridView)).performItemClick(null, 0, 0);
		SearchOrderActivity search = open(SearchOrderActivity.class, next(main));
		String recent = waitForText(search, "PO#: NW-2231");
		// The "\n" after a number pins which status line comes right after that order in the shown
		// text.
		assertTrue(recent, recent.contains("Recent Orders") && recent.contains("PO#: NW-Q-1001\n") && recent.contains("SO#: 40012345\nINVOICED")
				&& recent.contains("PO#: NW-EU-1002") && recent.contains("SO#: 40012360\nBACKORDER") && recent.contains("PO#: NW-2245"));

		search.findViewById(R.id.rightInHeaderView).performClick();
		Intent byNumber = next(search);
		OrderActivity criteria = open(OrderActivity.class, byNumber);
		criteria.findViewById(R.id.quickSearch).performClick();
		View quick = tab(criteria, "QuickSearchOrderFragment");
		quick.findViewById(R.id.searchBy).performClick();
		// pick(1) must select the invoice-number option, as the label read next confirms.
		pick(1);
		assertEquals("Acme Order or Invoice #", ((TextView) quick.findViewById(R.id.searchByValue)).getText().toString());
		((SearchBar) quick.findViewById(R.id.searchBar)).setKeyword("90055501");
		quick.findViewById(R.id.saveSearch).performClick();
		String found = searchAgain(search, byNumber, criteria, "Total: 1 items");
		assertTrue(found, found.contains("PO#: NW-2231") && found.contains("SO#: 40012345") && !found.contains("NW-Q-1001"));

		search.findViewById(R.id.rightInHeaderView).performClick();
		Intent byDate = next(search);
		criteria = open(OrderActivity.class, byDate);
		criteria.findViewById(R.id.advanceSearch).performClick();
		View advanced = tab(criteria, "AdvanceSearchOrderFragment");
		((CheckBox) advanced.findViewById(R.id.salesOrder)).setChecked(false);
		advanced.findViewById(R.id.saveSearch).performClick();
		String quotes = searchAgain(search, byDate, criteria, "PO#: NW-Q-1001");
		assertFalse(quotes, quotes.contains("NW-2231") || quotes.contains("NW-EU-1002") || quotes.contains("NW-2245"));
	}

	@Test
	public void criteriaNeedAKeywordOrBothDatesInOrder() throws Exception {
		OrderActivity criteria = open(OrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
		// No tab is tapped first, so the advanced fragment is the one shown when the screen opens.
		View advanced = tab(criteria, "AdvanceSearchOrderFragment");
		advanced.findViewById(R.id.saveSearch).performClick();
		assertEquals("Start Date is Required!", ok());
		((TextView) advanced.findViewById(R.id.startDate)).setText("03/10/2025");
		((TextView) advanced.findViewById(R.id.endDate)).setText("03/01/2025");
		advanced.findViewById(R.id.saveSearch).performClick();
		assertEquals("End Date should be later than Start Date!", ok());

		criteria.findViewById(R.id.quickSearch).performClick();
		tab(criteria, "QuickSearchOrderFragment").findViewById(R.id.saveSearch).performClick();
		assertEquals("Please enter the search words", ShadowToast.getTextOfLatestToast());
		// A refused quick search leaves the criteria screen open.
		assertFalse(criteria.isFinishing());
	}
}
