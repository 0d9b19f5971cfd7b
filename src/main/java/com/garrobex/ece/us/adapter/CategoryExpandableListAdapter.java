/*
 * Feeds an ExpandableListView with a two-level tree: each CategoriesVo is a group showing its
 * family description, and each entry of its SubCats array is a child showing the sub-category
 * description. Group and child rows inflate different layouts but share one holder class, each
 * filling only its own text field, and the holder is stored in the view's tag for reuse. Counts,
 * items and ids are all read straight from the groups list by position.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.CategoriesVo;
import com.garrobex.ece.us.vo.SubCatsVo;

import java.util.List;

public class CategoryExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * One holder type for both row kinds: group rows set only groupName and child rows only
	 * childName.
	 */
	public class ExpandableListHolder {
		public TextView groupName;
		public TextView childName;
	}

	private LayoutInflater mGroupInflater;
	private LayoutInflater mChildInflater;
	private List<CategoriesVo> groups;
	private Context context;

	public CategoryExpandableListAdapter(Context context,
			List<CategoriesVo> groups) {
		this.context = context;
		// Both inflaters come from the same system service and differ only in the rows they are
		// used for.
		mChildInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroupInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Indexes the group's array directly, so childPosition must be below getChildrenCount for
		// that group.
		return groups.get(groupPosition).getSubCats()[childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position, so the first child of every group gets id 0; ids are unique
		// within a group, not across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ExpandableListHolder holder;
		// 设置list控件
		if (convertView == null) {
			convertView = mChildInflater
					.inflate(R.layout.category_child, null);
			holder = new ExpandableListHolder();
			holder.childName = (TextView) convertView
					.findViewById(R.id.childName);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}

		SubCatsVo subCatsVo = groups.get(groupPosition).getSubCats()[childPosition];
		holder.childName.setText(subCatsVo.getCatDesc());

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getSubCats must not return null for any group, or counting its children throws.
		return groups.get(groupPosition).getSubCats().length;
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
		CategoriesVo group = groups.get(groupPosition);
		ExpandableListHolder holder;
		// 设置list控件
		if (convertView == null) {
			convertView = mGroupInflater.inflate(R.layout.category_group, null);
			holder = new ExpandableListHolder();
			holder.groupName = (TextView) convertView
					.findViewById(R.id.groupName);
			convertView.setTag(holder);
		} else {
			holder = (ExpandableListHolder) convertView.getTag();
		}

		holder.groupName.setText(group.getFamilyDesc());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and change when the list changes, so they are reported as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Lets the list deliver clicks on every child row.
		return true;
	}
}
