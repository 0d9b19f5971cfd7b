package com.garrobex.ece.us.activity.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.garrobex.ece.us.AppTest;

import java.util.Map;

import org.robolectric.annotation.Config;

import standin.StandInServer;

/** Helpers of the order screens' tests: the screens' text, taps on it and the server's orders. */
@Config(qualifiers = "h2000dp")
public abstract class OrderTest extends AppTest {

	/** The screen's text, once it shows this. */
	protected static String waitForText(Activity activity, String text) throws InterruptedException {
		try {
			waitFor(() -> textOf(activity.getWindow().getDecorView()).contains(text));
		} catch (AssertionError e) {
			// On timeout the message shows what the screen did hold.
			throw new AssertionError("No \"" + text + "\" in:\n" + textOf(activity.getWindow().getDecorView()));
		}
		return textOf(activity.getWindow().getDecorView());
	}

	/** Taps the view that shows this text (or the row that holds it). */
	protected static void tap(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		// The view holding the text may not take taps itself, so the nearest clickable ancestor is
		// tapped; with none the walk fails.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Customer 100200's PO with this cpoId, or its sales order with this orderNo, as the server holds it. */
	protected static Map<String, Object> order(String no) {
		// Each PO is matched by its cpoId before its own sales orders by orderNo; null when
		// nothing matches.
		for (Object po : StandInServer.list(StandInServer.map(server.state.get("orders")).get("100200"))) {
			if (StandInServer.str(po, "cpoId").equals(no)) {
				return StandInServer.map(po);
			}
			for (Object so : StandInServer.list(StandInServer.map(po).get("orders"))) {
				if (StandInServer.str(so, "orderNo").equals(no)) {
					return StandInServer.map(so);
				}
			}
		}
		return null;
	}
}
