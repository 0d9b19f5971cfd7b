/*
 * Lists FreightVo shipping options with a description, a freight price and a day count. It shows a
 * check icon on the option whose ship-method code matches the code passed to the constructor. No
 * method here changes that code, so showing a different choice needs a new adapter. Rows are
 * reused through a ViewCache tag, and every field is rewritten on each bind.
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
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.vo.FreightVo;

import java.util.ArrayList;
import java.util.List;

public class ShipMethodAdapter extends BaseAdapter {

    private List<FreightVo> mDatas = new ArrayList<>();
    /**
     * Ship-method code of the chosen option. When it is null or empty, no row shows the check
     * icon.
     */
    private String mSelectedShipMethod;
    private ViewCache mViewCache = null;
    private Context mContext;

    public ShipMethodAdapter(Context context, List<FreightVo> freightVoList, String selectedShipMethod) {
        mContext = context;
        mDatas = freightVoList;
        mSelectedShipMethod = selectedShipMethod;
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
        // A recycled row brings its holder in its tag, so the four view lookups run only once per
        // inflated row.
        if (convertView != null) {
            mViewCache = (ViewCache) convertView.getTag();
        } else {

            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.shipmethod_item, null);

            mViewCache = new ViewCache();
            mViewCache.shipMethodName = (TextView) convertView.findViewById(R.id.shipMethodName);
            mViewCache.shipPrice = (TextView) convertView.findViewById(R.id.shipPrice);
            mViewCache.shipDays = (TextView) convertView.findViewById(R.id.shipDays);
            mViewCache.showSelected = (ImageView) convertView.findViewById(R.id.showSelected);

            convertView.setTag(mViewCache);
        }

        FreightVo shipMethodInfo = mDatas.get(position);

        // Empty values clear their field, so a recycled row never shows the previous option's
        // description or price.
        if( !StringUtil.isEmpty(shipMethodInfo.getShipMethodDesc()) ){
            mViewCache.shipMethodName.setText(shipMethodInfo.getShipMethodDesc());
        }else{
            mViewCache.shipMethodName.setText("");
        }

        if( !StringUtil.isEmpty(shipMethodInfo.getFreight()) ){
            mViewCache.shipPrice.setText(shipMethodInfo.getFreight());
        }else{
            mViewCache.shipPrice.setText("");
        }

        // days is read directly as a field and wrapped, so "3" becomes "( 3 Days )".
        if( !StringUtil.isEmpty(shipMethodInfo.days) ){
            mViewCache.shipDays.setText("( "+shipMethodInfo.days+" Days )");
        }else{
            mViewCache.shipDays.setText("");
        }

        // Codes are compared ignoring case, so "ups" matches "UPS". If either code is empty there
        // is no match, and the emptiness checks run before equalsIgnoreCase.
        if( !StringUtil.isEmpty(shipMethodInfo.getShipMethod()) && !StringUtil.isEmpty(mSelectedShipMethod)
                && shipMethodInfo.getShipMethod().equalsIgnoreCase(mSelectedShipMethod) ) {
            mViewCache.showSelected.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so selected and unselected rows
            // lay out the same way.
            mViewCache.showSelected.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }


    public static class ViewCache {
        TextView shipMethodName;
        TextView shipPrice;
        TextView shipDays;
        ImageView showSelected;
    }
}
