/*
 * Binds a list of special-handling entries to rows that show each entry's description and
 * alternate two backgrounds by position. The row whose handle code equals the code given at
 * construction gets a visible check image. Each inflated row keeps its child views in a ViewCache
 * stored as the view's tag, and a recycled row reads that cache back.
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
import com.garrobex.ece.us.vo.SpecialHandlesEntity;

import java.util.List;

public class SpecialHandlesListAdapter extends BaseAdapter {
    private List<SpecialHandlesEntity> mdatas;
    private Context mContext;
    /**
     * The code of the chosen entry. It is compared with equals against each entry's handle code,
     * so a null here marks no row as long as the entry codes are non-null.
     */
    private String handleCode;

    public SpecialHandlesListAdapter(Context context , List<SpecialHandlesEntity> datas, String termCode){
        this.mContext = context;
        this.mdatas = datas;
        this.handleCode = termCode;
    }

    /**
     * Points at the cache of the row being bound and is reassigned on every getView call.
     */
    private ViewCache viewCache = null;
    class ViewCache {
        TextView description;
        ImageView showSelected;
    }


    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SpecialHandlesEntity ship = mdatas.get(position);
        if (convertView != null) {
            viewCache = (ViewCache) convertView.getTag();
        } else {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.terms_item,null);
            viewCache = new ViewCache();
            viewCache.description = (TextView)convertView.findViewById(R.id.description);
            viewCache.showSelected = (ImageView)convertView.findViewById(R.id.showSelected);
        }

        viewCache.description.setText(ship.getHandleDesc());
        if(ship.getHandleCode().equals(handleCode)){
            viewCache.showSelected.setVisibility(View.VISIBLE);
        }else{
            viewCache.showSelected.setVisibility(View.GONE);
        }

        // Even positions get the first background and odd positions the second, so rows 0 and 2
        // match while row 1 differs.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick);
        } else {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick_1);
        }
        // The tag is set on every call, including fresh inflations, and the recycled branch above
        // depends on it.
        convertView.setTag(viewCache);
        return convertView;
    }


}
