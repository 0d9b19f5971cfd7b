/*
 * Backs an expandable list of purchase-order search results. Each group is a POSearchOrderVO, and
 * its children are the POSearchOrderVO entries in its orders list. Clicks on the group row go to
 * two areas. The arrow area asks the registered listener to expand or collapse, and the content
 * area hands over the group itself. The adapter only reports these requests and never expands
 * anything itself. Separators are rebuilt on each bind with a 1dp height and a left indent that
 * depends on the expansion state and on whether a child is the last one.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.POSearchOrderVO;

import java.util.ArrayList;
import java.util.List;

public class SearchOrderAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<POSearchOrderVO> mGroups = new ArrayList<POSearchOrderVO>();
	private OnItemClickListener mClickListener;

	public SearchOrderAdapter(Context context, List<POSearchOrderVO> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	public void setItemClickListener(OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty orders list has no children; its row then shows poStatus, hides
		// the arrow and ignores arrow clicks.
		return mGroups.get(groupPosition).orders.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).orders.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Final so that the click listeners created below can read it.
		final POSearchOrderVO group = (POSearchOrderVO) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_order_group_item,
					null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);

		// Each text is cleared before it is set conditionally, since a recycled row may still show
		// another group's PO number, date or status.
		name.setText("");
		if (!StringUtil.isEmpty(group.getPoNo())) {
			name.setText("PO#: " + group.getPoNo());
		}

		TextView time = (TextView) convertView.findViewById(R.id.time);

		time.setText("");
		if (!StringUtil.isEmpty(group.getSubmitDate())) {
			time.setText(group.getSubmitDate());
		}

		TextView status = (TextView) convertView.findViewById(R.id.status);

		status.setText("");
		// Status is shown only for a PO with no child orders; when orders exist, their statuses
		// appear in the child rows instead.
		if (group.orders.size() == 0
				&& !StringUtil.isEmpty(group.getPoStatus())) {
			status.setText(group.getPoStatus());
		}

		LinearLayout arrowClickView = (LinearLayout) convertView
				.findViewById(R.id.arrowClickView);

		// A new listener replaces the old one on every bind, so the captured position and
		// isExpanded match what is drawn. Expand is requested for a row drawn collapsed and
		// collapse for one drawn expanded. Nothing happens when the listener is unset or the group
		// has no orders.
		arrowClickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null && group.orders.size() != 0) {
					if (!isExpanded) {
						mClickListener.expand(groupPosition);
					} else {
						mClickListener.collapse(groupPosition);
					}
				}
			}
		});

		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		if (group.orders.size() == 0) {
			arrow.setVisibility(View.INVISIBLE);
		} else {
			if (!isExpanded) {
				arrow.setVisibility(View.VISIBLE);
				arrow.setImageResource(R.drawable.arrow_flod);
			} else {
				arrow.setVisibility(View.VISIBLE);
				arrow.setImageResource(R.drawable.arrow_extend);
			}
		}

		LinearLayout contentClickView = (LinearLayout) convertView
				.findViewById(R.id.contentClickView);

		contentClickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.clickContent(groupPosition, group);
				}
			}
		});

		LinearLayout.LayoutParams seperatorParams;

		ImageView seperator = (ImageView) convertView
				.findViewById(R.id.seperator);
		// Height is 1dp converted to pixels by Utilities.dip2px. The separator is indented 30dp
		// only under an expanded group that has orders; otherwise it runs full width.
		seperatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dip2px(mContext, 1));
		if (group.orders.size() == 0) {
			seperatorParams.setMargins(0, 0, 0, 0);
		} else {
			if (isExpanded) {
				seperatorParams.setMargins(Utilities.dip2px(mContext, 30), 0,
						0, 0);
			} else {
				seperatorParams.setMargins(0, 0, 0, 0);
			}
		}
		seperator.setLayoutParams(seperatorParams);

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// The parent is needed only to tell whether this child is the last one.
		final POSearchOrderVO parent_item = (POSearchOrderVO) getGroup(groupPosition);
		// Children have the same type as groups and are read through getOrderNo and
		// getOrderStatus.
		POSearchOrderVO child_item = (POSearchOrderVO) getChild(groupPosition,
				childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.search_order_child_item,
					null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.name);

		name.setText("");
		if (!StringUtil.isEmpty(child_item.getOrderNo())) {
			name.setText("SO#: " + child_item.getOrderNo());
		}

		TextView status = (TextView) convertView.findViewById(R.id.status);

		status.setText("");
		if (!StringUtil.isEmpty(child_item.getOrderStatus())) {
			status.setText(child_item.getOrderStatus());
		}

		ImageView seperator = (ImageView) convertView
				.findViewById(R.id.seperator);
		LinearLayout.LayoutParams seperatorParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Utilities.dip2px(mContext, 1));
		// Every child except the last gets a separator indented 40dp, and the last one runs full
		// width. With three orders, children 0 and 1 are indented and child 2 is not.
		if (childPosition < parent_item.orders.size() - 1) {
			seperatorParams.setMargins(Utilities.dip2px(mContext, 40), 0, 0, 0);
		} else {
			seperatorParams.setMargins(0, 0, 0, 0);
		}
		seperator.setLayoutParams(seperatorParams);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Callbacks receive positions captured at bind time; clickContent also receives the group
	 * object itself.
	 */
	public interface OnItemClickListener {
		void expand(int groupPosition);

		void collapse(int groupPosition);

		void clickContent(int groupPosition, POSearchOrderVO parent_item);
	}

}
