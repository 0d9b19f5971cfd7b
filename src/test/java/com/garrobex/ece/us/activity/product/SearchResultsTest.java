/*
 * Works the keyword results screen. It pages with a pull-up, sorts by price from the sort pop-up,
 * searches again from its own box, and narrows the list with the right-hand filter panel. On one
 * screen, each Show applies every filter set so far, so the totals fall step by step. A new search
 * opens a fresh screen before each group of filters.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.tool.UserData;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The search results: search again, page, sort, and the filters of the right-hand panel. */
public class SearchResultsTest extends ProductScreens {

	/**
	 * Opens the results the way the search boxes do, with an empty source next to the keyword.
	 */
	private static SearchMainFragmentActivity search(MainActivity main, String keyword) throws InterruptedException {
		return results(new Intent(main, SearchMainFragmentActivity.class).putExtra("source", "").putExtra("keyword", keyword));
	}

	private static BigDecimal price(ListView list, int row) {
		// The price text loses its dollar signs and commas before parsing, so "$1,299.00" becomes
		// 1299.00.
		return new BigDecimal(((TextView) row(list, row).findViewById(R.id.product_price1)).getText().toString().replaceAll("[$,]", ""));
	}

	/** Taps the filter panel's Show, once the list shows this total. */
	private static void show(SearchMainFragmentActivity results, String total) throws InterruptedException {
		filter(results).findViewById(R.id.showBut).performClick();
		// The exact total is awaited, since the total before Show also begins with "Total".
		waitFor(() -> total(results).equals(total));
	}

	/** Taps the entry that reads this in the pop-up list that a row of the filter panel opened. */
	@Test
	public void pagesSortsAndSearchesAgain() throws Exception {
		MainActivity main = signIn();
		SearchMainFragmentActivity results = search(main, "hp");
		ListView list = list(results, R.id.pullToRefreshListView);
		// Every non-digit is stripped from the total, so "Total: 12 Results" gives 12.
		int all = Integer.parseInt(total(results).replaceAll("\\D", ""));
		assertTrue(all > 4);
		// Only the first page, four rows, is loaded at first.
		assertEquals(4, count(list));
		((ProductListFragment) results.getSupportFragmentManager().findFragmentById(R.id.content_frame)).onPullUpToRefresh(null);
		waitFor(() -> count(list) == all);

		results.findViewById(R.id.sortByTab).performClick();
		shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list))
				.performItemClick(6);
		// Advancing the main clock by 300 ms lets delayed work posted by the sort pick run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// A new sort reloads the list from the first page, hence four rows again.
		waitFor(() -> count(list) == 4);
		assertEquals("Price", text(results, R.id.sortBy));
		for (int i = 1; i < 4; i++) {
			// Each price is at least the next one, so this price sort runs highest first.
			assertTrue(price(list, i - 1).compareTo(price(list, i)) >= 0);
		}

		type(results, R.id.searchEditText, "elitebook");
		results.findViewById(R.id.searchBtn).performClick();
		waitFor(() -> total(results).equals("Total: 2 Results"));
		// The newest keyword is first in this user's stored history.
		assertEquals("elitebook", new KeywordDao(main).getHistory("PackageUS", UserData.userInfo.getUserId()).get(0).get("keyword"));
	}

	@Test
	public void filtersByPriceStockWarehouseGsaMakerFamilyAndAttribute() throws Exception {
		// Signs in through the form with a different account before searching.
		MainActivity main = open(MainActivity.class, signInThroughForm("gwen@capitolsys.example", "gwen123"));
		SearchMainFragmentActivity results = search(main, "notebook");
		assertEquals("Total: 4 Results", total(results));
		((EditText) filter(results).findViewById(R.id.priceTo)).setText("1300");
		// A top price of 1300 drops one of the four notebooks, and each later Show keeps the
		// filters set before it.
		show(results, "Total: 3 Results");
		((CheckBox) filter(results).findViewById(R.id.setting_instock)).setChecked(true);
		show(results, "Total: 2 Results");
		filter(results).findViewById(R.id.warehouse).performClick();
		// The warehouse is picked in the pop-up list that the panel row opens, and choose taps the
		// entry that reads Edison.
		choose("Edison", R.id.mListView);
		show(results, "Total: 1 Result");
		assertTrue(rows(list(results, R.id.pullToRefreshListView)).contains("notebook and mouse bundle\n"));
		assertTrue(rows(list(results, R.id.pullToRefreshListView)).contains("In stock: 7   Edison: 2\n"));

		// A fresh search opens a new screen, so its panel starts without the filters above.
		results = search(main, "notebook");
		((CheckBox) filter(results).findViewById(R.id.setting_gsa)).setChecked(true);
		show(results, "Total: 2 Results");
		filter(results).findViewById(R.id.showVendLayout).performClick();
		choose("HP", R.id.mListView);
		show(results, "Total: 1 Result");
		assertTrue(rows(list(results, R.id.pullToRefreshListView)).contains("EliteBook 840 G9 14in notebook\n"));

		results = search(main, "hp");
		filter(results).findViewById(R.id.showFamilyLayout).performClick();
		choose("Peripherals", R.id.mListView);
		show(results, "Total: 1 Result");
		results = search(main, "notebook");
		((ListView) filter(results).findViewById(R.id.attributeList)).performItemClick(null, 1, 1);
		// Picking 16 GB under attribute row 1 and closing the picker only sets the filter; Show
		// runs it.
		choose("16 GB", R.id.attItemListView).getContentView().findViewById(R.id.backBut).performClick();
		show(results, "Total: 1 Result");
		assertTrue(rows(list(results, R.id.pullToRefreshListView)).contains("ThinkPad X1 Carbon 14in notebook\n"));
	}
}
