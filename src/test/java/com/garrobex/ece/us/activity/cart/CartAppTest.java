package com.garrobex.ece.us.activity.cart;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import java.util.Map;

import standin.StandInServer;

/** Helpers of the cart and checkout tests: Pat's cart on the server, the Cart tab, the checkout, rows picked. */
public abstract class CartAppTest extends AppTest {
	/**
	 * Pat's customer number, which keys the server's carts, customers and orders.
	 */
	static final String PAT = "100200";

	/** Puts Pat's cart on the server as skuNo, qty pairs, with no end customer and no PO begun. */
	static void cart(String... skuQty) {
		// Lines and info are both cleared so nothing from another test is left behind, such as an
		// end customer or a PO in progress. Saved-for-later lines are kept.
		server.carts.lines(PAT).clear();
		server.carts.info(PAT).clear();
		// Arguments come in pairs. An odd count throws ArrayIndexOutOfBoundsException on the last
		// skuNo.
		for (int i = 0; i < skuQty.length; i += 2) {
			server.carts.addLine(PAT, skuQty[i], Integer.parseInt(skuQty[i + 1]), "0", "0");
		}
	}

	/** Pat's cart line of the product on the server, or null. */
	static Map<String, Object> serverLine(String skuNo) {
		return entry(server.carts.lines(PAT), "skuNo", skuNo);
	}

	/** Signs in as Pat and taps the Cart tab; waits for the cart page to show its lines. */
	static MainActivity cartTab() throws InterruptedException {
		MainActivity main = signIn();
		tab(main, 2);
		waitFor(() -> shown(main, R.id.cartContent));
		return main;
	}

	/** Taps Checkout on the cart page; the PO form that it opens. */
	static SubmitPoActivity checkout(MainActivity main) throws InterruptedException {
		main.findViewById(R.id.checkout).performClick();
		// Checkout starts the PO form only after the server answers, so this waits for the start.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return open(SubmitPoActivity.class, started(main, SubmitPoActivity.class));
	}

	/** Pat's PO being filled, as the server keeps it. */
	static Map<String, Object> serverPo() {
		return StandInServer.map(server.carts.info(PAT).get("po"));
	}

	/** Taps the list's row that has the text, as the list's own item click. */
	static void pick(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView builds every row afresh, so rows that are not on screen are found
			// too. The position is passed as the row id.
			View view = list.getAdapter().getView(i, null, list);
			if (allText(view).contains(text)) {
				list.performItemClick(view, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails loudly when no row holds the text, instead of letting the test go on with nothing
		// picked.
		throw new AssertionError("no row " + text);
	}
}
