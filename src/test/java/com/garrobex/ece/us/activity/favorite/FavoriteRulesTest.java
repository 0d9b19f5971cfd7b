/*
 * Checks that adding a favorite list is refused for a blank name and for a name that differs only
 * in case from an existing one, and that the stored folder names stay the same. The sessions are
 * cleared before the screen opens, so its first load must succeed by signing in again.
 */
package com.garrobex.ece.us.activity.favorite;

import static com.garrobex.ece.us.activity.favorite.FavoriteFoldersTest.folderNames;
import static com.garrobex.ece.us.activity.favorite.FavoriteFoldersTest.position;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules under the favorite lists: a name is required and unique; an expired session is renewed. */
public class FavoriteRulesTest extends AppTest {

	/**
	 * Opens the add panel again each time, types the name, taps add and returns the text of the
	 * next dialog, which it leaves open.
	 */
	private static String add(FavoriteActivity activity, String name) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		activity.findViewById(R.id.rightBtn).performClick();
		type(activity, R.id.favoriteName, name);
		activity.findViewById(R.id.add).performClick();
		return message(dialogAfter(before));
	}

	@Test
	public void aListNeedsANameOfItsOwnAndOutlivesTheSession() throws Exception {
		Intent intent = new Intent(signIn(), FavoriteActivity.class);
		// Clearing after signIn but before open makes the first list load meet an ended session.
		server.sessions.clear();
		FavoriteActivity activity = open(FavoriteActivity.class, intent);
		ListView list = list(activity, R.id.list_template_list);
		waitFor(() -> position(list, "Office") > 0);

		List<String> before = folderNames();
		// A name of only spaces counts as missing.
		assertEquals(activity.getString(R.string.favoriteFolderIsRequest), add(activity, "   "));
		// "office" clashes with the existing "Office", so the comparison ignores case.
		assertEquals("You already have a favorite list named office.", add(activity, "office"));
		assertEquals(before, folderNames());
	}
}
