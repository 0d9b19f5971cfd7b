/*
 * Lists ContactInPoDataEntity ship-to contacts. Each row shows a location name, two address lines,
 * a contact name and a city/state/zip line, with a check icon on rows whose isSelected flag is
 * set. getView reuses rows through a ViewCache tag and assembles the combined lines from whichever
 * fields are non-empty. It also installs a click handler that passes an unselected row's contact
 * to the listener from setItemClickListener. The adapter never changes isSelected itself.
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
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ShipToAdapter extends BaseAdapter {

    private List<ContactInPoDataEntity> mDatas = new ArrayList<>();
    private ViewCache mViewCache = null;
    private Context mContext;
    /**
     * Null until setItemClickListener is called; clicks are dropped while it is null.
     */
    private OnItemClickListener mClickListener;

    public ShipToAdapter(Context context, List<ContactInPoDataEntity> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Kept final so the click handler created below captures this row's own contact.
        final ContactInPoDataEntity data = mDatas.get(position);

        // A recycled row already holds its ViewCache as its tag, so the six lookups run only when
        // a row is inflated.
        if (convertView != null) {
            mViewCache = (ViewCache) convertView.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.select_end_customer_item, null);

            mViewCache = new ViewCache();
            mViewCache.euName = (TextView) convertView.findViewById(R.id.euName);
            mViewCache.address1 = (TextView) convertView.findViewById(R.id.address1);
            mViewCache.address2 = (TextView) convertView.findViewById(R.id.address2);
            mViewCache.contactName = (TextView) convertView.findViewById(R.id.contactName);
            mViewCache.moreAddress = (TextView) convertView.findViewById(R.id.moreAddress);
            mViewCache.itemSelected =  (ImageView) convertView.findViewById(R.id.itemSelected);

            convertView.setTag(mViewCache);
        }

        // Name line: locName1, then a space and locName2. With only locName2 the line starts with
        // a space, and with neither it is empty.
        StringBuffer eu_name = new StringBuffer();

        if (!StringUtil.isEmpty(data.locName1)) {
            eu_name.append(data.locName1);
        }
        if (!StringUtil.isEmpty(data.locName2)) {
            eu_name.append(" " + data.locName2);
        }
        mViewCache.euName.setText(eu_name.toString());

        // A missing address line shows "-" instead of blank text.
        if (!StringUtil.isEmpty(data.address1)) {
            mViewCache.address1.setText(data.address1);
        } else {
            mViewCache.address1.setText("-");
        }

        // A present address2 gets a leading space, so "Suite 4" shows as " Suite 4".
        if (!StringUtil.isEmpty(data.address2)) {
            mViewCache.address2.setText(" " + data.address2);
        } else {
            mViewCache.address2.setText("-");
        }

        String contactNmae = "";

        if (!StringUtil.isEmpty(data.contactName)) {
            contactNmae = data.contactName;
        }
        mViewCache.contactName.setText(contactNmae);

        // City line: the city, then "," and the state with no space, then a space and the zip. For
        // example, "City", "ST" and "12345" give "City,ST 12345".
        StringBuffer cityName = new StringBuffer();

        if (!StringUtil.isEmpty(data.city)) {
            cityName.append(data.city);
        }
        if (!StringUtil.isEmpty(data.state)) {
            cityName.append("," + data.state);
        }
        if (!StringUtil.isEmpty(data.zipCode)) {
            cityName.append(" " + data.zipCode);
        }
        mViewCache.moreAddress.setText(cityName.toString());

        // Only the name line changes colour on selection; the other lines keep the colours from
        // the layout.
        if (data.isSelected) {
            mViewCache.itemSelected.setVisibility(View.VISIBLE);
            mViewCache.euName.setTextColor(mContext.getResources().getColor(R.color.text_color));
        } else {
            mViewCache.itemSelected.setVisibility(View.GONE);
            mViewCache.euName.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // A new handler replaces the old one on every bind, so a recycled row reports its current
        // contact.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the contact that is already selected does nothing.
                if (mClickListener != null && !data.isSelected) {
                    mClickListener.onItemClick(data);
                }
            }
        });

        return convertView;
    }

    public static class ViewCache {
        TextView euName;
        TextView address1;
        TextView address2;
        TextView contactName;
        TextView moreAddress;
        ImageView itemSelected;
    }

    public interface OnItemClickListener {
        void onItemClick(ContactInPoDataEntity contact);
    }
}
