/*
 * Binds each AttributeItemEntity in the list to a row inflated from att_child_view, showing the
 * attribute value with its SKU count and a checkbox drawable for its checked state. getView takes
 * a recycled row's ViewCache holder from its tag, or inflates a new row and finds its views once,
 * then overwrites every field so nothing carries over from the row's earlier item. The viewCache
 * field is shared by all getView calls and only holds the holder of the row being bound at that
 * moment.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.AttributeItemEntity;

import java.util.List;

/**
 * ATT Item set listview adapter
 */
public class AttItemListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, not copied, so changes to the caller's list show up only after
	 * notifyDataSetChanged.
	 */
	private List<AttributeItemEntity> mdatas;

	private ViewCache viewCache = null;
	/**
	 * SKU count string that hides the count; compared with equals, so getSkuCount must not return
	 * null.
	 */
	private String haveNoAtt = "0";

	public AttItemListAdapter(Context context, List<AttributeItemEntity> mdatas) {
		this.mContext = context;
		this.mdatas = mdatas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttributeItemEntity attI = mdatas.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.att_child_view, null);
			viewCache = new ViewCache();
			viewCache.attributeChild = (ImageView) convertView
					.findViewById(R.id.attributeChild);
			viewCache.attItemName = (TextView) convertView
					.findViewById(R.id.attItemName);
		}
		// set child value
		if (attI.getSkuCount().equals(haveNoAtt)) {
			// e.g. count "0" shows just "Red", while count "12" shows "Red  (12)" with two spaces.
			viewCache.attItemName.setText(attI.getAttrValue());
		} else {
			viewCache.attItemName.setText(attI.getAttrValue() + "  ("
					+ attI.getSkuCount() + ")");
		}

		viewCache.attributeChild.setVisibility(View.VISIBLE);
		if (attI.getIsChecked()) {
			viewCache.attributeChild
					.setBackgroundResource(R.drawable.customer_checkbox_press);
		} else {
			viewCache.attributeChild
					.setBackgroundResource(R.drawable.customer_checkbox);
		}

		// The tag is set after binding, also on a freshly inflated row, so the next reuse of this
		// view finds its holder.
		convertView.setTag(viewCache);

		return convertView;
	}

	class ViewCache {
		ImageView attributeChild;
		TextView attItemName;
	}

}
