/*
 * Lists end customers in select_end_customer_item rows, building a name line, a street line, a
 * contact line and a city, state and zip line from each EndUserVO and its location. The selected
 * item gets a visible tick and a different name color, and tapping any other row reports it
 * through OnItemClickListener. Rows recycle through a ViewCache holder in the tag, and each bind
 * resets text, visibility, color and the click listener, so nothing carries over from a previous
 * item.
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
import com.garrobex.ece.us.vo.EndUserVO;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EndUserAdapter extends BaseAdapter {

	private Context mContext;
	private List<EndUserVO> mDatas = new ArrayList<>();
	private ViewCache mViewCache = null;
	private OnItemClickListener mClickListener;

	public EndUserAdapter(Context context, List<EndUserVO> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		this.mClickListener = listener;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the EndUserVO at that position, not the position.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EndUserVO data = mDatas.get(position);
		if (convertView != null) {
			mViewCache = (ViewCache) convertView.getTag();
		} else {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.select_end_customer_item, null);
			mViewCache = new ViewCache();
			mViewCache.euName = (TextView) convertView
					.findViewById(R.id.euName);
			mViewCache.address1 = (TextView) convertView
					.findViewById(R.id.address1);
			mViewCache.address2 = (TextView) convertView
					.findViewById(R.id.address2);
			mViewCache.contactName = (TextView) convertView
					.findViewById(R.id.contactName);
			mViewCache.moreAddress = (TextView) convertView
					.findViewById(R.id.moreAddress);
			mViewCache.itemSelected = (ImageView) convertView
					.findViewById(R.id.itemSelected);
			convertView.setTag(mViewCache);
		}
		// Name and number are joined with no space, e.g. name "Depot" and number "42" give
		// "Depot(42)"; a part is skipped when StringUtil.isEmpty reports it empty.
		StringBuffer sb = new StringBuffer();
		if (!StringUtil.isEmpty(data.getEuName())) {
			sb.append(data.getEuName());
		}
		if (!StringUtil.isEmpty(data.getEuNo())) {
			sb.append("(" + data.getEuNo() + ")");
		}
		mViewCache.euName.setText(sb.toString());
		String address1 = "";
		// The street address wins over address1, and the line is cleared when both are empty;
		// getLocation must not return null, since every line below reads from it.
		if (!StringUtil.isEmpty(data.getLocation().getStreetAddress()))
			address1 = data.getLocation().getStreetAddress();
		else if (!StringUtil.isEmpty(data.getLocation().getAddress1()))
			address1 = data.getLocation().getAddress1();
		mViewCache.address1.setText(address1);

		// The second address line is hidden for every row.
		mViewCache.address2.setVisibility(View.GONE);

		String contactName = "";
		if (!StringUtil.isEmpty(data.getLocation().getContactName()))
			contactName = data.getLocation().getContactName();
		mViewCache.contactName.setText(contactName);

		StringBuffer moreAddressSb = new StringBuffer();
		// Each separator is added with the part that follows it, so "Austin", "TX", "78701" give
		// "Austin,TX 78701", and an empty city leaves a leading comma, as in ",TX 78701".
		if (!StringUtil.isEmpty(data.getLocation().getCity())) {
			moreAddressSb.append(data.getLocation().getCity());
		}
		if (!StringUtil.isEmpty(data.getLocation().getState())) {
			moreAddressSb.append("," + data.getLocation().getState());
		}
		if (!StringUtil.isEmpty(data.getLocation().getZipCode())) {
			moreAddressSb.append(" " + data.getLocation().getZipCode());
		}
		mViewCache.moreAddress.setText(moreAddressSb);

		// Both branches set the tick and the name color, so a recycled row never keeps another
		// item's highlight.
		if (data.isSelected) {
			mViewCache.itemSelected.setVisibility(View.VISIBLE);
			mViewCache.euName.setTextColor(mContext.getResources().getColor(R.color.text_color));
		} else {
			mViewCache.itemSelected.setVisibility(View.GONE);
			mViewCache.euName.setTextColor(mContext.getResources().getColor(R.color.black));
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the already selected item are ignored, as are all taps while no listener
				// is set.
				if (mClickListener != null && !data.isSelected)
					mClickListener.onItemClick(data);
			}
		});

		return convertView;
	}

	public static class ViewCache {
		TextView euName;
		TextView contactName;
		TextView address1;
		TextView address2;
		TextView moreAddress;
		ImageView itemSelected;
	}

	public interface OnItemClickListener {
		void onItemClick(EndUserVO data);
	}

}
