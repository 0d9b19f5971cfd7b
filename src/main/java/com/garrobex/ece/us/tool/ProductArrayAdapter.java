package com.garrobex.ece.us.tool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.adapter.SearchProductArrayAdapter;
import com.garrobex.ece.us.vo.ProductVo;

import java.util.List;

/**
 * Product rows without warehouse quantity or cart button; row clicks are left to the ListView's
 * own OnItemClickListener.
 */
public class ProductArrayAdapter extends SearchProductArrayAdapter {

	public ProductArrayAdapter(Activity context, List<ProductVo> list, ListView listView) {
		super(context, list, listView, "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// setOnClickListener makes a view clickable again even when given null, so
		// setClickable(false) has to come after it. Otherwise the row would swallow the ListView's
		// item clicks.
		view.setOnClickListener(null);
		view.setClickable(false);
		// The superclass row layout must contain cart_button, or this line throws.
		view.findViewById(R.id.cart_button).setVisibility(View.GONE);
		return view;
	}
}
