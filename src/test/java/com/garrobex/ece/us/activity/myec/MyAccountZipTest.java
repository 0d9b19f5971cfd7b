/*
 * Drives SearchZipCodeActivity. For the US, a state alone lists zip prefixes, which narrow to full
 * zips, and the chosen zip fills city, state and zip on the card form. For another country, the
 * states arrive from the server. An empty search is refused with a dialog, and an unknown city
 * with a toast.
 */
package com.garrobex.ece.us.activity.myec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garrobex.ece.us.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyAccountZipTest extends MyAccountAppTest {

	/** Taps the row with the text in the app's list dialog (Utilities.showListDialog). */
	private static void pick(String text) {
		// Clicks each item equal to the text, then lets the main looper run for 400 ms so the
		// choice is applied.
		ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			if (text.equals(choices.getAdapter().getItem(i))) {
				choices.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void stateNarrowsToCitiesThenZipsAndTheChosenOneFillsTheForm() throws Exception {
		signIn();
		MakeCreditCardActivity form = Robolectric.buildActivity(MakeCreditCardActivity.class, new Intent().putExtra("cardType", "")).setup().get();
		Intent request = tap(form, R.id.addressMoreView, SearchZipCodeActivity.class);
		// The card form asks for US zips.
		assertEquals("US", request.getStringExtra("CountryCode"));
		SearchZipCodeActivity search = open(SearchZipCodeActivity.class, request);
		search.findViewById(R.id.stateView).performClick();
		pick("California");
		search.findViewById(R.id.btn_search).performClick();
		ListView list = search.findViewById(R.id.list);
		// With only a state chosen, the rows are prefixes such as 946** and 9453*.
		waitFor(() -> row(list, "946**") != null);
		assertNotNull(row(list, "9453*"));

		// Tapping 946** replaces the list with full zips of that prefix, so the 9453 rows vanish,
		// and fills the city field with Oakland.
		row(list, "946**").performClick();
		waitFor(() -> row(list, "94610") != null);
		assertNull(row(list, "9453"));
		assertEquals("Oakland", text(search, R.id.city));
		row(list, "94610").performClick();
		handBack(form, request, search);
		assertEquals("Oakland", text(form, R.id.city));
		assertEquals("California", text(form, R.id.state));
		assertEquals("94610", text(form, R.id.zipCode));
	}

	@Test
	public void statesOfAnotherCountryComeFromTheServer() throws Exception {
		signIn();
		SearchZipCodeActivity search = Robolectric.buildActivity(SearchZipCodeActivity.class,
				new Intent().putExtra("CountryCode", "MX")).setup().get();
		search.findViewById(R.id.btn_search).performClick();
		assertEquals(search.getString(R.string.no_search_words), dialogText());
		// the state list opens once the server's states are in
		waitFor(() -> {
			// The tap is repeated on each attempt, because an earlier tap opens no list dialog.
			search.findViewById(R.id.stateView).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.list) != null;
		});
		pick("Jalisco");
		search.findViewById(R.id.btn_search).performClick();
		ListView list = search.findViewById(R.id.list);
		waitFor(() -> row(list, "Guadalajara") != null);

		type(search, R.id.city, "Nowhere");
		search.findViewById(R.id.btn_search).performClick();
		// An unknown city is answered with a toast rather than a dialog.
		waitFor(() -> "Not Found.".equals(ShadowToast.getTextOfLatestToast()));
	}
}
