/*
 * Lists warehouses as rows reading "city,state  (short name)", marking the user's preferred
 * warehouse with a trailing asterisk and the title colour, and showing a check image for entries
 * whose isChecked flag is set. getView reuses a recycled row's ViewCache or inflates
 * vend_group_view, then rebinds text, colour and image on every call. The preferred warehouse is
 * found by comparing each entry's location number with the preference held in UserData.userInfo.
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
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.WarehouseVo;

import java.util.List;

public class WarehouseAdapter extends BaseAdapter
{

    
    private Context mContext;
    private ViewCache viewCache = null;  
      
    private List<WarehouseVo> listData;
    
    public WarehouseAdapter(Context context,List<WarehouseVo> list)
    {
        this.mContext = context;
        listData = list;
    }
    
    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent)
    {
        WarehouseVo  vo = listData.get(position);
        
        if (cv != null) {  
            viewCache = (ViewCache) cv.getTag();  
        } else {  
            cv = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vend_group_view, null);  
            viewCache = new ViewCache(); 
            // The name text lives in the layout view with id attGroupName.
            viewCache.vendGroupName = (TextView) cv.findViewById(R.id.attGroupName);
            viewCache.showSelectPic = (ImageView) cv.findViewById(R.id.showSelectPic);
        }   
        
        // equals is called on the preference value, so it must be non-null; a preference of "10"
        // matches only an entry whose locNo is "10".
        if(UserData.userInfo.getPrefferenceVo().getPrefferenceWarehouseLocNo().equals(vo.getLocNo()))
        {
            viewCache.vendGroupName.setText(vo.getCity()+","+vo.getState()+"  ("+vo.getShortName()+")   *");
            viewCache.vendGroupName.setTextColor(mContext.getResources().getColor(R.color.title_color));
        }else{
            viewCache.vendGroupName.setText(vo.getCity()+","+vo.getState()+"  ("+vo.getShortName()+")");
            // Both branches set a colour so a recycled row does not keep the title colour of the
            // preferred warehouse.
            viewCache.vendGroupName.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        
        
        // Clearing the bitmap in the else branch removes a check left on a recycled row by a
        // selected entry.
        if(vo.getIsChecked())
        {
            viewCache.showSelectPic.setImageResource(R.drawable.item_selected);
        }else{
            viewCache.showSelectPic.setImageBitmap(null);
        }
        
        // Storing the tag on every call gives a newly inflated row its cache for later reuse.
        cv.setTag(viewCache);
        return cv;
    }

    class ViewCache {  
        TextView vendGroupName;
        ImageView showSelectPic;
    } 
}
