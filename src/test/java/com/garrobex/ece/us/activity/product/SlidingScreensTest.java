/*
 * Opens the sliding list screens directly, with the Intents their callers would build. It then
 * pages, filters from the panel behind the right button, quick-adds a product and opens a detail.
 * Counts are read from each screen's title, which ends in a count in brackets. found, pages and
 * addsAndOpens are shared by all the tests. The family screen searches as soon as an attribute
 * picker closes; in the other tests it is Show that runs the filters.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.vo.CategoriesVo;
import com.garrobex.ece.us.vo.ProductVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens that nothing starts (README), opened by the Intent that their siblings' callers build:
 * SubCategoryActivity, SearchSlidingActivity and SlidingActivity, with their list and left filter panel.
 */
public class SlidingScreensTest extends ProductScreens {

	/** SlidingActivity as CategoriesActivity builds ConfigMainFragmentActivity's Intent, for a whole family. */
	private static SlidingActivity computers(Activity from) throws InterruptedException {
		// Only the family is given and the keyword, category and vendor stay empty, so the list
		// covers the whole family.
		SlidingActivity computers = open(SlidingActivity.class, new Intent(from, SlidingActivity.class).putExtra("keyword", "")
				.putExtra("catId", "").putExtra("familyId", "F10").putExtra("vendorNo", "").putExtra("familDesc", "Computers"));
		// Seven items, more than the four of a first page, which paging below relies on.
		found(computers, "7 items found");
		return computers;
	}

	/** Waits for the list's title to give this count (a search replaces the list's fragment). */
	private static void found(Activity screen, String count) throws InterruptedException {
		// The title ends in the count in brackets, for example "Computers\n(7 items found)".
		waitFor(() -> text(screen, R.id.title).endsWith("(" + count + ")"));
	}

	/** Scrolls to the end of the first page, which loads the next one. */
	private static void pages(Activity screen, int all) throws InterruptedException {
		ListView list = list(screen, R.id.list_template_list);
		// A page holds four rows, and selecting row 3, the last, reaches its end.
		assertEquals(4, count(list));
		list.setSelection(3);
		waitFor(() -> count(list) == all);
	}

	/** Quick-adds the first row's product (one unit in the server's cart), then taps the row: its detail. */
	private static void addsAndOpens(Activity screen) throws InterruptedException {
		ListView list = list(screen, R.id.list_template_list);
		// The SKU is taken from the adapter's item, so the check does not rest on the row's text.
		String skuNo = ((ProductVo) adapter(list).getItem(0)).getSkuNo();
		int units = cartQty(skuNo);
		row(list, 0).findViewById(R.id.cart_button).performClick();
		waitFor(() -> "Add product to shopping cart successfully".equals(ShadowToast.getTextOfLatestToast()));
		// One tap adds exactly one unit to the server's cart.
		assertEquals(units + 1, cartQty(skuNo));
		row(list, 0).performClick();
		// The row's click starts the product detail with the same SKU.
		assertEquals(skuNo, started(screen, ProductDetailActivity.class).getStringExtra("skuno"));
	}

