/*
 * Checks two refusals on the news screens: a link to a PDF the server does not have, and a keyword
 * search that matches nothing.
 */
package com.garrobex.ece.us.activity.news;

import static com.garrobex.ece.us.activity.news.NewsBrowseTest.openNews;
import static com.garrobex.ece.us.activity.news.NewsBrowseTest.subjects;
import static com.garrobex.ece.us.activity.news.NewsBrowseTest.titleNote;
import static com.garrobex.ece.us.activity.news.NewsReadTest.article;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;

import org.junit.Test;

/** What the news jobs rest on: a search that finds nothing, an attachment that the server no longer has. */
public class NewsRulesTest extends AppTest {

	@Test
	public void aSearchWithoutMatchesAndAMissingAttachment() throws Exception {
		NewsMainActivity news = openNews();
		NewsDetailActivty detail = article(NewsReadTest.tap(news, "Spring notebook promotion"));
		WebView web = detail.findViewById(R.id.showWeb);
		// The server has no file under this name, so the error answer must come back and no viewer
		// may be started.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.baseUrl + "/news/files/winter-catalog.pdf");
		assertEquals("Server is not available now, please try it again later.", answer());
		assertNull(shadowOf(detail).getNextStartedActivity());

		news.findViewById(R.id.searchBut).performClick();
		type(news, R.id.keyword, "tablets");
		news.findViewById(R.id.searchButton).performClick();
		// An empty result still replaces the title note, with a count of 0 and the no-results tag.
		waitFor(() -> "(All, 0)".equals(titleNote(news)));
		assertEquals(0, subjects(news).size());
		assertEquals("No search results.", text(news, R.id.resultTag));
	}
}
