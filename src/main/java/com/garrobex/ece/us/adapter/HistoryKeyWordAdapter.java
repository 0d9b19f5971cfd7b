/*
 * Shows past search keywords in keyword_history_item rows, each keyword given as a map with
 * "keyword" and "remark" entries. The remark line appears only when its value is non-empty, and
 * every row is forced to a fixed height. Views are reused through a ViewCache set as the tag when
 * a row is first inflated.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HistoryKeyWordAdapter extends BaseAdapter {

	private Context mContext;
	private List<Map<String,String>>  keyworList = new ArrayList<Map<String,String>>();
	private ViewCache viewCache = null;
	
	public HistoryKeyWordAdapter(Context context ,List<Map<String,String>> arralist)
	{
		this.mContext = context;
		this.keyworList = arralist;
	}
	
	@Override
	public int getCount() {
		return  keyworList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; callers read entries from the list they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Map<String ,String> entity  = keyworList.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.keyword_history_item, null);
			viewCache = new ViewCache();
			viewCache.showKeyword = (TextView) convertView.findViewById(R.id.showKeyword);
			viewCache.remark = (TextView) convertView.findViewById(R.id.remark);
			viewCache.showItemView = (LinearLayout) convertView.findViewById(R.id.showItemView);
			convertView.setTag(viewCache);
		}
		// A missing key gives null from the map, which the TextView shows as empty text.
		viewCache.remark.setText(entity.get("remark"));
		viewCache.showKeyword.setText(entity.get("keyword"));
		
		// Each row gets full width, weight 1 and a height of 50 converted by Utilities.dip2px;
		// this is applied on each bind so every row keeps the same height.
		LinearLayout.LayoutParams  linearparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Utilities.dip2px(mContext, 50),1);
		viewCache.showItemView.setLayoutParams(linearparams);
		
		// A null remark and an empty one both hide the view with GONE, so the keyword can take the
		// freed space.
		if (entity.get("remark") != null && !entity.get("remark").equals("")) {
			viewCache.remark.setVisibility(View.VISIBLE);
		} else {
			viewCache.remark.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewCache {
		TextView showKeyword;
		TextView remark;
		LinearLayout showItemView;
		
	}
}
