package com.garrobex.ece.us.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.vo.OrderVo;

import java.util.List;

/**
 * Rows of the order list: the SO number over the order's date and time. The "load more" footer
 * belongs to the ListView, so getCount is the number of orders.
 */
public class OrderArrayAdapter extends ArrayAdapter<OrderVo> {

	/**
	 * OrderListActivity passes 1 as type; these rows look the same for any type.
	 */
	public OrderArrayAdapter(Context context, List<OrderVo> list, int type) {
		// The type argument is not stored.
		super(context, android.R.layout.simple_list_item_2, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. Inflating with the parent but without attaching lets the
		// ListView supply the row's layout params.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// String concatenation prints a null order number, date or time as "null".
		OrderVo order = getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText("SO#: " + order.getOrderNo());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(order.getOrderDate() + "  " + order.getOrderTime());
		return convertView;
	}
}
