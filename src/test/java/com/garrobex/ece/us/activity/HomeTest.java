/*
 * Drives the signed-in home screen: its keyword box, the suggestions as you type, the tiles, the
 * banner pager and the vendor configurator list. Each screen the app opens is checked against the
 * server's data. Each test starts with signIn() from ProductScreens. It then takes the intent the
 * app started with next() and launches it with results() or open() to check the screen it leads
 * to. Results that arrive later are checked inside waitFor with a condition, not asserted at once.
 * Cart quantities are read back from the server with cartQty, so the add-to-cart step compares
 * against the count taken before the click.
 */
package com.garrobex.ece.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.db.KeywordDao;
import com.garrobex.ece.us.activity.favorite.FavoriteActivity;
import com.garrobex.ece.us.activity.more.NewReportsListActivity;
import com.garrobex.ece.us.activity.order.SearchOrderActivity;
import com.garrobex.ece.us.activity.product.BrowsingHistoryActivity;
import com.garrobex.ece.us.activity.product.CategoriesActivity;
import com.garrobex.ece.us.activity.product.CategoryActivity;
import com.garrobex.ece.us.activity.product.ConfigMainFragmentActivity;
import com.garrobex.ece.us.activity.product.ProductScreens;
import com.garrobex.ece.us.activity.product.SearchMainFragmentActivity;
import com.garrobex.ece.us.activity.product.WeeklyPromotionsOrRecommendedActivity;
import com.garrobex.ece.us.tool.UserData;

import java.time.Duration;

import org.junit.Test;

/** The home tab: its search box, its tiles and banner, and the vendors' configurator categories. */
public class HomeTest extends ProductScreens {

	@Test
	public void searchesByKeywordFromHome() throws Exception {
		MainActivity main = signIn();
		EditText box = main.findViewById(R.id.searchWord);
		box.setText("notebook");
		// The keyboard's search action, not a button, starts the search. The keyword must also
		// appear first in the local keyword history, stored under "PackageUS" for the signed-in
		// user.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = next(main);
		assertEquals("notebook", search.getStringExtra("keyword"));
		// An empty source marks a typed search, as opposed to the "VOICE" and "BARCODE" sources
		// checked on the Search tab.
		assertEquals("", search.getStringExtra("source"));
		assertEquals("notebook", new KeywordDao(main).getHistory("PackageUS", UserData.userInfo.getUserId()).get(0).get("keyword"));

		SearchMainFragmentActivity results = results(search);
		// The total comes from the results header. The row check looks only for three titles and
		// one price, so the order of the rows is not pinned.
		assertEquals("Total: 4 Results", total(results));
		String rows = rows(list(results, R.id.pullToRefreshListView));
		assertTrue(rows, rows.contains("ThinkPad X1 Carbon 14in notebook") && rows.contains("EliteBook 840 G9 14in notebook")
				&& rows.contains("ProBook 450 G9 15.6in notebook") && rows.contains("$1,499.00"));
	}

	@Test
	public void suggestsForTheTextTypedLastOnceTypingPauses() throws Exception {
		MainActivity main = signIn();
		EditText box = main.findViewById(R.id.searchWord);
		// Unlike the Search tab's version of this test, this one touches the box with a down event
		// before typing into it.
		box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The four edits follow one another with no pause, so only the last text, "note", should
		// produce suggestions.
		for (String typed : new String[] {"n", "no", "not", "note"}) {
			box.setText(typed);
		}
		// A real sleep, then advancing the main looper by 500 ms, lets both wall-clock and posted
		// delays pass, so a delayed suggestion request for "note" can run.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView suggestions = main.findViewById(R.id.searchEngine);
		waitFor(() -> rows(suggestions).startsWith("note\nnote in Notebooks\n"));
	}

