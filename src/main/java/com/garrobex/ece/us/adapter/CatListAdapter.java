/*
 * Binds each CatFacetEntity to a vend_group_view row showing the category description with its SKU
 * count, plus a tick image when the entity is selected. Rows reuse a ViewCache holder from the
 * view's tag, and each bind sets or clears the image so a recycled row never keeps the previous
 * item's tick.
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
import com.garrobex.ece.us.vo.CatFacetEntity;

import java.util.List;

/**
 * Category set listview adapter
 */
public class CatListAdapter extends BaseAdapter {

	private Context mContext;
	private List<CatFacetEntity> mdatas;

	private ViewCache viewCache = null;

	public CatListAdapter(Context context, List<CatFacetEntity> mdatas) {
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatFacetEntity catG = mdatas.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.vend_group_view, null);
			viewCache = new ViewCache();
			// Found by the attGroupName id in this layout; its text reads description, two spaces,
			// count in parentheses, e.g. "Tools  (8)".
			viewCache.vendGroupName = (TextView) convertView
					.findViewById(R.id.attGroupName);
			viewCache.showSelectPic = (ImageView) convertView
					.findViewById(R.id.showSelectPic);
		}
		// set group value
		viewCache.vendGroupName.setText(catG.getCatDesc() + "  ("
				+ catG.getSkuCount() + ")");// 显示商品数目
		// 显示图标
		if (catG.getIsSelected()) {
			viewCache.showSelectPic.setImageResource(R.drawable.item_selected);
		} else {
			// A null bitmap removes any tick left on a recycled row.
			viewCache.showSelectPic.setImageBitmap(null);
		}

		convertView.setTag(viewCache);
		return convertView;
	}

	class ViewCache {
		TextView vendGroupName;
		ImageView showSelectPic;
	}

}
