/*
 * Adapts a list of AttributeEntity groups to an ExpandableListView. Each group shows its attribute
 * name as a header. Each entry of the group's getValues list becomes a child row with a value
 * label, a count in parentheses and a checkbox image. Both row kinds store one
 * ExpandableListHolder class in the view tag, so a recycled view skips the findViewById calls;
 * group views fill only attGroupName, and child views fill only attributeChild and attItemName.
 * The checkbox image is drawn from each item's checked flag, so toggling a selection means
 * changing the item and refreshing the adapter.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.AttributeEntity;
import com.garrobex.ece.us.vo.AttributeItemEntity;

import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {
	
	private List<AttributeEntity> groups;
	private Context context;
	private LayoutInflater mGroupInflater;
	private LayoutInflater mChildInflater;

	public ExpandableListAdapter(Context context, List<AttributeEntity> list) {
		this.context = context;
		// Both inflaters come from the same system service and are simply held in two fields.
		this.mChildInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mGroupInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		groups = list;
	}

	// 取得某个分组某个项目的数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getValues().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child IDs repeat across groups, since every group's first child is 0; hasStableIds
		// returns false, so the list does not rely on them to track items.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder cvh = null;
		if (convertView == null) {
			convertView = mChildInflater.inflate(R.layout.att_child_view, null);
			cvh = new ExpandableListHolder();
			cvh.attributeChild = (ImageView)convertView.findViewById(R.id.attributeChild);
			cvh.attItemName = (TextView) convertView.findViewById(R.id.attItemName);
			convertView.setTag(cvh);
		} else {
			cvh = (ExpandableListHolder)convertView.getTag();
		}
		// getValues entries are cast to AttributeItemEntity; an entry of another type throws
		// ClassCastException here.
		AttributeItemEntity item = (AttributeItemEntity)groups.get(groupPosition).getValues().get(childPosition);
		// The label is the value followed by the count, e.g. a value "Black" with count 12 shows
		// "Black(12)".
		cvh.attItemName.setText(item.getAttrValue()+"("+item.getSkuCount()+")");
		if (item !=null){
			cvh.attributeChild.setVisibility(View.VISIBLE);
			// customer_checkbox_press marks a checked item and customer_checkbox an unchecked one;
			// the background is set on every bind, so a recycled row never keeps the previous
			// item's state.
			if (item.getIsChecked()){
				cvh.attributeChild.setBackgroundResource(R.drawable.customer_checkbox_press);
			}else{
				cvh.attributeChild.setBackgroundResource(R.drawable.customer_checkbox);
			}
		}else{
			cvh.attributeChild.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getValues().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ExpandableListHolder gvh = null;
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.att_group_view, null);
			gvh = new ExpandableListHolder();
			gvh.attGroupName = (TextView) convertView.findViewById(R.id.attGroupName);
			convertView.setTag(gvh);
		} else {
			gvh = (ExpandableListHolder)convertView.getTag();
		}
		AttributeEntity entity = groups.get(groupPosition);
		// A null group entry hides the header and clears its text, instead of showing a stale name
		// from a recycled view.
		if (entity != null){
			gvh.attGroupName.setVisibility(View.VISIBLE);
			gvh.attGroupName.setText(entity.getAttrName());
		}else{
			gvh.attGroupName.setVisibility(View.GONE);
			gvh.attGroupName.setText("");
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Group and child rows share this holder, but only the fields set by the method that inflated
	 * a given view are non-null.
	 */
	public class ExpandableListHolder{
		public ImageView attributeChild;
		public TextView attItemName;
		public TextView attGroupName;
	}

}
