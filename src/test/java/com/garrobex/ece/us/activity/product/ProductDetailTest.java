/*
 * Opens product detail screens for known SKUs and checks what they show and what their buttons do
 * against the server's state. Each test signs in and reaches a ProductDetailActivity through
 * detail(). It follows the started intents with next() and open(), or reads dialogs with
 * dialogAfter(), passing the dialog seen before so a newer one is awaited. Cart and favorite
 * changes are checked on the server's records (cart lines for 100200 or 100500, favorites for
 * 5001), not only on screen. The kit and GSA test signs in through the form as a different user,
 * whose cart is account 100500.
 */
package com.garrobex.ece.us.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;
import com.garrobex.xutils3lib.api.BigPicActivity;
import com.garrobex.xutils3lib.entitys.BigPictureData;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A product's detail: pictures, price types, the cart, favorites, price details, stock, kit parts, GSA facts. */
public class ProductDetailTest extends ProductScreens {

	/** The colour at the picture's centre: the stand-in's placeholder picture is a grey-blue square there. */
	private static int centre(Bitmap bitmap) {
		// Samples the integer centre: a 200×150 bitmap is read at (100, 75).
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Native graphics mode gives decoded bitmaps real pixels, which the centre colour check below
	 * depends on.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsAProductItsPicturesAndThePriceOfAnotherPriceType() throws Exception {
		MainActivity main = signIn();
		SearchMainFragmentActivity results = results(new Intent(main, SearchMainFragmentActivity.class).putExtra("keyword", "x1 carbon"));
		// The right title label is hidden on keyword results, while the configurator list in
		// HomeTest shows it.
		assertFalse(results.findViewById(R.id.ivTitleBtnRightLabel).isShown());
		row(list(results, R.id.pullToRefreshListView), 0).performClick();
		Intent open = next(results);
		assertEquals("1001234", open.getStringExtra("skuno"));
		ProductDetailActivity detail = detail(main, "1001234");
		String text = text(detail.findViewById(R.id.detail_layout1));
		// The MFG# and SKU# lines each end in two spaces, as the detail layout renders them.
		assertTrue(text, text.startsWith("Lenovo\nThinkPad X1 Carbon 14in notebook\nMFG#: 20XW0026US  \nSKU#: 1001234  \n")
				&& text.contains("Intel Core i7, 16 GB memory"));
		assertEquals("In stock: 29", text(detail, R.id.detail_avail_text));
		assertTrue(detail.findViewById(R.id.detail_favorite_label).isShown());
		assertEquals("$1,499.00", text(detail, R.id.detail_price_1));
		assertTrue(text(detail.findViewById(R.id.detail_LinearLayout)).contains("Specifications\nScreen Size\n14 in\nMemory\n16 GB\n"));

		ViewPager pictures = detail.findViewById(R.id.viewpager);
		// Waits both for the adapter to be set and for it to hold two pictures.
		waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == 2);
		ImageView picture = (ImageView) ((ViewGroup) pictures.getChildAt(0)).getChildAt(0);
		// Checking the colour, not just the drawable type, waits until the loaded picture itself
		// is shown.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable && centre(((BitmapDrawable) picture.getDrawable()).getBitmap()) == 0xFF7A8CA5);
		((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
		Intent big = next(detail);
		assertEquals(BigPicActivity.class.getName(), big.getComponent().getClassName());
		// Index 1 of the picture list is the second picture, whose big image ends in _2.
		assertEquals(server.baseUrl + "/img/big/1001234_2.jpg",
				((BigPictureData) big.getSerializableExtra("pics")).getPictureUrls().get(1).get("url"));

		detail.findViewById(R.id.detail_type_Layout).performClick();
		Dialog types = dialogAfter(null);
		// Two price types are offered. pick(1) chooses Education Price, and the price changes from
		// $1,499.00 to $1,424.05 only after the server answers.
		assertEquals("Price Type\nReseller Price\nEducation Price\n", text(types.getWindow().getDecorView()));
		pick(1);
		waitFor(() -> text(detail, R.id.detail_price_1).equals("$1,424.05"));
		assertEquals("Education Price", text(detail, R.id.detail_type_text));
	}

	@Test
	public void addsAChosenQuantityToTheCartAndTheProductToAFavoriteList() throws Exception {
		MainActivity main = signIn();
		ProductDetailActivity detail = detail(main, "1007001");
		// Read before adding, so the check is relative: with before = 1, typing 3 must leave 4.
		int before = cartQty("1007001");
		type(detail, R.id.detail_qty_text, "3");
		detail.findViewById(R.id.detail_add_button).performClick();
		Dialog added = dialogAfter(null);
		assertEquals("Add product to shopping cart successfully", message(added));
		assertEquals(before + 3, cartQty("1007001"));
		// The cart badge must show the total qty over all of account 100200's lines, not the
		// number of lines: lines with qty 3 and 2 give "5".
		int items = 0;
		for (Object line : server.carts.lines("100200")) {
			items += Integer.parseInt(StandInServer.str(line, "qty"));
		}
		assertEquals(String.valueOf(items), text(detail, R.id.cartNo));
		added.findViewById(R.id.cancel).performClick();
		Intent cart = next(detail);
		assertEquals(MainActivity.class.getName(), cart.getComponent().getClassName());
		// The dialog's cancel button leads to MainActivity with index 2.
		assertEquals(2, cart.getIntExtra("index", 0));

		detail.findViewById(R.id.detail_favorite).performClick();
		Dialog lists = dialogAfter(added);
		ListView names = lists.findViewById(R.id.list);
		int office = 0;
		// Finds the position of the Office row by scanning the rows; the list must contain one.
		while (!text(row(names, office)).equals("Office\n")) {
			office++;
		}
		pick(office);
		Dialog confirm = dialogAfter(lists);
		confirm.findViewById(R.id.ok).performClick();
		dialogAfter(confirm);
		// Searches user 5001's favorite lists by name and checks that the Office list now holds
		// the SKU.
		for (Object list : StandInServer.list(StandInServer.map(server.state.get("favorites")).get("5001"))) {
			if (StandInServer.str(list, "name").equals("Office")) {
				assertTrue(StandInServer.list(StandInServer.map(list).get("skuNos")).contains("1007001"));
			}
		}
	}

	@Test
	public void showsPriceDetailsAndStockPerWarehouseAndAddsFromOne() throws Exception {
		MainActivity main = signIn();
		ProductDetailActivity detail = detail(main, "1001234");
		// The quantity 2 is carried into the price detail: 2 × $1,499.00 gives the extended price
		// of $2,998.00.
		type(detail, R.id.detail_qty_text, "2");
		detail.findViewById(R.id.detail_price_Layout).performClick();
		PriceDetailActivity prices = open(PriceDetailActivity.class, next(detail));
		waitFor(() -> ((TextView) prices.findViewById(R.id.priceDetail_sku)).getText().length() > 0);
		String text = text(prices.getWindow().getDecorView());
		assertTrue(text, text.contains("SKU#\n1001234\nQty\n2\nSold To\n100200 Northwind Systems\nPrice Type\nReseller Price\n")
				&& text.contains("Price\n$1,499.00\n") && text.contains("Extended price for 2: $2,998.00\n")
				&& text.contains("Special Pricing Ref#\nSPA-24017\nRebate Amt.\n50.00\n"));

		detail.findViewById(R.id.detail_avail_Layout).performClick();
		WarehouseActivity stock = open(WarehouseActivity.class, next(detail));
		ListView warehouses = list(stock, R.id.list_template_list);
		waitFor(() -> count(warehouses) == 3);
		// Fremont 25 plus Edison 4 makes the 29 shown as "In stock" on the detail screen. The
		// total row also sums the 30 incoming at Edison.
		assertTrue(text(row(warehouses, 0)).startsWith("Fremont, CA (Fremont)\n25\n0\n0\n"));
		assertTrue(text(row(warehouses, 1)).startsWith("Edison, NJ (Edison)\n4\n0\n30\n"));
		assertTrue(text(row(warehouses, 1)).contains("ETA:  01/15/2027\nQTY:  30\n"));
		assertTrue(text(row(warehouses, 2)).startsWith(" (Total)\n29\n0\n30\n"));
		// Adding from the Edison row must create a cart line for this SKU with fromLocNo "20".
		row(warehouses, 1).findViewById(R.id.avail_button).performClick();
		assertEquals("Add product(s) to shopping cart successfully", message(dialogAfter(null)));
		boolean fromEdison = false;
		for (Object line : server.carts.lines("100200")) {
			fromEdison |= StandInServer.str(line, "skuNo").equals("1001234") && StandInServer.str(line, "fromLocNo").equals("20");
		}
		assertTrue(fromEdison);
	}

	@Test
	public void theWarehousePickerHandsBackTheChosenWarehouse() throws Exception {
		MainActivity main = signIn();
		// Opened with whereFrom 2 and a current locNo of "10", the screen lists four rows, not the
		// three seen from the detail screen.
		WarehouseActivity picker = open(WarehouseActivity.class, new Intent(main, WarehouseActivity.class)
				.putExtra("skuNo", "1001234").putExtra("whereFrom", 2).putExtra("locNo", "10"));
		ListView warehouses = list(picker, R.id.list_template_list);
		waitFor(() -> count(warehouses) == 4);
		// Picking row 3 must finish with result code 1 and hand back locNo "20".
		shadowOf(warehouses).performItemClick(3);
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("20", shadowOf(picker).getResultIntent().getStringExtra("locNo"));
	}

	@Test
	public void showsKitPartsAndGsaFacts() throws Exception {
		// Signs in through the form as another user, whose cart is account 100500, not the 100200
		// used above.
		MainActivity main = open(MainActivity.class, signInThroughForm("gwen@capitolsys.example", "gwen123"));
		ProductDetailActivity kit = detail(main, "1004000");
		kit.findViewById(R.id.kitpart).performClick();
		KitProductActivity parts = open(KitProductActivity.class, next(kit));
		ListView list = parts.findViewById(R.id.list_template_list);
		assertTrue(rows(list).contains("EliteBook 840 G9 14in notebook\n") && rows(list).contains("MX Master 3 wireless mouse\n"));
		row(list, 1).findViewById(R.id.cart_button).performClick();
		waitFor(() -> "Add product to shopping cart successfully".equals(ShadowToast.getTextOfLatestToast()));
		// The first cart line must be 1009012, the kit part in row 1.
		assertEquals("1009012", StandInServer.str(server.carts.lines("100500").get(0), "skuNo"));

		ProductDetailActivity gsa = detail(main, "1001234");
		assertEquals("GSA NTE $1,389.00", text(gsa, R.id.gsaNte));
		gsa.findViewById(R.id.showGSALayout).performClick();
		GSAInfoActivity facts = open(GSAInfoActivity.class, next(gsa));
		String rows = rows((ListView) facts.findViewById(R.id.showGSAInfo));
		// Each fact is a label line followed by its value line.
		for (String fact : Arrays.asList("Contract#\nGS-35F-0119Y\n", "GSA NTE Price\n$1,389.00\n", "TAA Compliant\nYes\n")) {
			assertTrue(rows, rows.contains(fact));
		}
	}
}
