/*
 * Lists NewsEntity items in news_item rows, each showing a title, a start time and an image loaded
 * from the item's URL. Row views are reused through a ViewCache set as the tag after each bind.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.vo.NewsEntity;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private List<NewsEntity> listData;
	private Context mContext;
	/**
	 * Holds the holder of the row currently being bound; it is reassigned on every getView call
	 * rather than kept per row.
	 */
	private ViewCache viewCache = null;
	
	public NewsAdapter(Context context, List<NewsEntity> data) {
		this.mContext = context;
		this.listData = data;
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
		// The position must be within listData, because the entity is fetched before the view is
		// prepared.
		NewsEntity entity = listData.get(position);
		
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.news_item, null);
			viewCache = new ViewCache();
			viewCache.picture = (ImageView) convertView.findViewById(R.id.picture);
			viewCache.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
			viewCache.newsDate = (TextView) convertView.findViewById(R.id.newsDate);
		}
		/*
		 * show data 
		 */
		viewCache.newsTitle.setText(entity.getSubject());
		viewCache.newsDate.setText(entity.getStartTime());
		ImageView picture = viewCache.picture;
		// Universal Image Loader loads the picture asynchronously with the app-wide
		// pictureDisplayImageOptions, so the row is returned before the image arrives.
		ImageLoader.getInstance().displayImage(entity.getImageUrl(), picture, MyApplication.pictureDisplayImageOptions);
		// Setting the tag after binding gives newly inflated rows their holder for reuse.
		convertView.setTag(viewCache);
		return convertView;
	}
	
	class ViewCache {
		ImageView picture;
		TextView newsTitle;
		TextView newsDate;
	}	
}
