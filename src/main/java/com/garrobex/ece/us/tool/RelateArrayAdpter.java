package com.garrobex.ece.us.tool;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.garrobex.ece.us.R;

import java.util.List;

/**
 * Rows of the related types on the product detail page, one value per row; the list handles
 * the clicks.
 */
public class RelateArrayAdpter extends ArrayAdapter<String> {

	public RelateArrayAdpter(Context context, List<String> list) {
		// Each string is shown through toString in the R.id.title TextView of list_item_template.
		super(context, R.layout.list_item_template, R.id.title, list);
	}
}
