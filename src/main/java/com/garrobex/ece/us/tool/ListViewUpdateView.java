package com.garrobex.ece.us.tool;

import android.view.ViewGroup;
import android.widget.ListView;

/**
 * Sizes a ListView to all of its rows, so that it can sit inside a ScrollView.
 */
public class ListViewUpdateView {
	private ListViewUpdateView() {
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter there are no rows to measure, so the current height is kept.
		if (listView.getAdapter() == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = Utilities.getTotalHeightOfListView(listView);
		// The new height only takes effect once the params are set again, which requests a new
		// layout.
		listView.setLayoutParams(params);
	}
}
