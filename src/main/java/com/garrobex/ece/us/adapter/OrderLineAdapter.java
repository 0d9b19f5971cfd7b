/*
 * Shows a flat list of order rows, each a map read by the keys orderNO, orderTotal and status, in
 * three text cells. All three cells share the one LayoutParams object given to the constructor. A
 * ViewCache holding the three TextViews is stored as the row's tag, so recycled rows skip the
 * findViewById lookups.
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

import java.util.HashMap;
import java.util.List;

public class OrderLineAdapter extends BaseAdapter{
	private Context mContext;;
	private List<HashMap<String,Object>> mdatas;
	/**
	 * A shared field that is reassigned at the start of every getView call, so it carries nothing
	 * from one row to the next.
	 */
	private ViewCache viewCache = null;
	private LinearLayout.LayoutParams diyW;
	
	public OrderLineAdapter(Context context,List<HashMap<String,Object>>datas,LinearLayout.LayoutParams diyW) {
		mContext = context;
		mdatas = datas;
		this.diyW = diyW;
	}
	
	@Override
	public int getCount() {
		return mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as an Integer, not the map at that position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HashMap<String,Object> mData = mdatas.get(position);
		if(convertView != null){
			viewCache = (ViewCache) convertView.getTag();
		}else{
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.po_detail_order_item, null);
			viewCache = new ViewCache();
			viewCache.item_orderNO=(TextView)convertView
					.findViewById(R.id.item_orderNO);
			viewCache.item_orderTotal=(TextView)convertView
					.findViewById(R.id.item_orderTotal);
			viewCache.item_orderStatus = (TextView)convertView
					.findViewById(R.id.item_orderStatus);
		}
		
		//设置宽度，均等
		viewCache.item_orderNO.setLayoutParams(diyW);
		viewCache.item_orderTotal.setLayoutParams(diyW);
		viewCache.item_orderStatus.setLayoutParams(diyW);
		
		// Appending an empty string turns a missing key into the text "null" and any other value
		// into its toString form.
		viewCache.item_orderNO.setText(mData.get("orderNO")+"");
		viewCache.item_orderTotal.setText(mData.get("orderTotal")+"");
		viewCache.item_orderStatus.setText(mData.get("status")+"");
		// On a recycled row this stores the same cache again; it only matters for freshly inflated
		// rows.
		convertView.setTag(viewCache);
		
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	class ViewCache{
		TextView item_orderNO,item_orderTotal,item_orderStatus;
	}

}
