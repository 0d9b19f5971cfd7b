package com.garrobex.ece.us.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.vo.QuotesVo;

import java.util.List;

/**
 * Rows of the recent orders/quotes list: the PO number over its date, time and status. The
 * "load more" footer belongs to the ListView.
 */
public class POArrayAdapter extends ArrayAdapter<QuotesVo> {

	public POArrayAdapter(Context context, List<QuotesVo> list) {
		// The layout id is needed by the superclass constructor, but rows are built in getView.
		super(context, android.R.layout.simple_list_item_2, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused. Passing the parent without attaching gives the row its
			// ListView layout params.
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// A null PO number, date, time or status shows as "null" in the text.
		QuotesVo quote = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText("PO#: " + quote.getCpoNo());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(quote.getCpoDate() + "  " + quote.getCpoTime()
				+ "   " + quote.getCpoStatus());
		return convertView;
	}
}
