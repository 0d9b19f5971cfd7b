/*
 * Binds each AttributeEntity to an att_group_view row showing the attribute name and, beside it,
 * its current selection string. Rows are recycled through a ViewCache holder kept in the view's
 * tag. Each bind rewrites both text views, so a reused row shows only its new item's values.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.AttributeEntity;

import java.util.List;

/**
 * ATT set listview adapter
 */
public class AttListAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttributeEntity> mdatas;

	private ViewCache viewCache = null;

	public AttListAdapter(Context context, List<AttributeEntity> mdatas) {
		this.mContext = context;
		this.mdatas = mdatas;
	}

	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttributeEntity attG = mdatas.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.att_group_view, null);
			viewCache = new ViewCache();
			viewCache.attGroupName = (TextView) convertView
					.findViewById(R.id.attGroupName);
			viewCache.showSearchAtt = (TextView) convertView
					.findViewById(R.id.showSearchAtt);
		}
		// set group value
		viewCache.attGroupName.setText(attG.getAttrName());
		// A non-empty selection loses its last character before display, e.g. "Red,Blue," shows as
		// "Red,Blue"; a null or empty selection clears the text so a recycled row does not keep an
		// old value.
		String groupValue = attG.getSelectValue();
		if (groupValue != null && !"".equals(groupValue)) {
			viewCache.showSearchAtt.setText(groupValue.substring(0,
					groupValue.length() - 1));
		} else {
			viewCache.showSearchAtt.setText("");
		}

		convertView.setTag(viewCache);

		return convertView;
	}

	class ViewCache {
		TextView attGroupName;
		TextView showSearchAtt;
	}

}
