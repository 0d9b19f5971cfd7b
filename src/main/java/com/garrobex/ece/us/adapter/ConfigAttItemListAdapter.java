/*
 * Binds each AttributeItemEntity to a config_att_child_view row showing the attribute value, its
 * SKU count unless it is "0", and a selected drawable only while the item is checked. Row views
 * are recycled through a ViewCache holder kept in the tag, and every bind rewrites the text and
 * the image state. An unchecked item shows no marker at all.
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
public class ConfigAttItemListAdapter extends BaseAdapter {
	private Context mContext;
	private List<AttributeItemEntity> mdatas;

	private ViewCache viewCache = null;
	/**
	 * Count string that hides the parentheses; getSkuCount must not return null because equals is
	 * called on it.
	 */
	private String haveNoAtt = "0";

	public ConfigAttItemListAdapter(Context context,
			List<AttributeItemEntity> mdatas) {
		this.mContext = context;
		this.mdatas = mdatas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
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
					.inflate(R.layout.config_att_child_view, null);
			viewCache = new ViewCache();
			viewCache.attributeChild = (ImageView) convertView
					.findViewById(R.id.attributeChild);
			viewCache.attItemName = (TextView) convertView
					.findViewById(R.id.attItemName);
		}
		// set child value
		if (attI.getSkuCount().equals(haveNoAtt)) {
			viewCache.attItemName.setText(attI.getAttrValue());
		} else {
			// e.g. value "Blue" with count "3" reads "Blue  (3)".
			viewCache.attItemName.setText(attI.getAttrValue() + "  ("
					+ attI.getSkuCount() + ")");
		}

		viewCache.attributeChild.setVisibility(View.VISIBLE);
		if (attI.getIsChecked()) {// 图标
			// The checked state sets a background and the unchecked state clears both the image
			// and the background, so a recycled row shows only its own state.
			viewCache.attributeChild
					.setBackgroundResource(R.drawable.item_selected);
		} else {
			viewCache.attributeChild.setImageBitmap(null);
			viewCache.attributeChild.setBackgroundResource(0);
		}
		// Setting the tag again also covers freshly inflated rows, so their next reuse finds the
		// holder.
		convertView.setTag(viewCache);

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewCache {
		ImageView attributeChild;
		TextView attItemName;
	}

}
