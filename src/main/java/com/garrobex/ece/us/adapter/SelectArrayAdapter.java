/*
 * Shows a list of strings as single-choice rows and marks the row at the stored index with a check
 * icon and the highlight colour. Selection is kept in the adapter as a position, not in the data.
 * selectAt updates it and triggers a redraw, and getView compares each position against it. An
 * index of -1, or any index outside the list, marks no row.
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

import java.util.ArrayList;
import java.util.List;

public class SelectArrayAdapter extends BaseAdapter {

    private List<String> mDatas = new ArrayList<>();
    /**
     * Position of the marked row, where -1 means none; the constructor overwrites it with the
     * caller's value.
     */
    private int mSelectedIndex = -1;
    private ViewCache mViewCache;
    private Context mContext;

    public SelectArrayAdapter(Context context, List<String> searchArray, int selectedIndex) {
        mContext = context;
        mDatas = searchArray;
        mSelectedIndex = selectedIndex;
    }


    /**
     * Returns true only when the index actually changes, for example from 2 to 5, and then
     * notifyDataSetChanged rebinds the visible rows. Passing the current index returns false and
     * skips the redraw.
     */
    public boolean selectAt(int index) {
        if (index != mSelectedIndex) {
            mSelectedIndex = index;
            notifyDataSetChanged();
            return true;
        }
        return false;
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
        // A recycled row brings its holder in its tag, so the two view lookups happen only when a
        // row is first inflated.
        if (convertView != null) {
            mViewCache = (ViewCache) convertView.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.select_list_item, null);

            mViewCache = new ViewCache();
            mViewCache.textView = (TextView) convertView.findViewById(R.id.textView);
            mViewCache.itemSelected = (ImageView) convertView.findViewById(R.id.itemSelected);

            convertView.setTag(mViewCache);
        }

        final String data = mDatas.get(position);

        mViewCache.textView.setText(data);

        // Both branches set the icon and the colour, so a row recycled from the selected position
        // loses its highlight.
        if (mSelectedIndex == position) {
            mViewCache.itemSelected.setVisibility(View.VISIBLE);
            mViewCache.textView.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
        } else {
            mViewCache.itemSelected.setVisibility(View.GONE);
            mViewCache.textView.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    public static class ViewCache {
        TextView textView;
        ImageView itemSelected;
    }
}
