/*
 * Binds an array of term entries to rows that show each entry's description and alternate two
 * backgrounds by position. The entry whose term code equals the code given at construction gets a
 * visible check image. Each inflated row keeps its child views in a ViewCache tag for reuse.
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
import com.garrobex.ece.us.vo.TermsVo;

public class TermsListAdapter extends BaseAdapter {
    private TermsVo[] mdatas;
    private Context mContext;
    /**
     * Matched with equals against each entry's term code, so it marks at most the entries that
     * carry this exact code.
     */
    private String mTermCode;

    public TermsListAdapter(Context context , TermsVo[] datas, String termCode){
        this.mContext = context;
        this.mdatas = datas;
        this.mTermCode = termCode;
    }

    /**
     * Reassigned on every getView call to the cache of the row being bound.
     */
    private ViewCache viewCache = null;
    class ViewCache {
        TextView description;
        ImageView showSelected;
    }


    @Override
    public int getCount() {
        return mdatas.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the TermsVo, so callers index the array themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermsVo ship = mdatas[position];
        if (convertView != null) {
            viewCache = (ViewCache) convertView.getTag();
        } else {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.terms_item,null);
            viewCache = new ViewCache();
            viewCache.description = (TextView)convertView.findViewById(R.id.description);
            viewCache.showSelected = (ImageView)convertView.findViewById(R.id.showSelected);
        }

        viewCache.description.setText(ship.getDescription());
        if(ship.getTermCode().equals(mTermCode)){
            viewCache.showSelected.setVisibility(View.VISIBLE);
        }else{
            viewCache.showSelected.setVisibility(View.GONE);
        }

        // Even and odd positions alternate backgrounds, so rows 0 and 2 share one and row 1 gets
        // the other.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick);
        } else {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick_1);
        }
        // Set on every call so that a recycled row can read the cache back.
        convertView.setTag(viewCache);
        return convertView;
    }


}
