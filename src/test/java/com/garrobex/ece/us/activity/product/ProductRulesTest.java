/*
 * Checks the refusals that stop a search or a cart add before it reaches the server. Each refusal
 * is shown as a dialog whose message is compared, and the screen keeps its earlier state
 * afterwards. The file also checks a SKU the server does not know, and a search made after the
 * server has dropped every session.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import org.junit.Test;

/** The rules that the search and product jobs rest on, and their error paths. */
public class ProductRulesTest extends ProductScreens {

	@Test
	public void aKeywordNeedsTwoCharacters() throws Exception {
		MainActivity main = signIn();
		tab(main, 1);
		main.findViewById(R.id.search_button).performClick();
		// The first dialog is kept and passed to the next dialogAfter call, so the second message
		// compared comes from a newer dialog.
		Dialog empty = dialogAfter(null);
		assertEquals(main.getString(R.string.inputkeyword), message(empty));
		((EditText) main.findViewById(R.id.search_eText)).setText("x");
		main.findViewById(R.id.search_button).performClick();
		assertEquals("Please ensure keyword size>=2", message(dialogAfter(empty)));
		// Neither refused keyword may start the results screen.
		assertNull(shadowOf(main).getNextStartedActivity());

		SearchMainFragmentActivity results = results(new Intent(main, SearchMainFragmentActivity.class).putExtra("keyword", "dock"));
		// " y " is three characters long yet is refused, so the length rule counts the keyword
		// without its surrounding spaces.
		type(results, R.id.searchEditText, " y ");
		results.findViewById(R.id.searchBtn).performClick();
		assertEquals("Please ensure keyword size>=2", message(dialogAfter(null)));
		// The refused search leaves the earlier "dock" list, with its one result, in place.
		assertEquals("Total: 1 Result", total(results));
	}

	@Test
	public void showWithNothingChangedKeepsTheListAndAWrongPriceRangeIsRefused() throws Exception {
		MainActivity main = signIn();
		SearchMainFragmentActivity results = results(new Intent(main, SearchMainFragmentActivity.class).putExtra("keyword", "notebook"));
		// The fragment in content_frame is kept so that the checks can tell, by identity, whether
		// Show replaced the list.
		Fragment list = results.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertTrue(results.findViewById(R.id.ivTitleBtnRightLabel).isShown());
		results.findViewById(R.id.ivTitleBtnRight).performClick();
		View filter = filter(results);
		filter.findViewById(R.id.showBut).performClick();
		// Idling the main looper runs whatever the click posted, so a replacement would already
		// have happened before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(list, results.getSupportFragmentManager().findFragmentById(R.id.content_frame));
		assertEquals("Total: 4 Results", total(results));

		((EditText) filter.findViewById(R.id.priceFrom)).setText("900");
		((EditText) filter.findViewById(R.id.priceTo)).setText("100");
		filter.findViewById(R.id.showBut).performClick();
		// A range from 900 to 100 is refused, because the maximum must be above the minimum.
		assertEquals("The max price must be higher than the min price!", message(dialogAfter(null)));
		assertSame(list, results.getSupportFragmentManager().findFragmentById(R.id.content_frame));

		((EditText) filter.findViewById(R.id.priceFrom)).setText(".");
		((EditText) filter.findViewById(R.id.priceTo)).setText(".");
		filter.findViewById(R.id.showBut).performClick();
		assertEquals("Please enter a valid price.", message(dialogAfter(null)));
		// Neither refused range replaced the list.
		assertSame(list, results.getSupportFragmentManager().findFragmentById(R.id.content_frame));
	}

	@Test
	public void aQuantityOutOfRangeIsRefusedAndAnUnknownProductReported() throws Exception {
		MainActivity main = signIn();
		ProductDetailActivity detail = detail(main, "1009012");
		int before = cartQty("1009012");
		EditText qty = detail.findViewById(R.id.detail_qty_text);
		// A quantity must lie between 1 and 10000: 0 is refused here, and 12345 is refused below.
		qty.setText("0");
		detail.findViewById(R.id.detail_add_button).performClick();
		Dialog zero = dialogAfter(null);
		assertEquals("QTY should be more than zero", message(zero));
		qty.setText("12345");
		detail.findViewById(R.id.detail_add_button).performClick();
		assertEquals("QTY should not be more than 10000", message(dialogAfter(zero)));
		// Neither refused quantity reached the server's cart.
		assertEquals(before, cartQty("1009012"));

		open(ProductDetailActivity.class, new Intent(main, ProductDetailActivity.class).putExtra("skuno", "9999999"));
		assertEquals("Product #9999999 was not found.", message(dialogAfter(null)));
	}

	@Test
	public void anExpiredSessionSignsInAgainAndTheSearchGoesOn() throws Exception {
		MainActivity main = signIn();
		// Clearing every session on the server makes the app's next request meet an expired
		// session.
		server.sessions.clear();
		SearchMainFragmentActivity results = results(new Intent(main, SearchMainFragmentActivity.class).putExtra("keyword", "dock"));
		assertEquals("Total: 1 Result", total(results));
		// The search went through after one new sign-in, which left exactly one session.
		assertEquals(1, server.sessions.size());
	}
}
