/*
 * Backs an expandable list in which each group is an AdditionalOrderInfoEntity and its children
 * are the entries of its matrixDetail list. A child whose showBtns is Y becomes a row of reset and
 * verify buttons. Those buttons report the group position to the registered OnItemClickListener.
 * Every other child becomes a labelled EditText whose keyboard type and hint come from the
 * entity's dataType and isMandatory. Edits go straight back into the entity's inputValue through a
 * TextWatcher that finds the entity through the row view's tag, so the groups list itself holds
 * the form's state.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.vo.AdditionalOrderInfoEntity;
import com.garrobex.ece.us.vo.MatrixEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderExpandableListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this empty list with the caller's list reference, not a copy, so
	 * the caller and the adapter share the same entities and the same inputValue edits.
	 */
	private List<AdditionalOrderInfoEntity> mGroups = new ArrayList<AdditionalOrderInfoEntity>();
	/**
	 * Optional; every click handler checks it for null, so the buttons do nothing until
	 * setItemClickListener is called.
	 */
	private OnItemClickListener mClickListener;

	public OrderExpandableListAdapter(Context context,
			List<AdditionalOrderInfoEntity> groups) {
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
		// Counts every matrixDetail entry, button rows included; a null matrixDetail throws a
		// NullPointerException here.
		return mGroups.get(groupPosition).matrixDetail.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).matrixDetail.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child id is unique only within its group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final AdditionalOrderInfoEntity group = (AdditionalOrderInfoEntity) getGroup(groupPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.additional_order_group_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);

		// Cleared first because a recycled view may still show another group's text; it stays
		// blank when productDetail or its shortDesc is missing.
		name.setText("");
		if (group.productDetail != null
				&& !StringUtil.isEmpty(group.productDetail.shortDesc)) {
			name.setText(group.productDetail.shortDesc);
		}

		ImageView arrow = (ImageView) convertView.findViewById(R.id.arrow);
		// A group with no children hides the arrow but keeps its space (INVISIBLE, not GONE);
		// otherwise arrow_flod marks collapsed and arrow_extend marks expanded.
		if (group.matrixDetail.size() == 0) {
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

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		MatrixEntity matrixEntity = mGroups.get(groupPosition).matrixDetail
				.get(childPosition);
		// showBtns is read without a null check, so every child must carry a non-null value;
		// lower-case y matches too.
		if (matrixEntity.showBtns.equalsIgnoreCase("Y")) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh view is inflated on every call and convertView is ignored, so button rows
			// and input rows never need to be told apart, and each input row gets exactly one
			// TextWatcher.
			convertView = inflater.inflate(R.layout.additional_order_btns, null);
			TextView cancel = (TextView) convertView.findViewById(R.id.reset);
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						// groupPosition is captured when the row is built; the listener receives
						// the position, not the entity.
						mClickListener.resetGroup(groupPosition);
					}
				}
			});
			TextView ok = (TextView) convertView.findViewById(R.id.verify);
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mClickListener != null) {
						mClickListener.verifyGroup(groupPosition);
					}
				}
			});

			return convertView;
		} else {

			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.additional_order_child_item, null);

			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText("");
			if (!StringUtil.isEmpty(matrixEntity.dataDesc)) {
				name.setText(matrixEntity.dataDesc);
			}

			final EditText value = (EditText) convertView
					.findViewById(R.id.value);
			// The tag links the row to its entity; AdapterTextChangeListener reads it back on
			// every edit to know which entity to update.
			convertView.setTag(matrixEntity);

			if (!StringUtil.isEmpty(matrixEntity.dataType)
					&& matrixEntity.dataType.equalsIgnoreCase("I")) {
				value.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (!StringUtil.isEmpty(matrixEntity.dataType)
					&& matrixEntity.dataType.equalsIgnoreCase("F")) {
				value.setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			} else if (!StringUtil.isEmpty(matrixEntity.dataType)
					&& matrixEntity.dataType.equalsIgnoreCase("D")) {
				value.setInputType(InputType.TYPE_CLASS_DATETIME
						| InputType.TYPE_DATETIME_VARIATION_DATE);
			} else if (!StringUtil.isEmpty(matrixEntity.dataType)
					&& matrixEntity.dataType.equalsIgnoreCase("M")) {
				// Text input with the multi-line flag set.
				value.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			} else {
				value.setInputType(InputType.TYPE_CLASS_TEXT);
			}

			// The watcher is attached before the setText call below. Filling in the saved value
			// therefore fires afterTextChanged and writes the trimmed value back into the entity.
			value.addTextChangedListener(new AdapterTextChangeListener(
					convertView));

			if (!StringUtil.isEmpty(matrixEntity.isMandatory)
					&& matrixEntity.isMandatory.equalsIgnoreCase("Y")) {
				// An isMandatory of Y in any case shows the required hint; anything else,
				// including null, shows the optional hint.
				value.setHint(mContext.getResources().getString(
						R.string.required));
			} else {
				value.setHint(mContext.getResources()
						.getString(R.string.optional));
			}
			if (!StringUtil.isEmpty(matrixEntity.inputValue)) {
				value.setText(matrixEntity.inputValue);
			} else {
				value.setText("");
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public interface OnItemClickListener {
		void resetGroup(int groupPosition);

		void verifyGroup(int groupPosition);
	}

	/**
	 * Holds the row view rather than the entity and resolves the entity through getTag on each
	 * change.
	 */
	private class AdapterTextChangeListener implements TextWatcher {
		private View convertView;

		public AdapterTextChangeListener(View convertView) {
			this.convertView = convertView;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * Stores the trimmed text, so typing "  12 " leaves inputValue as "12", and an all-space
		 * entry becomes empty.
		 */
		public void afterTextChanged(Editable s) {
			((MatrixEntity) convertView.getTag()).inputValue = s.toString()
					.trim();
		}

	}

}
