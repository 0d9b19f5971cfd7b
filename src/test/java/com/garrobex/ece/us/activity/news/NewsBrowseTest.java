/*
 * Drives the news list as a signed-in user and checks it against the server's newsletters.
 * openNews is reused by the other news tests and returns once the first page of 30 rows is shown.
 * subjects reads the rows, and newList waits for the new ListView that a search, a category or the
 * favorites view puts in place. The test walks sort, paging, search, a category and the favorites
 * in turn, each step starting from the list the last one left.
 */
package com.garrobex.ece.us.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.CategoryItemEntity;
import com.garrobex.ece.us.vo.NewsEntity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import standin.StandInServer;

/** The newsletters, sorted, paged, searched and filtered. */
public class NewsBrowseTest extends AppTest {

	/** Signs in and opens the news with the Intent that the home tab's news entry builds, at its first page. */
	static NewsMainActivity openNews() throws InterruptedException {
		NewsMainActivity news = open(NewsMainActivity.class, new Intent(signIn(), NewsMainActivity.class));
		// Thirty rows is the first page, and the total of 31 means a second page holds one more.
		waitFor(() -> subjects(news).size() == 30);
		return news;
	}

	/** The subjects in the list now shown. */
	static List<String> subjects(NewsMainActivity news) {
		List<String> subjects = new ArrayList<>();
		ListView list = news.findViewById(R.id.listNewsView);
		// A null list yields an empty result, so a wait on subjects keeps going until the list
		// view exists; rows that are not NewsEntity are skipped.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof NewsEntity) {
				subjects.add(((NewsEntity) list.getAdapter().getItem(i)).getSubject());
			}
		}
		return subjects;
	}

	static String titleNote(NewsMainActivity news) {
		return text(news, R.id.titleNote);
	}

	/** Runs the action and waits for the new list that replaces the one shown to hold these subjects (in any order). */
	private static void newList(NewsMainActivity news, Runnable action, List<String> subjects) throws InterruptedException {
		ListView before = news.findViewById(R.id.listNewsView);
		action.run();
		// Both checks are needed: a new ListView alone could still be empty, and the old list
		// could already hold the same subjects. Comparing sets ignores order and duplicates.
		waitFor(() -> news.findViewById(R.id.listNewsView) != before && new HashSet<>(subjects(news)).equals(new HashSet<>(subjects)));
	}

	@Test
	public void browseSortPageSearchAndFilter() throws Exception {
		NewsMainActivity news = openNews();
		assertEquals("Spring notebook promotion", subjects(news).get(0));
		assertEquals("(All, 31)", titleNote(news));
		ListView list = news.findViewById(R.id.listNewsView);
		// Selecting row 29, the last of the 30 loaded, and letting the main looper run asks for
		// the next page, after which row 30 holds the 31st letter.
		list.setSelection(29);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		waitFor(() -> subjects(news).size() == 31);
		assertEquals("Weekly digest 1", subjects(news).get(30));

		news.findViewById(R.id.popularitySB).performClick();
		waitFor(() -> subjects(news).size() == 30);
		assertEquals("Wireless mice back in stock", subjects(news).get(0));

		news.findViewById(R.id.searchBut).performClick();
		type(news, R.id.keyword, "notebook");
		newList(news, () -> news.findViewById(R.id.searchButton).performClick(), List.of("Spring notebook promotion"));
		assertEquals("(All, 1)", titleNote(news));
		news.findViewById(R.id.searchBut).performClick();

		ListView categories = news.findViewById(R.id.categoryList);
		waitFor(() -> categories.getAdapter().getCount() == 4);
		int events = 0;
		while (!((CategoryItemEntity) categories.getAdapter().getItem(events)).getCategoryName().equals("Events")) {
			events++;
		}
		// A copy is needed because the lambda can only capture an effectively final local, and
		// events changes in the loop.
		int row = events;
		newList(news, () -> categories.performItemClick(null, row, 0), List.of("Partner summit in Fremont"));
		assertEquals("(Events, 1)", titleNote(news));

		List<String> favorites = new ArrayList<>();
		// The expected favorites are rebuilt from server state as every newsletter whose id is
		// listed under "5001".
		List<Object> ids = StandInServer.list(StandInServer.map(server.state.get("newsFavorites")).get("5001"));
		for (Object letter : StandInServer.list(server.state.get("newsletters"))) {
			if (ids.contains(StandInServer.str(letter, "id"))) {
				favorites.add(StandInServer.str(letter, "subject"));
			}
		}
		newList(news, () -> news.findViewById(R.id.myFavorite).performClick(), favorites);
		// Only the prefix is checked because the count after it depends on how many favorites the
		// server holds.
		assertTrue(titleNote(news), titleNote(news).startsWith("(Your Favorite eNews, "));
	}
}
