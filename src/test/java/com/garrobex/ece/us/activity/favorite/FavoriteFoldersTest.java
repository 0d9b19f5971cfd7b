/*
 * Opens the favorite lists from the home grid tile and runs the add, rename and delete flows,
 * checking each one against both the dialog text and the folders stored on the server. folderNames
 * reads the server state directly, position finds a row by its map's name, and longPress and
 * submit wrap the dialog sequences. Each of those two records the latest dialog before acting and
 * uses dialogAfter to wait for a newer one. position and folderNames are package-visible because
 * the other favorite tests reuse them.
 */
package com.garrobex.ece.us.activity.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The favorite lists, from the home tile; and the rules and errors they rest on. */
public class FavoriteFoldersTest extends AppTest {

	/** The names of Pat's favorite lists on the server. */
	static List<String> folderNames() {
		// Reads the folders stored under account key 5001 into a new list in server order, so
		// callers can compare a snapshot taken before an action with one taken after it.
		List<String> names = new ArrayList<>();
		for (Object folder : StandInServer.list(StandInServer.map(server.state.get("favorites")).get("5001"))) {
			names.add(StandInServer.str(folder, "name"));
		}
		return names;
	}

	/** Waits for the list to show the folder, then long-presses its row (the list's header row comes first). */
	private static Dialog longPress(FavoriteActivity activity, String name) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		ListView list = list(activity, R.id.list_template_list);
		// position must be above 0, not just 0 or more, because row 0 is the header; -1 means the
		// folder is not shown yet.
		waitFor(() -> position(list, name) > 0);
		int position = position(list, name);
		// Calls the long-click listener directly, passing a row view built by the adapter, since
		// ListView has no long-press counterpart to performItemClick.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, 0);
		return dialogAfter(before);
	}

	/**
	 * Scans the adapter items in order and skips rows that are not maps; the first match wins, so
	 * a duplicated name returns its lowest index, and -1 means no match.
	 */
	static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof Map && name.equals(((Map<?, ?>) row).get("name"))) {
				return i;
			}
		}
		return -1;
	}

	/** Types a name in the add/rename panel, taps its button and confirms the server's answer. */
	private static String submit(FavoriteActivity activity, String name) throws InterruptedException {
		Dialog before = ShadowDialog.getLatestDialog();
		type(activity, R.id.favoriteName, name);
		activity.findViewById(R.id.add).performClick();
		Dialog answer = dialogAfter(before);
		// The server's answer is dismissed with OK before the next step, and its message can still
		// be read after the click.
		answer.findViewById(R.id.ok).performClick();
		return message(answer);
	}

	@Test
	public void createRenameAndDeleteAFolder() throws Exception {
		MainActivity main = signIn();
		GridView tiles = main.findViewById(R.id.indexGridView);
		// Walks the grid's items until one has the label Favorites under the key "lable"; if no
		// tile has it, the index runs past the end and getItem throws.
		int tile = 0;
		while (!"Favorites".equals(((Map<?, ?>) tiles.getAdapter().getItem(tile)).get("lable"))) {
			tile++;
		}
		tiles.performItemClick(null, tile, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FavoriteActivity.class.getName(), next.getComponent().getClassName());
		// getNextStartedActivity only records the intent, and open() builds the activity from it.
		FavoriteActivity activity = open(FavoriteActivity.class, next);
		waitFor(() -> position(list(activity, R.id.list_template_list), "Office") > 0);
		assertTrue(position(list(activity, R.id.list_template_list), "Notebooks") > 0);

		// rightBtn shows the add panel that submit fills in.
		activity.findViewById(R.id.rightBtn).performClick();
		assertEquals("The favorite list Travel kit was added.", submit(activity, "Travel kit"));
		assertTrue(folderNames().contains("Travel kit"));

		// toUpdate fills favoriteName with the current name, which the next line checks before the
		// rename is submitted.
		longPress(activity, "Travel kit").findViewById(R.id.toUpdate).performClick();
		assertEquals("Travel kit", text(activity, R.id.favoriteName));
		assertEquals("The favorite list was renamed to Road kit.", submit(activity, "Road kit"));
		assertTrue(folderNames().contains("Road kit"));
		assertFalse(folderNames().contains("Travel kit"));

		longPress(activity, "Road kit").findViewById(R.id.toDelete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.deletefolder), message(confirm));
		// The delete runs only after this confirmation; the server's answer is a second, newer
		// dialog.
		confirm.findViewById(R.id.ok).performClick();
		Dialog deleted = dialogAfter(confirm);
		assertEquals("The favorite list Road kit was deleted.", message(deleted));
		deleted.findViewById(R.id.ok).performClick();
		// The list reloads after the delete; requiring Office to be present keeps an empty list
		// caught mid-reload from passing as success.
		waitFor(() -> position(list(activity, R.id.list_template_list), "Office") > 0 && position(list(activity, R.id.list_template_list), "Road kit") < 0);
		assertFalse(folderNames().contains("Road kit"));
		// After the flows the add panel is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.addFolderView).getVisibility());
	}
}
