/*
 * Fills a grid of tiles from maps that hold a "lable" text and an "image" drawable resource ID.
 * Each tile is sized to the width and height passed in. Inside a tile, the image is a square four
 * sixths of the tile width, and the label gets the rest of the height. Views are reused through a
 * ViewCache kept in the tag.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;

import java.util.List;
import java.util.Map;

public class IndexGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String,Object>>  listData;
	private ViewCache viewCache = null;
    /**
     * Tile size in pixels, taken from the caller and used for every layout parameter below.
     */
    private int itemW ;
    private int itemH;
	public IndexGridViewAdapter(Context context ,List<Map<String,Object>> arralist, int itemW, int itemH)
	{
		this.mContext = context;
		this.listData = arralist;
		this.itemH = itemH;
		this.itemW = itemW;
		
	}
	
	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String ,Object> itemData = listData.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.gridview_item, null);
			viewCache = new ViewCache();
			viewCache.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
			viewCache.itemlable = (TextView) convertView.findViewById(R.id.itemlable);
			viewCache.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
		}
		// Label height is itemH minus the image side, with integer division done first: itemW 100
		// gives 100/6 = 16, times 4 = 64, so with itemH 150 the label is 150 - 64 = 86 px high.
		LinearLayout.LayoutParams lableparams = new LinearLayout.LayoutParams(itemW,itemH-itemW/6*4);
		viewCache.itemlable.setLayoutParams(lableparams);
		
		// Concatenating with "" turns whatever object is stored under "lable" into its string
		// form.
		viewCache.itemlable.setText(itemData.get("lable")+"");

		// The image is a square of side itemW/6*4, the same value subtracted from the label height
		// above.
		LinearLayout.LayoutParams imageparams = new LinearLayout.LayoutParams(itemW/6*4,itemW/6*4);
		viewCache.itemImage.setLayoutParams(imageparams);
		// The "image" value is turned into text and parsed as an int, so it must be a resource ID
		// or its string form; anything else throws NumberFormatException.
		viewCache.itemImage.setImageResource(Integer.parseInt(itemData.get("image")+""));

		LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(itemW, itemH);
		// The outer tile gets the full itemW by itemH, enclosing the image and the label sized
		// above.
		viewCache.itemView.setLayoutParams(params);
		convertView.setTag(viewCache);
		return convertView;
	}

	class ViewCache {
		ImageView itemImage;
		TextView itemlable;
		LinearLayout itemView;
		
	}
}
