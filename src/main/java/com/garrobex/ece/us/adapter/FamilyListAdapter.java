/*
 * Lists FamilyFacetEntity entries, each row showing the family description with its SKU count,
 * plus a selection mark when the entity is flagged as selected. Row views are reused through a
 * ViewCache stored as the tag, and the selection image is reset on every bind.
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
import com.garrobex.ece.us.vo.FamilyFacetEntity;

import java.util.List;

public class FamilyListAdapter extends BaseAdapter {
	private Context mContext;
	private List<FamilyFacetEntity>  mdatas;
	/**
	 * This holder is a field rather than a local; it holds the holder of the row being bound and
	 * is overwritten on each getView call.
	 */
	private ViewCache viewCache = null;
	
	public FamilyListAdapter(Context context ,List<FamilyFacetEntity> datas)
	{
		this.mContext = context;
		this.mdatas = datas;
	}
	
	@Override
	public int getCount() {
		return  mdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entity; callers that want the entity must index the
		// list they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FamilyFacetEntity entity  = mdatas.get(position);
		if (convertView != null) {
			viewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.vend_group_view, null);
			viewCache = new ViewCache();
			viewCache.vendGroupName = (TextView)convertView.findViewById(R.id.attGroupName);
			viewCache.showSelectPic =  (ImageView)convertView.findViewById(R.id.showSelectPic);
		}
		/*
		 * show data 
		 */
		viewCache.vendGroupName.setText(entity.getFamilyDesc()+"  ("+entity.getSkuCount()+")");
		// A description "Routers" with count 40 renders as "Routers  (40)", with two spaces before
		// the parenthesis.
		if (entity.getIsSelected() == true){
			viewCache.showSelectPic.setImageResource(R.drawable.item_selected);
		}else
			viewCache.showSelectPic.setImageBitmap(null);
		// Setting the tag after binding also covers newly inflated rows, whose holder was just
		// created.
		convertView.setTag(viewCache);
		return convertView;
	}

	class ViewCache {
		TextView vendGroupName;
		ImageView showSelectPic;
	}
}