	@Test
	public void subCategoriesOpenTheSearchOfOne() throws Exception {
		MainActivity main = signIn();
		CategoryActivity catalog = open(CategoryActivity.class, new Intent(main, CategoryActivity.class));
		ExpandableListView families = catalog.findViewById(R.id.expandable);
		waitFor(() -> families.getExpandableListAdapter() != null);
		SubCategoryActivity computers = open(SubCategoryActivity.class, new Intent(catalog, SubCategoryActivity.class)
				.putExtra("categories", (CategoriesVo) families.getExpandableListAdapter().getGroup(0)));
		assertEquals("Computers", text(computers, R.id.title));
		ListView cats = list(computers, R.id.list_template_list);
		assertEquals("Notebooks\nTablets\nDesktops & Workstations\nServers\n", rows(cats));
		// Row 0, Notebooks, starts the category search.
		shadowOf(cats).performItemClick(0);

		SearchSlidingActivity notebooks = open(SearchSlidingActivity.class, started(computers, SearchSlidingActivity.class));
		found(notebooks, "4 items found");
		assertEquals("Notebooks\n(4 items found)", text(notebooks, R.id.title));
		// The right button shows the filter panel, which already names the family and category the
		// search came from.
		notebooks.findViewById(R.id.rightBtn).performClick();
		assertTrue(textOf(notebooks.findViewById(R.id.showSearchPage)).contains("Family\nComputers\nCategory\nNotebooks\n"));
		notebooks.findViewById(R.id.showVendLayout).performClick();
		// The vendor picker is closed with its back button, and Show then runs the search.
		choose("Lenovo", R.id.mListView).getContentView().findViewById(R.id.backBut).performClick();
		notebooks.findViewById(R.id.showBut).performClick();
		found(notebooks, "1 item found");
		assertTrue(rows(list(notebooks, R.id.list_template_list)).contains("ThinkPad X1 Carbon 14in notebook\n"));
	}

	@Test
	public void searchSlidingPagesFiltersAddsAndOpens() throws Exception {
		MainActivity main = signIn();
		// as the Search tab builds SearchMainFragmentActivity's Intent
		SearchSlidingActivity results = open(SearchSlidingActivity.class,
				new Intent(main, SearchSlidingActivity.class).putExtra("source", "").putExtra("keyword", "hp"));
		// The keyword search finds eight, so paging must bring the list from four rows to eight.
		found(results, "8 items found");
		assertEquals("\"hp\"\n(8 items found)", text(results, R.id.title));
		pages(results, 8);

		results.findViewById(R.id.rightBtn).performClick();
		// Family, warehouse and stock are all set first, and one Show applies them together.
		results.findViewById(R.id.showFamilyLayout).performClick();
		choose("Peripherals", R.id.mListView);
		results.findViewById(R.id.warehouse).performClick();
		choose("Edison", R.id.mListView);
		((CheckBox) results.findViewById(R.id.setting_instock)).setChecked(true);
		results.findViewById(R.id.showBut).performClick();
		found(results, "1 item found");
		String rows = rows(list(results, R.id.list_template_list));
		// The row shows total stock and the Edison warehouse's share of it.
		assertTrue(rows, rows.contains("E24 G5 24in monitor\n") && rows.contains("In stock: 62   Edison: 22\n"));
		addsAndOpens(results);
	}

	@Test
	public void slidingPagesFiltersAddsAndOpens() throws Exception {
		SlidingActivity computers = computers(signIn());
		assertEquals("Computers\n(7 items found)", text(computers, R.id.title));
		pages(computers, 7);

		computers.findViewById(R.id.rightBtn).performClick();
		// A top price of 1300 leaves four of the seven.
		type(computers, R.id.priceTo, "1300");
		computers.findViewById(R.id.showBut).performClick();
		found(computers, "4 items found");
		addsAndOpens(computers);
	}

	/** Unlike the other filter panels, which wait for Show, SlidingActivity's searches as an attribute's picker closes. */
	@Test
	public void slidingSearchesAsAnAttributePickerCloses() throws Exception {
		SlidingActivity computers = computers(signIn());
		computers.findViewById(R.id.rightBtn).performClick();
		((ListView) computers.findViewById(R.id.attributeList)).performItemClick(null, 1, 1);
		// There is no Show here: closing the picker starts the search by itself, and the new count
		// shows it.
		choose("8 GB", R.id.attItemListView).getContentView().findViewById(R.id.backBut).performClick();
		found(computers, "3 items found");
		// The panel lists the chosen value under its attribute's name.
		assertTrue(textOf(computers.findViewById(R.id.showSearchPage)).contains("Memory\n8 GB\n"));
	}
}
