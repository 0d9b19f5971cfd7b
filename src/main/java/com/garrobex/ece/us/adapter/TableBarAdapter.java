/*
 * Feeds a tab-bar grid from a list of maps, one map per tab. Each tab draws its icon and label in
 * a selected or unselected style, plus a count badge. updateTabCount changes one badge in place on
 * the on-screen child. It falls back to redrawing everything when that child or its cache is
 * missing.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.StringUtil;

import java.util.List;
import java.util.Map;

public class TableBarAdapter extends BaseAdapter {

	private List<Map<String, Object>> listData;
	private Context mContext;

	class ViewCache {
		ImageView icon;
		TextView lable;
		TextView note;
	}

	private ViewCache viewCache = null;

	public TableBarAdapter(Context context, List<Map<String, Object>> listData) {
		mContext = context;
		this.listData = listData;
	}
	
	//只更新某一个tab的数量角标，而不全部更新tab bar
	public void updateTabCount(int position, String condition, GridView gv_barMenu  ) {   // position标识那一个tab
	       //得到要更新的item的view
	       View view = gv_barMenu.getChildAt(position);
	       // The grid's child index is taken to be the tab position. The badge shows only for a
	       // count above zero: "3" shows 3, while "0" or an empty string hides it. Text that is
	       // not a number makes parseInt throw.
	       boolean isFinished = false;
	       if (view != null) {
	    	   ViewCache vc = (ViewCache) view.getTag();
	    	   if(vc != null){
	    		   if(!StringUtil.isEmpty(condition) && Integer.parseInt(condition) > 0 ) {
	    			   vc.note.setVisibility(View.VISIBLE);
	    			   vc.note.setText(condition);
	    		   }else {
	    			   vc.note.setVisibility(View.GONE);
	    		   }
				   isFinished = true;
	    	   }
	           
	       }
	       // The full redraw rebinds from the maps, so the new count appears only if the caller
	       // also stored it under cartCount.
	       if (!isFinished) this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listData.size();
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
		Map<String, Object> data = listData.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.table_bar_item, null);
			viewCache = new ViewCache();
			viewCache.icon = (ImageView) convertView.findViewById(R.id.imageView);
			viewCache.lable = (TextView) convertView.findViewById(R.id.imageTitle);
			viewCache.note = (TextView) convertView.findViewById(R.id.note);
			convertView.setTag(viewCache);
		}

		// Each map must hold isSelect, selectedImage, imageView and imageTitle, since these values
		// are cast and unboxed directly. cartCount is optional.
		if ((Boolean) data.get("isSelect")) {
			// 选中项背景
			viewCache.icon.setImageResource((Integer) data.get("selectedImage"));
			viewCache.lable.setTextColor(mContext.getResources().getColor(R.color.tablerCheckedText));
		} else {
			// 其他项背景
			viewCache.icon.setImageResource((Integer) data.get("imageView"));
			viewCache.lable.setTextColor(mContext.getResources().getColor(R.color.tablerNoCheckText));
		}

		// 文字显示
		viewCache.lable.setText("" + data.get("imageTitle"));
		
		// cartCount is parsed from its string form, so either a number or numeric text works. When
		// the key is absent the badge is hidden.
		if(data.containsKey("cartCount") && Integer.parseInt(""+data.get("cartCount")) > 0 ){
			viewCache.note.setVisibility(View.VISIBLE);
		}else{
			viewCache.note.setVisibility(View.GONE);
		}
		
		viewCache.note.setText("" +data.get("cartCount"));

		return convertView;
	}

}
