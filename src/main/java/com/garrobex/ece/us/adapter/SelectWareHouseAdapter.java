/*
 * Lists RegularAvails entries as rows with a combined city and state label, a warehouse name and
 * an available quantity, and highlights rows whose isSelected flag is set. getView reuses rows
 * through a ViewCache tag and builds the location label from whichever parts are present. It
 * rewrites every field and colour on each bind. There is no click handling here: selection is read
 * from the data objects, so a change to isSelected shows only when the rows are bound again.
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
import com.garrobex.ece.us.vo.RegularAvails;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectWareHouseAdapter extends BaseAdapter {

    private List<RegularAvails> mDatas = new ArrayList<>();
    private ViewCache mViewCache = null;
    private Context mContext;

    public SelectWareHouseAdapter(Context context, List<RegularAvails> datas) {
        mContext = context;
        mDatas = datas;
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

        // Read before the view is prepared; each bind uses this one entry for every field.
        final RegularAvails data = mDatas.get(position);

        if (convertView != null) {
            mViewCache = (ViewCache) convertView.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.select_warehouse_list_item, null);

            mViewCache = new ViewCache();
            mViewCache.city = (TextView) convertView.findViewById(R.id.city);
            mViewCache.wh = (TextView) convertView.findViewById(R.id.wh);
            mViewCache.availQty = (TextView) convertView.findViewById(R.id.availQty);
            mViewCache.itemSelected = (ImageView) convertView.findViewById(R.id.itemSelected);

            convertView.setTag(mViewCache);
        }

        // Location label: the city, then ", " plus the state. For example, "Reno" and "NV" give
        // "Reno, NV", a state alone gives ", NV", and neither gives "-".
        StringBuffer cityName = new StringBuffer();

        if (!StringUtil.isEmpty(data.getCity())) {
            cityName.append(data.getCity());
        }
        if (!StringUtil.isEmpty(data.getState())) {
            cityName.append(", " + data.getState());
        }
        // The dash is added only when both city and state were empty, so the label is never blank.
        if (StringUtil.isEmpty(cityName.toString())) {
            cityName.append("-");
        }
        mViewCache.city.setText(cityName.toString());

        // An empty warehouse name clears the field, so a recycled row does not keep the previous
        // warehouse.
        if (!StringUtil.isEmpty(data.getWarehouseName())) {
            mViewCache.wh.setText(data.getWarehouseName());
        } else {
            mViewCache.wh.setText("");
        }

        // The quantity is shown as the text the entry returns, with no formatting.
        if (!StringUtil.isEmpty(data.getAvailQty())) {
            mViewCache.availQty.setText(data.getAvailQty());
        } else {
            mViewCache.availQty.setText("");
        }

        // Selected rows show the icon and turn all three labels to the highlight colour. Both
        // branches set every view so recycled rows carry no leftover state.
        if (data.isSelected) {
            mViewCache.itemSelected.setVisibility(View.VISIBLE);
            mViewCache.city.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
            mViewCache.wh.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
            mViewCache.availQty.setTextColor(mContext.getResources().getColor(R.color.blue_item_selected));
        } else {
            mViewCache.itemSelected.setVisibility(View.GONE);
            mViewCache.city.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewCache.wh.setTextColor(mContext.getResources().getColor(R.color.black));
            mViewCache.availQty.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        return convertView;
    }

    public static class ViewCache {
        TextView city;
        TextView wh;
        TextView availQty;
        ImageView itemSelected;
    }
}
