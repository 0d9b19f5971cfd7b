/*
 * Backs a category menu list with CategoryItemEntity rows, each a single label showing the
 * category name. Checked categories get the mazarine text color and all others get light_black.
 * Both colors are applied on every bind, so recycled rows always show the current state. Views are
 * reused through a ViewCache kept in the row tag.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.CategoryItemEntity;

import java.util.List;

/*
 * 分类菜单adapter
 */
public class FilterCatAdapter extends BaseAdapter {
	private List<CategoryItemEntity> listData;
	private Context mContext;
	/**
	 * Holds the holder of the row currently being bound; it is reassigned on each getView call.
	 */
	private ViewCache viewCache = null;
	
	public FilterCatAdapter(Context context, List<CategoryItemEntity> data) {
		this.mContext = context;
		this.listData = data;
	}
	
	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CategoryItemEntity itemData = listData.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			convertView = mInflater.inflate(R.layout.categroy_item, null);  
			viewCache = new ViewCache();
			viewCache.categroyLable = (TextView) convertView.findViewById(R.id.categroyLable);
		}
		/*
		 * show data 
		 */
		viewCache.categroyLable.setText(itemData.getCategoryName());
		// Either branch sets the color explicitly, because a recycled label would otherwise keep
		// the color of the category it last showed.
		if (itemData.getIsChecked())
			viewCache.categroyLable.setTextColor(mContext.getResources().getColor(R.color.mazarine));
		else
			viewCache.categroyLable.setTextColor(mContext.getResources().getColor(R.color.light_black));
		// The tag is set after binding, so newly inflated rows carry their holder for later reuse.
		convertView.setTag(viewCache);

		return convertView;
	}

	class ViewCache {
		TextView categroyLable;
	}
}
