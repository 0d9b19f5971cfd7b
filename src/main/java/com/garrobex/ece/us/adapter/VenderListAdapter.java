/*
 * Lists vendor facet entries as rows showing the vendor name and its SKU count, with a selected
 * image on entries flagged as selected. Inflated rows keep their views in a ViewCache tag that
 * recycled rows read back.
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
import com.garrobex.ece.us.vo.VendFacetEntity;

import java.util.List;

public class VenderListAdapter extends BaseAdapter {
    private List<VendFacetEntity> mdatas;
    private Context context;

    public VenderListAdapter(Context context , List<VendFacetEntity> restDatas){
        this.context = context;
        this.mdatas = restDatas;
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
        VendFacetEntity ship = mdatas.get(position);
        if (convertView != null) {
            viewCache = (ViewCache) convertView.getTag();
        } else {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.vend_group_view,null);
            viewCache = new ViewCache();
            viewCache.vendGroupName = (TextView)convertView.findViewById(R.id.attGroupName);
            viewCache.showSelectPic = (ImageView)convertView.findViewById(R.id.showSelectPic);
        }
        // A vendor with 12 SKUs reads as its name, two spaces and "(12)".
        viewCache.vendGroupName.setText(ship.getVendName()+"  ("+ship.getSkuCount()+")");
        // An unselected row clears the image with a null bitmap, so a recycled row does not keep
        // another row's selected mark.
        if(ship.getIsSelected()){
            viewCache.showSelectPic.setImageResource(R.drawable.item_selected);
        }else{
            viewCache.showSelectPic.setImageBitmap(null);
        }
        // The tag is set after every bind, and the recycled branch depends on it.
        convertView.setTag(viewCache);
        return convertView;
    }


    /**
     * Reassigned on each getView call. It is declared below getView, which Java allows for fields.
     */
    private VenderListAdapter.ViewCache viewCache = null;
    class ViewCache {
        TextView vendGroupName;
        ImageView showSelectPic;
    }
}
