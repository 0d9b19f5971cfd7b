/*
 * Drives the product list screens against the test server after signing in. The Home tiles open
 * the catalogue, promotions and browsing history, and each screen is opened from the Intent that
 * the screen before it started. Rows are built through the list's adapter, so their click
 * listeners work and their text reads one visible line per TextView. Quick adds are checked by the
 * server's cart count for a SKU before and after the tap. The history list relies on the product
 * detail opened earlier in the same test.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The catalogue, quick adds from the lists, promotions, recommended, related and recently viewed products. */
public class ProductListsTest extends ProductScreens {

	@Test
	public void browsesFamiliesAndTheirCategories() throws Exception {
		MainActivity main = signIn();
		((GridView) main.findViewById(R.id.indexGridView)).performItemClick(null, 1, 1);
		CategoryActivity catalog = open(CategoryActivity.class, next(main));
		ExpandableListView families = catalog.findViewById(R.id.expandable);
		// The adapter is set only once the families have loaded, so the rows are read after this.
		waitFor(() -> families.getExpandableListAdapter() != null);
		assertEquals("Product Catalog", text(catalog, R.id.title));
		// rows ends every visible line with a newline, so three collapsed families read as three
		// lines.
		assertEquals("Computers\nPeripherals\nServices\n", rows(families));
		families.expandGroup(0);
		// Expanding group 0 puts its children right after it in the flat list: position 0 is
		// Computers and position 1 is Notebooks.
		assertTrue(rows(families).startsWith("Computers\nNotebooks\nTablets\n"));
		// Flat position 1, the first child, starts the search for that category with both the
		// category id and its family id.
		families.performItemClick(row(families, 1), 1, 1);
		Intent search = next(catalog);
		assertEquals("C101", search.getStringExtra("catId"));
		assertEquals("F10", search.getStringExtra("familyId"));

		SearchMainFragmentActivity results = results(search);
		assertEquals("Total: 4 Results", total(results));
		assertEquals(View.VISIBLE, results.findViewById(R.id.middleTitleViews).getVisibility());
		assertEquals("Notebooks", text(results, R.id.searchTitle));
	}

	@Test
	public void quickAddsOneUnitFromTheLists() throws Exception {
		MainActivity main = signIn();
		SearchMainFragmentActivity results = results(new Intent(main, SearchMainFragmentActivity.class).putExtra("keyword", "dock"));
		int docks = cartQty("1007001");
		row(list(results, R.id.pullToRefreshListView), 0).findViewById(R.id.cart_button).performClick();
		// The success toast shows that the add came back, and only then is the server's cart
		// compared.
		waitFor(() -> "Add product to shopping cart successfully".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(docks + 1, cartQty("1007001"));

		WeeklyPromotionsOrRecommendedActivity promotions = open(WeeklyPromotionsOrRecommendedActivity.class,
				new Intent(main, WeeklyPromotionsOrRecommendedActivity.class).putExtra("name", 1));
		ListView list = promotions.findViewById(R.id.list_template_list);
		waitFor(() -> count(list) > 0);
		int ipads = cartQty("1005678");
		row(list, 0).findViewById(R.id.cart_button).performClick();
		// The earlier add left the same success toast, so waiting on the toast would pass at once;
		// the test waits on the cart count instead.
		waitFor(() -> cartQty("1005678") == ipads + 1);
	}

	@Test
	public void listsPromotionsRecommendedRelatedAndRecentlyViewedProducts() throws Exception {
		MainActivity main = signIn();
		GridView tiles = main.findViewById(R.id.indexGridView);
		tiles.performItemClick(null, 4, 4);
		WeeklyPromotionsOrRecommendedActivity promotions = open(WeeklyPromotionsOrRecommendedActivity.class, next(main));
		ListView list = promotions.findViewById(R.id.list_template_list);
		// The wait is on exactly two rows, which the description line then confirms as "Total 2".
		waitFor(() -> count(list) == 2);
		assertEquals("Weekly Promotions", text(promotions, R.id.title));
		assertEquals("Total 2", text(promotions, R.id.tv_description));
		String rows = rows(list);
		assertTrue(rows, rows.contains("iPad 10.2in Wi-Fi 64GB\n") && rows.contains("Save $20.00 until 03/31/2027\n")
				&& rows.contains("ProBook 450 G9 15.6in notebook\n"));

		// the recommended products, as Home's Marketing tile would open them
		WeeklyPromotionsOrRecommendedActivity recommended = open(WeeklyPromotionsOrRecommendedActivity.class,
				new Intent(main, WeeklyPromotionsOrRecommendedActivity.class).putExtra("name", 2));
		ListView picks = recommended.findViewById(R.id.list_template_list);
		waitFor(() -> count(picks) == 2);
		assertEquals("Recommended Products", text(recommended, R.id.title));
		assertTrue(rows(picks).contains("MX Master 3 wireless mouse\n") && rows(picks).contains("EliteBook 840 G9 14in notebook\n"));

		// Opening this detail also makes it the one product that the history list shows at the
		// end.
		ProductDetailActivity detail = detail(main, "1001234");
		ListView types = detail.findViewById(R.id.detail_relate_list);
		assertEquals("Accessories\nWarranties\n", rows(types));
		// Row 0 of the related types is Accessories, and the click starts the related-products
		// list for it.
		shadowOf(types).performItemClick(0);
		WeeklyPromotionsOrRecommendedActivity related = open(WeeklyPromotionsOrRecommendedActivity.class, next(detail));
		ListView accessories = related.findViewById(R.id.list_template_list);
		waitFor(() -> count(accessories) == 2);
		assertEquals("Accessories", text(related, R.id.title));
		assertEquals("Related to MFG# 20XW0026US", text(related, R.id.tv_description));
		assertTrue(rows(accessories).startsWith("Lenovo\nThinkPad Universal USB-C Dock\n"));
		// A row made by the adapter carries its own click listener, so clicking it starts that
		// product's detail with its SKU.
		row(accessories, 0).performClick();
		assertEquals("1007001", next(related).getStringExtra("skuno"));

		// Tile 2 of the same Home grid opens the history, and main is still the activity that
		// starts it.
		tiles.performItemClick(null, 2, 2);
		BrowsingHistoryActivity viewed = open(BrowsingHistoryActivity.class, next(main));
		ListView history = viewed.findViewById(R.id.list_template_list);
		// Only the product opened above has been viewed in this test, hence one row.
		waitFor(() -> count(history) == 1);
		assertEquals("Recently Viewed Products", text(viewed, R.id.title));
		assertTrue(rows(history).contains("ThinkPad X1 Carbon 14in notebook\n"));
		shadowOf(history).performItemClick(0);
		assertEquals("1001234", next(viewed).getStringExtra("skuno"));
	}
}
