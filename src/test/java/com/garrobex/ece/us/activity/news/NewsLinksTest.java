/*
 * Checks what the article's WebViewClient does with each link on the newsletter page. links
 * fetches the page at the URL the WebView loaded and pulls every href out of it in page order.
 * follow passes one link to shouldOverrideUrlLoading, as a tap would, and returns the Intent the
 * article then starts. The test expects four links in this order: product, search, mail and PDF
 * attachment.
 */
package com.garrobex.ece.us.activity.news;

import static com.garrobex.ece.us.activity.news.NewsBrowseTest.openNews;
import static com.garrobex.ece.us.activity.news.NewsReadTest.article;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.activity.product.ProductDetailActivity;
import com.garrobex.ece.us.activity.product.SearchMainFragmentActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The links inside a newsletter, to a product, a search, a mail and its attachment. */
public class NewsLinksTest extends AppTest {

	/** The links of the page that the article's WebView loads, as the page is served. */
	static List<String> links(String url) throws Exception {
		String page;
		try (InputStream in = new URL(url).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		List<String> links = new ArrayList<>();
		// The pattern only matches double-quoted href values; &amp; is turned back into & because
		// HTML escapes it inside attributes, and the client must get the query as written.
		for (Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(page); m.find(); ) {
			links.add(m.group(1).replace("&amp;", "&"));
		}
		return links;
	}

	/** Taps a link of the page: the WebView hands it to the article's WebViewClient. */
	static Intent follow(NewsDetailActivty detail, String link) throws InterruptedException {
		WebView web = detail.findViewById(R.id.showWeb);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.shouldOverrideUrlLoading(web, link);
		return next(detail);
	}

	@Test
	public void productSearchMailAndAttachmentLinks() throws Exception {
		NewsMainActivity news = openNews();
		NewsDetailActivty detail = article(NewsReadTest.tap(news, "Spring notebook promotion"));
		List<String> links = links(shadowOf((WebView) detail.findViewById(R.id.showWeb)).getLastLoadedUrl());
		assertEquals(4, links.size());

		Intent product = follow(detail, links.get(0));
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1001234", product.getStringExtra("skuno"));

		Intent search = follow(detail, links.get(1));
		assertEquals("V200", search.getStringExtra("vendorNo"));
		SearchMainFragmentActivity results = open(SearchMainFragmentActivity.class, search);
		TextView total = results.findViewById(R.id.total);
		waitFor(() -> total.getText().toString().startsWith("Total"));
		assertEquals("Total: 1 Result", total.getText().toString());
		// Rewriting the search link's method and keyword into familyId=3 with an empty keyword
		// checks that both values are passed on as extras.
		Intent family = follow(detail, links.get(1).replaceFirst("method=search&keyword=[^&]*", "familyId=3&keyword="));
		assertEquals("3", family.getStringExtra("familyId"));
		assertEquals("", family.getStringExtra("keyword"));

		// The started Intent wraps the mail Intent under EXTRA_INTENT, as a chooser does; the
		// address list holds the address and an empty second entry.
		Intent mail = follow(detail, links.get(2)).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] {"promotions@distributor.example", ""}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		Intent pdf = follow(detail, links.get(3));
		assertEquals(ShowPDFActivity.class.getName(), pdf.getComponent().getClassName());
		assertEquals("application/pdf", pdf.getType());
		byte[] served;
		try (InputStream in = new URL(links.get(3)).openStream()) {
			served = in.readAllBytes();
		}
		// Byte-for-byte equality with a second download shows that the attachment was saved to a
		// local file before the viewer Intent was built.
		assertArrayEquals(served, Files.readAllBytes(new File(pdf.getData().getPath()).toPath()));
		assertEquals("Spring notebook promotion", pdf.getStringExtra("title"));
		// ShowPDFActivity is not opened here: Robolectric has no PdfRenderer (it fails on a missing FileDescriptor method).
	}
}
