/*
 * Binds a list of AddressVo rows to a list widget, showing city, state and zip code per row and
 * marking the row whose isSelected flag is set. getView reuses row views through a ViewCache
 * stored as each view's tag and fills every field on each bind. It also attaches a click handler
 * that reports the row's address to the listener given to setItemClickListener. The caller's list
 * is held by reference, so edits to it appear only when the rows are bound again.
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
import com.garrobex.ece.us.vo.AddressVo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchZipListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's list; if that list is null, getCount throws.
     */
    private List<AddressVo> mDatas = new ArrayList<>();
    /**
     * Points at the holder of whichever row getView bound last; it is reassigned at the start of
     * each call and read only within that call.
     */
    private ViewCache mViewCache = null;
    private Context mContext;
    /**
     * Null until setItemClickListener is called; row clicks do nothing while it is null.
     */
    private OnItemClickListener mClickListener;

    public SearchZipListAdapter(Context context, List<AddressVo> datas) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fetched first and kept final so the click handler created below captures this row's own
        // address.
        final AddressVo data = mDatas.get(position);

        // A recycled row already carries its ViewCache as its tag, so the findViewById lookups run
        // once per inflated row, not once per bind.
        if (convertView != null) {
            mViewCache = (ViewCache) convertView.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.search_zip_list_item, null);

            mViewCache = new ViewCache();
            mViewCache.city = (TextView) convertView.findViewById(R.id.city);
            mViewCache.state = (TextView) convertView.findViewById(R.id.state);
            mViewCache.zipCode = (TextView) convertView.findViewById(R.id.zipCode);
            mViewCache.itemSelected = (ImageView) convertView.findViewById(R.id.itemSelected);

            convertView.setTag(mViewCache);
        }

        // Each field is set even when its value is empty, because a recycled row would otherwise
        // keep the text of the address it showed before.
        if (!StringUtil.isEmpty(data.getCity())) {
            mViewCache.city.setText(data.getCity());
        } else {
            mViewCache.city.setText("");
        }

        if (!StringUtil.isEmpty(data.getState())) {
            mViewCache.state.setText(data.getState());
        } else {
            mViewCache.state.setText("");
        }

        if (!StringUtil.isEmpty(data.getZipCode())) {
            mViewCache.zipCode.setText(data.getZipCode());
        } else {
            mViewCache.zipCode.setText("");
        }

        // Both branches set the icon and all three colours, so a recycled row never keeps the
        // highlight of its previous address.
        if (data.isSelected) {
            mViewCache.itemSelected.setVisibility(View.VISIBLE);
            mViewCache.city.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
            mViewCache.state.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
            mViewCache.zipCode.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
        } else {
            mViewCache.itemSelected.setVisibility(View.GONE);
            mViewCache.city.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewCache.state.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewCache.zipCode.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        // A new listener replaces the old one on every bind, so a recycled row reports its current
        // address.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected is ignored. The adapter never changes
                // isSelected itself and leaves that to the listener.
                if (mClickListener != null && !data.isSelected) {
                    mClickListener.onItemClick(data);
                }
            }
        });

        return convertView;
    }

    /**
     * Row view holder, attached to each inflated row as its tag.
     */
    public static class ViewCache {
        TextView city;
        TextView state;
        TextView zipCode;
        ImageView itemSelected;
    }

    public interface OnItemClickListener {
        void onItemClick(AddressVo addressVo);
    }
}
