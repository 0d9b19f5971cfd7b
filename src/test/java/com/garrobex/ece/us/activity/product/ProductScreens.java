package com.garrobex.ece.us.activity.product;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrobex.ece.us.AppTest;
import com.garrobex.ece.us.R;

import org.robolectric.RuntimeEnvironment;

/** What the product tests share: list rows, the search results, a product's detail, the filter panel. */
public abstract class ProductScreens extends AppTest {

	/** The text of a view's visible, non-empty TextViews, one a line, whether it is attached (a list row) or not. */
	protected static String text(View view) {
		// A hidden view yields nothing for its whole subtree; getVisibility is used rather than
		// isShown so detached list rows still count.
		if (view.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		// Empty TextViews are skipped so they add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return text.toString();
	}

	/** A row of a list as its adapter makes it (its click listeners set). */
	protected static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a new row on every call, so each call returns
		// a different view.
		return adapter(list).getView(position, null, list);
	}

	protected static int count(AdapterView<?> list) {
		// No adapter counts as empty, so waits can poll before the list has loaded.
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** The text of all the rows of a list. */
	protected static String rows(AdapterView<?> list) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count(list); i++) {
			text.append(text(row(list, i)));
		}
		return text.toString();
	}

	/** Opens the search results of an Intent as the search boxes build it, once their list has come. */
	protected static SearchMainFragmentActivity results(Intent intent) throws InterruptedException {
		SearchMainFragmentActivity results = open(SearchMainFragmentActivity.class, intent);
		// The total line starts with Total only once the results have loaded.
		waitFor(() -> total(results).startsWith("Total"));
		return results;
	}

	protected static String total(Activity results) {
		return text(results, R.id.total);
	}

	/** Opens a product's detail as the lists do, once it has come. */
	protected static ProductDetailActivity detail(Activity from, String skuNo) throws InterruptedException {
		ProductDetailActivity detail = open(ProductDetailActivity.class, new Intent(from, ProductDetailActivity.class).putExtra("skuno", skuNo));
		waitFor(() -> text(detail, R.id.detail_sku).contains(skuNo));
		return detail;
	}

	/** Taps the entry that reads this in the pop-up list that a row of the filter panel opened. */
	protected static PopupWindow choose(String entry, int list) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView entries = popup.getContentView().findViewById(list);
		// Every row whose text contains the entry is clicked, so the entry must be unique within
		// its list.
		for (int i = 0; i < count(entries); i++) {
			if (text(row(entries, i)).contains(entry)) {
				entries.performItemClick(row(entries, i), i, i);
			}
		}
		return popup;
	}

	/** The filter panel on the right of a product list. */
	protected static View filter(FragmentActivity results) {
		// The filter panel is the fragment held in main_right_fragment.
		return results.getSupportFragmentManager().findFragmentById(R.id.main_right_fragment).getView();
	}
}
