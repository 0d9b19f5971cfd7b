package com.garrobex.ece.us.activity.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.tool.TempData;

import org.junit.Test;

public class CartTest extends CartAppTest {

	@Test
	public void linesAreShownChangedKeptAndRemovedWithTheBadge() throws Exception {
		cart("1001234", "2", "1009012", "3");
		MainActivity main = cartTab();
		ListView lines = list(main, R.id.cartList);
		assertTrue(allText(row(lines, "1001234")).contains("ThinkPad X1 Carbon 14in notebook"));
		assertEquals("5", text(main, R.id.cartTotalItems));
		// The total item count is the seeded quantities added together: 2 + 3 = 5.
		assertEquals("3236.50", text(main, R.id.cartRsTotal));

		row(lines, "1001234").findViewById(R.id.plus).performClick();
		// The row shows the new quantity at once, going from 2 to 3, before the server has it.
		assertEquals("3", allText(row(lines, "1001234").findViewById(R.id.qty)).trim());
		// After the switch to tab 0 the wait requires both the server line at 3 and the app's
		// summary at 3 + 3 = 6 items.
		tab(main, 0);
		// the app has the update's answer too, so that it can't redraw the old cart after the delete below
		waitFor(() -> "3".equals(serverLine("1001234").get("qty")) && "6".equals(TempData.tempCartDataFromServer.summaryInfo.totalItems));

		tab(main, 2);
		// Once 1009012 is deleted only the 3 units of 1001234 remain, both in the total and on the
		// badge in the tablebar's third cell, and no row mentions Logitech.
		row(lines, "1009012").findViewById(R.id.delete).performClick();
		waitFor(() -> serverLine("1009012") == null && row(lines, "1009012") == null);
		assertEquals("3", text(main, R.id.cartTotalItems));
		assertTrue(allText(((GridView) main.findViewById(R.id.tablebar)).getChildAt(2)).contains("3"));
		assertNull(row(lines, "Logitech"));
	}

	@Test
	public void linesAreSavedForLaterMovedBackAndRemoved() throws Exception {
		cart("1005678", "1");
		server.carts.saved(PAT).clear();
		server.carts.saved(PAT).addAll(server.carts.lines(PAT)); // saved for later before the cart's lines were added
		// cart() clears only lines and info, so the line saved above survives this reseed.
		cart("1001234", "1", "1009012", "2");
		MainActivity main = cartTab();
		ListView lines = list(main, R.id.cartList);
		row(lines, "1001234").findViewById(R.id.saveForLater).performClick();
		waitFor(() -> serverLine("1001234") == null && row(lines, "1001234") == null);
		row(lines, "1009012").findViewById(R.id.saveForLater).performClick();
		// With both lines saved the cart shows its empty view and the saved list holds 3: the
		// earlier 1005678 plus these two.
		waitFor(() -> server.carts.saved(PAT).size() == 3 && shown(main, R.id.cartNoContent));

		main.findViewById(R.id.viewSavedForLater).performClick();
		waitFor(() -> main.findViewById(R.id.list) != null);
		ListView saved = list(main, R.id.list);
		waitFor(() -> row(saved, "1001234") != null && row(saved, "1009012") != null);
		// moveToChat puts 1001234 back into the server cart and removes it from the saved list.
		row(saved, "1001234").findViewById(R.id.moveToChat).performClick();
		waitFor(() -> serverLine("1001234") != null && row(saved, "1001234") == null);
		row(saved, "1009012").findViewById(R.id.delete).performClick();
		// Deleting 1009012 from the saved list leaves only 1005678, so the size drops to 1.
		waitFor(() -> server.carts.saved(PAT).size() == 1 && row(saved, "1009012") == null);
		row(saved, "1005678").findViewById(R.id.delete).performClick();
		waitFor(() -> server.carts.saved(PAT).isEmpty() && shown(main, R.id.noContent));

		main.findViewById(R.id.shoppingCart).performClick();
		waitFor(() -> row(lines, "1001234") != null);
		// Back on the cart, only the moved line with quantity 1 remains.
		assertEquals("1", text(main, R.id.cartTotalItems));
	}

	@Test
	public void supportServicesAndAppleCareAreAddedToTheirLines() throws Exception {
		cart("1011001", "2", "1005678", "1");
		MainActivity main = cartTab();
		ListView lines = list(main, R.id.cartList);
		// The base line's lineNo is read before the add, so the new service line can be checked to
		// point at it through baseLineNo.
		String serverLineNo = (String) serverLine("1011001").get("lineNo");
		row(lines, "1011001").findViewById(R.id.addBtn).performClick();
		Intent request = started(main, SupportServicesActivity.class);
		SupportServicesActivity services = open(SupportServicesActivity.class, request);
		ListView offered = list(services, R.id.pull_to_refresh_list);
		waitFor(() -> row(offered, "1011003") != null);
		row(offered, "1011002").findViewById(R.id.addBtn).performClick();
		waitFor(services::isFinishing);
		assertEquals(serverLineNo, serverLine("1011002").get("baseLineNo"));
		// The service line takes the base line's quantity of 2.
		assertEquals("2", serverLine("1011002").get("qty"));
		handBack(main, request, services);
		assertTrue(allText(row(lines, "1011002")).contains("HPE 3-year Foundation Care next business day"));

		row(lines, "1005678").findViewById(R.id.addBtn).performClick();
		waitFor(() -> serverLine("1005679") != null && row(lines, "1005679") != null);
		assertEquals(serverLine("1005678").get("lineNo"), serverLine("1005679").get("baseLineNo"));
	}
}
