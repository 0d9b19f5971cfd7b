/*
 * Lists ContactInPoDataEntity ship-to contacts with name, address, contact and city/state/zip
 * lines. Each row has edit and delete text buttons instead of a selection mark. getView reuses
 * rows through a ViewCache tag and rebinds both button handlers on every call, so they report the
 * current position and contact to the listener from setItemClickListener. getItem returns the
 * position rather than the contact, so callers reach the contact through the listener arguments or
 * their own list.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.ContactInPoDataEntity;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.List;

public class ShipToListAdapter extends BaseAdapter{
    private Context mContext;
    private ViewCache viewCache = null;
    /**
     * Caller's list, held by reference; a null list makes getCount throw.
     */
    private List<ContactInPoDataEntity> mdatas;
    /**
     * Null until setItemClickListener is called; button taps do nothing while it is null.
     */
    private OnItemClickListener mClickListener;
    public ShipToListAdapter(Context context, List<ContactInPoDataEntity> contactInPoDataEntityList){
        mContext = context;
        mdatas = contactInPoDataEntityList;
    }

    public void setItemClickListener(OnItemClickListener listener){
        mClickListener=listener;
    }
    @Override
    public int getCount() {
        return mdatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, so row 3 gives 3, not the contact stored at
        // index 3.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Kept final so both button handlers below capture this row's contact.
        final ContactInPoDataEntity data=mdatas.get(position);
        // A recycled row brings its holder in its tag, so the seven lookups run only once per
        // inflated row.
        if (convertView != null){
            viewCache = (ViewCache) convertView.getTag();
        }else{
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.shipto_item, null);
            viewCache = new ViewCache();
            viewCache.euName = (TextView) convertView.findViewById(R.id.euName);
            viewCache.address1 = (TextView) convertView.findViewById(R.id.address1);
            viewCache.address2 = (TextView) convertView.findViewById(R.id.address2);
            viewCache.contactName = (TextView) convertView.findViewById(R.id.contactName);
            viewCache.moreAddress = (TextView) convertView.findViewById(R.id.moreAddress);
            viewCache.edit=(TextView)convertView.findViewById(R.id.edit);
            viewCache.delete=(TextView)convertView.findViewById(R.id.delete);
            convertView.setTag(viewCache);
        }
        // Name line: locName1, then a space and locName2; it is empty when both are empty.
        StringBuffer eu_name=new StringBuffer();
        if(!StringUtil.isEmpty(data.locName1)){
            eu_name.append(data.locName1);
        }
        if(!StringUtil.isEmpty(data.locName2)){
            eu_name.append(" "+data.locName2);
        }
        viewCache.euName.setText(eu_name.toString());

        // Missing address lines show "-"; a present address2 gets a leading space.
        if(!StringUtil.isEmpty(data.address1)){
            viewCache.address1.setText(data.address1);
        }else{
            viewCache.address1.setText("-");
        }

        if(!StringUtil.isEmpty(data.address2)){
            viewCache.address2.setText(" "+data.address2);
        }else{
            viewCache.address2.setText("-");
        }

        String contactNmae="";
        if(!StringUtil.isEmpty(data.contactName)){
            contactNmae=data.contactName;
        }
        viewCache.contactName.setText(contactNmae);

        // City line: the city, then "," and the state, then a space and the zip. For example,
        // "City", "ST" and "12345" give "City,ST 12345".
        StringBuffer cityName=new StringBuffer();
        if(!StringUtil.isEmpty(data.city)){
            cityName.append(data.city);
        }
        if(!StringUtil.isEmpty(data.state)){
            cityName.append(","+data.state);
        }
        if(!StringUtil.isEmpty(data.zipCode)){
            cityName.append(" "+data.zipCode);
        }
        viewCache.moreAddress.setText(cityName.toString());

        // Handlers are replaced on every bind, so a recycled row reports its new position and
        // contact, not those of the row it showed before.
        viewCache.edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.editItem(position, data);
                }
            }
        });
        // Delete passes both the index and the contact so the listener can remove the entry. The
        // adapter does not change its list itself.
        viewCache.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.deleteItem(position, data);
                }
            }
        });
        return convertView;
    }
    /**
     * Row holder for the five text lines and the two button views.
     */
    class ViewCache{
        TextView euName;
        TextView address1;
        TextView address2;
        TextView contactName;
        TextView moreAddress;
        TextView edit;
        TextView delete;

    }
    /**
     * Row callbacks; edit and delete receive the adapter position the row was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(ContactInPoDataEntity data);
        void deleteItem(int position,ContactInPoDataEntity data);
        void editItem(int position,ContactInPoDataEntity data);
    }
}
