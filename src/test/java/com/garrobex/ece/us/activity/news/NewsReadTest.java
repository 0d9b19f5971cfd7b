/*
 * Follows one newsletter from the list to the article and back. Opening it raises its click count,
 * the article can add it to the favorites and share it, and the favorites view removes it on a
 * long press. tap clicks the row and returns the Intent the list started, and article opens that
 * Intent after the CookieSyncManager setup it needs. Server state is read through newsletter and
 * favorites, so each step checks what the app sent and not only what it shows.
 */
package com.garrobex.ece.us.activity.news;

import static com.garrobex.ece.us.activity.news.NewsBrowseTest.openNews;
import static com.garrobex.ece.us.activity.news.NewsBrowseTest.subjects;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.NewsEntity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A newsletter read (its view counted), kept among the favorites and shared. */
public class NewsReadTest extends AppTest {

	static Map<String, Object> newsletter(String id) {
		return entry(server.state.get("newsletters"), "id", id);
	}

	static List<Object> favorites() {
		return StandInServer.list(StandInServer.map(server.state.get("newsFavorites")).get("5001"));
	}

	/** Taps the newsletter's row in the list shown; the Intent of the article that it opens. */
	static Intent tap(NewsMainActivity news, String subject) {
		ListView list = news.findViewById(R.id.listNewsView);
		// The row index comes from subjects, so it matches the adapter only when no non-NewsEntity
		// row comes before it; indexOf gives -1 when the subject is not shown.
		list.performItemClick(null, subjects(news).indexOf(subject), 0);
		return shadowOf(news).getNextStartedActivity();
	}

	/**
	 * Opens the article. On a device the WebView's constructor lets CookieSyncManager.getInstance() be
	 * called; Robolectric's WebView does not, so the test does what the device would.
	 */
	static NewsDetailActivty article(Intent open) {
		CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
		return open(NewsDetailActivty.class, open);
	}

	@Test
	public void readKeepAmongFavoritesAndShare() throws Exception {
		// The later contains("31") check only shows that the add worked if 31 is not a favorite
		// when the test starts.
		favorites().remove("31");
		NewsMainActivity news = openNews();
		int views = Integer.parseInt(StandInServer.str(newsletter("31"), "clicks"));
		Intent open = tap(news, "Spring notebook promotion");
		NewsDetailActivty detail = article(open);
		// Opening the article must raise the server's count by exactly one: from 12 clicks, for
		// example, the wait ends at "13".
		waitFor(() -> StandInServer.str(newsletter("31"), "clicks").equals(String.valueOf(views + 1)));
		NewsEntity entity = (NewsEntity) open.getSerializableExtra("newsEntity");
		assertEquals(entity.getUrl(), shadowOf((WebView) detail.findViewById(R.id.showWeb)).getLastLoadedUrl());

		detail.findViewById(R.id.addFavBut).performClick();
		waitFor(() -> "The newsletter was added to your favorites.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(favorites().contains("31"));

		detail.findViewById(R.id.shareBut).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Spring notebook promotion: " + entity.getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

		detail.findViewById(R.id.leftInHeaderView).performClick();
		// Robolectric does not hand the detail's result back by itself, so it is delivered here,
		// and the list then marks the row as a favorite.
		shadowOf(news).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		ListView list = news.findViewById(R.id.listNewsView);
		assertTrue(((NewsEntity) list.getAdapter().getItem(subjects(news).indexOf("Spring notebook promotion"))).getInFavorite());

		// Keeping the old list means the wait needs the favorites view's new ListView, not just
		// the subject in the current one.
		ListView before = list;
		news.findViewById(R.id.myFavorite).performClick();
		waitFor(() -> news.findViewById(R.id.listNewsView) != before && subjects(news).contains("Spring notebook promotion"));
		ListView favoriteList = news.findViewById(R.id.listNewsView);
		int row = subjects(news).indexOf("Spring notebook promotion");
		// The listener is called directly with no row view, and the confirmation dialog it opens
		// is then taken as the latest dialog.
		favoriteList.getOnItemLongClickListener().onItemLongClick(favoriteList, null, row, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.ok).performClick();
		waitFor(() -> !subjects(news).contains("Spring notebook promotion"));
		assertFalse(favorites().contains("31"));
	}
}
