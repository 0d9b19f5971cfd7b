/*
 * Feeds an ExpandableListView from a list of EstimateItemEntity groups, where each group's
 * detailItems list supplies its children as further EstimateItemEntity rows. Group and child rows
 * both show a name and a value text. The group row also shows an arrow whose image follows the
 * expanded state, and the arrow is hidden when a group has no details. The list passed in is kept
 * as the same object, so later changes to it show up once the list view is refreshed.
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
import com.garrobex.ece.us.vo.EstimateItemEntity;

import java.util.ArrayList;
import java.util.List;

public class EstimateInfoAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with its argument. Each entry's detailItems must be
	 * non-null, since counts and child lookups call size and get on it directly.
	 */
	private List<EstimateItemEntity> mGroups = new ArrayList<EstimateItemEntity>();

	public EstimateInfoAdapter(Context context, List<EstimateItemEntity> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).detailItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).detailItems.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// IDs are positions and hasStableIds returns true, so an ID names a slot rather than a
		// particular entity; reordering the list changes which entity an ID refers to.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		EstimateItemEntity entity = (EstimateItemEntity) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.estimate_info_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// Text is cleared first because convertView may be a recycled row that still holds another
		// group's text; a null name then leaves the field empty rather than stale.
		name.setText("");
		if (entity.name != null) {
			name.setText(entity.name);
		}

		TextView value = (TextView) convertView.findViewById(R.id.value);
		value.setText("");
		if (entity.value != null) {
			value.setText(entity.value);

		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.arrow);
		// INVISIBLE rather than GONE keeps the arrow's space, so rows with and without details
		// stay aligned.
		if (entity.detailItems.size() == 0) {
			imageView.setVisibility(View.INVISIBLE);
		} else {
			// A collapsed group shows arrow_flod and an expanded group shows arrow_extend; both
			// branches also force the arrow visible, in case the recycled row had hidden it.
			if (!isExpanded) {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.arrow_flod);
			} else {
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageResource(R.drawable.arrow_extend);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Children are read straight from the group's detailItems, the same data getChild returns.
		EstimateItemEntity entity = mGroups.get(groupPosition).detailItems
				.get(childPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.estimate_info_child_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// This uses the same clearing as the group row, so a recycled child view does not keep
		// earlier text when name or value is null.
		name.setText("");
		if (entity.name != null) {
			name.setText(entity.name);
		}

		TextView value = (TextView) convertView.findViewById(R.id.value);
		value.setText("");
		if (entity.value != null) {
			value.setText(entity.value);
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