	@Test
	public void tilesAndBannerOpenTheirScreens() throws Exception {
		MainActivity main = signIn();
		GridView tiles = main.findViewById(R.id.indexGridView);
		// Tile order matters: position i in this grid must open screens[i] in the array below.
		assertEquals("Recent Orders\nCategories\nRecently Viewed\nFavorites\nWeekly Promotions\nReports\n", rows(tiles));
		Class<?>[] screens = {SearchOrderActivity.class, CategoryActivity.class, BrowsingHistoryActivity.class, FavoriteActivity.class,
				WeeklyPromotionsOrRecommendedActivity.class, NewReportsListActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// With a null view, i is passed as both position and id. Each click's started activity
			// is taken with next() and compared with the class at the same index.
			tiles.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}

		ViewPager banners = main.findViewById(R.id.viewpager);
		View first = ((ViewGroup) banners.getChildAt(0)).getChildAt(0);
		// The click is repeated inside waitFor until the started intent's webUrl begins with the
		// server's base URL, so clicks made before the banner data arrived do not fail the test.
		waitFor(() -> {
			first.performClick();
			return shadowOf(main).getNextStartedActivity().getStringExtra("webUrl").startsWith(server.baseUrl);
		});
		// A fresh click after the wait gives an intent to inspect, because the one read inside the
		// lambda has already been taken.
		first.performClick();
		Intent banner = shadowOf(main).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(server.baseUrl + "/web/solutions.jsp?name=renewSolv", banner.getStringExtra("webUrl"));
	}

	@Test
	public void vendorConfiguratorCategoriesListTheirProductsAndFilterThem() throws Exception {
		MainActivity main = signIn();
		LinearLayout vendors = main.findViewById(R.id.showConfig);
		// Exactly one vendor row, HP, is expected. It appears only after a load, so the test waits
		// on the child count.
		waitFor(() -> vendors.getChildCount() == 1);
		assertEquals("HP\n", text(vendors));
		vendors.getChildAt(0).performClick();
		CategoriesActivity categories = open(CategoriesActivity.class, next(main));
		LinearLayout families = categories.findViewById(R.id.showFamilyAndCat);
		// Computers is the family line and the two HP lines are its categories. The first
		// expandable child must open category C101 with HPNB as its first vendor number.
		assertEquals("Computers\nHP Business Notebooks\nHP Workstations\n", text(families));
		((ViewGroup) families.findViewById(R.id.showExpandableChild)).getChildAt(0).performClick();
		Intent open = next(categories);
		assertEquals("C101", open.getStringExtra("catId"));
		assertEquals("HPNB", open.getStringArrayExtra("vplNos")[0]);

		ConfigMainFragmentActivity config = open(ConfigMainFragmentActivity.class, open);
		ListView list = config.findViewById(R.id.list_template_list);
		waitFor(() -> count(list) == 3);
		assertEquals("HP Business Notebooks", text(config, R.id.searchTitle));
		// The header uses the plural "(3 items found)"; after filtering, the singular "(1 item
		// found)" is expected.
		assertEquals("(3 items found)", text(config, R.id.searchKey));
		assertTrue(config.findViewById(R.id.ivTitleBtnRightLabel).isShown());
		String rows = rows(list);
		assertTrue(rows, rows.contains("EliteBook 840 G9 14in notebook") && rows.contains("ProBook 450 G9 15.6in notebook")
				&& rows.contains("EliteBook 840 G9 notebook and mouse bundle"));

		// The count is read before the tap, so the check is relative: with before = 2, the wait
		// ends when the server reports 3, whatever earlier tests left in the cart.
		int before = cartQty("1002345");
		row(list, 0).findViewById(R.id.cart_button).performClick();
		waitFor(() -> cartQty("1002345") == before + 1);

		// Only the upper price bound is set, to 1000. Of the three items, only the ProBook must
		// remain.
		View filter = filter(config);
		((EditText) filter.findViewById(R.id.priceTo)).setText("1000");
		filter.findViewById(R.id.showBut).performClick();
		waitFor(() -> text(config, R.id.searchKey).equals("(1 item found)"));
		// The list is looked up again through the fragment now in content_frame, instead of
		// reusing the list found before the filter.
		ListView filtered = config.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView()
				.findViewById(R.id.list_template_list);
		assertTrue(rows(filtered).contains("ProBook 450 G9 15.6in notebook"));
	}
}
