/*
 * Seeds the server's Office list with two SKUs and opens it from the favorite lists. The test then
 * sends one product to the cart, moves the other to Notebooks, and deletes the first, which leaves
 * the list empty. Each action goes through choose(), which long-presses a product row and taps a
 * button on the pop-up, and the dialog that follows is read with dialogAfter. After every step the
 * server state is checked, so the screen and the stored data are shown to agree.
 */
package com.garrobex.ece.us.activity.favorite;

import static com.garrobex.ece.us.activity.favorite.FavoriteFoldersTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.ece.us.vo.ProductVo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The products of a favorite list, to the cart, to another list, out of the list. */
public class FavoriteProductsTest extends AppTest {

	/** Pat's list of this name on the server. */
	private static Map<String, Object> folder(String name) {
		// entry() returns the folder map under account 5001 whose name field equals the argument;
		// the map is the live server object, so changes made through it are seen by the app.
		return entry(StandInServer.map(server.state.get("favorites")).get("5001"), "name", name);
	}

	/** Long-presses the product's row and taps one of the pop-up's buttons; the pop-up. */
	private static Dialog choose(FavoriteProductsActivity activity, String skuNo, int button) throws InterruptedException {
		ListView list = activity.findViewById(R.id.list_template_list);
		int row = 0;
		// Scans until the SKU matches; a SKU that is not in the list runs past the end and getItem
		// throws.
		while (!((ProductVo) list.getAdapter().getItem(row)).getSkuNo().equals(skuNo)) {
			row++;
		}
		Dialog before = ShadowDialog.getLatestDialog();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
		// Buttons on the pop-up open a further dialog, which callers get with dialogAfter(popUp).
		Dialog popUp = dialogAfter(before);
		popUp.findViewById(button).performClick();
		return popUp;
	}

	@Test
	public void aListsProductsGoToTheCartToAnotherListAndOut() throws Exception {
		// A mutable ArrayList is stored because later steps remove from it and compare it; the
		// list from Arrays.asList alone is fixed-size.
		folder("Office").put("skuNos", new ArrayList<>(Arrays.asList("1009012", "1005678")));
		// Taking 1005678 out of Notebooks first means the later contains check proves that the
		// move itself added it.
		StandInServer.list(folder("Notebooks").get("skuNos")).remove("1005678");
		MainActivity main = signIn();
		FavoriteActivity lists = open(FavoriteActivity.class, new Intent(main, FavoriteActivity.class));
		ListView folders = list(lists, R.id.list_template_list);
		waitFor(() -> position(folders, "Office") > 0);
		folders.performItemClick(null, position(folders, "Office"), 0);
		Intent open = shadowOf(lists).getNextStartedActivity();
		FavoriteProductsActivity activity = open(FavoriteProductsActivity.class, open);
		ListView list = activity.findViewById(R.id.list_template_list);
		// The adapter may stay null until the first load finishes, so it is checked before
		// getCount.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Office", text(activity, R.id.title));
		String text = textOf(list);
		assertTrue(text, text.contains("MX Master 3 wireless mouse") && text.contains("iPad 10.2in Wi-Fi 64GB"));

		// The quantity is read first so the check is relative: the add must raise it by exactly
		// one, whatever the cart held.
		int before = cartQty("1009012");
		Dialog added = dialogAfter(choose(activity, "1009012", R.id.toAdd));
		assertEquals("Add product to shopping cart successfully", message(added));
		assertEquals(before + 1, cartQty("1009012"));
		// Cancel on the success dialog starts MainActivity with index 2.
		added.findViewById(R.id.cancel).performClick();
		Intent cart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(2, cart.getIntExtra("index", 0));

		Dialog folderChoice = dialogAfter(choose(activity, "1005678", R.id.toMove));
		ListView names = folderChoice.findViewById(R.id.list);
		// The position in the folder chooser comes from the names extra passed to this screen, so
		// the test does not fix the order itself.
		names.performItemClick(null, Arrays.asList(open.getStringArrayExtra("names")).indexOf("Notebooks"), 0);
		// Advances the main looper by 300 ms so that work posted with a delay runs before the
		// confirm dialog is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Dialog confirm = dialogAfter(folderChoice);
		assertEquals(activity.getString(R.string.alertMoveFavirite), message(confirm));
		confirm.findViewById(R.id.ok).performClick();
		Dialog moved = dialogAfter(confirm);
		assertEquals(activity.getString(R.string.moveFavoriteSuccess), message(moved));
		assertTrue(StandInServer.list(folder("Notebooks").get("skuNos")).contains("1005678"));
		assertFalse(StandInServer.list(folder("Office").get("skuNos")).contains("1005678"));
		// The moved product leaves the shown list at once, leaving only 1009012.
		assertEquals(1, list.getAdapter().getCount());

		Dialog removed = dialogAfter(choose(activity, "1009012", R.id.toDelete));
		assertEquals("The product was removed from your favorite list Office.", message(removed));
		// The stored list becomes empty but stays present.
		assertEquals(new ArrayList<>(), folder("Office").get("skuNos"));
		// With no rows left, the empty-list message is shown.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataMsg).getVisibility());
		assertEquals(0, list.getCount());
	}
}
