/*
 * Lists LocationVO ship-to locations. Each row shows an optional end-user name, a location name, a
 * street/PO box block and a city, state and zip line, with two background drawables alternating
 * between even and odd positions. getView reuses rows through a ViewCache that is attached as the
 * row's tag at the end of each bind. checkSelect is a separate check that reports whether a
 * billing contact and three identifiers are all present.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.BillingContactsEntity;
import com.garrobex.ece.us.vo.LocationVO;

import java.util.ArrayList;

public class ShipToLocationAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<LocationVO> listLocation;
    private ViewCache viewCache = null;

    public ShipToLocationAdapter(Context context, ArrayList<LocationVO> list) {
        mContext = context;
        listLocation = list;
    }

    @Override
    public int getCount() {
        return listLocation.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the LocationVO at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns true only when buyerId, Ord_PRef and LineNbr, and the contact's email, name and
     * phone, are all non-null and non-empty; an email of "" gives false. The three strings are
     * checked first, so user is dereferenced only once they all pass.
     */
    public Boolean checkSelect(BillingContactsEntity user, String buyerId, String Ord_PRef, String LineNbr) {
        Boolean flagInfo = false;
        if (buyerId == null ||
                Ord_PRef == null ||
                LineNbr == null ||
                "".equals(buyerId) ||
                "".equals(Ord_PRef) ||
                "".equals(LineNbr) ||
                user.getEmail() == null ||
                user.getContactName() == null ||
                user.getPhone() == null ||
                "".equals(user.getEmail()) ||
                "".equals(user.getContactName()) ||
                "".equals(user.getPhone())) {
            flagInfo = false;
        } else {
            flagInfo = true;
        }

        return flagInfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocationVO location = listLocation.get(position);
        // A recycled row brings its holder in its tag; a new row's holder is attached by setTag at
        // the end of the method.
        if (convertView != null) {
            viewCache = (ViewCache) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.resellershiplocationitem, null);
            viewCache = new ViewCache();
            viewCache.eu_name =(TextView) convertView.findViewById(R.id.eu_name);
            viewCache.shipName = (TextView) convertView.findViewById(R.id.shipName);
            viewCache.shipStreet = (TextView) convertView.findViewById(R.id.shipStreet);
            viewCache.address = (TextView) convertView.findViewById(R.id.address);
        }
        // The end-user name view is hidden with GONE when the name is null or empty, so it takes
        // no space in the row.
        viewCache.eu_name.setText(location.getEuName());
        if (location.getEuName() != null && !"".equals(location.getEuName())) {
            viewCache.eu_name.setVisibility(View.VISIBLE);
        } else {
            viewCache.eu_name.setVisibility(View.GONE);
        }
        viewCache.shipName.setText(location.getLocName());
        // Street and PO box are joined with a line break into two lines. Plain concatenation turns
        // a null part into the text "null".
        String str_street = location.getStreetAddress() + "\n" + location.getPoBox();
        viewCache.shipStreet.setText(str_street);
        // Example: "City", "ST" and "12345" give "City,ST  12345", with two spaces before the zip.
        String str_address = location.getCity() + "," + location.getState() + "  " + location.getZipCode();
        viewCache.address.setText(str_address);
        // Even positions use one drawable and odd positions the other, so rows 0 and 2 match.
        // Setting it on every bind keeps recycled rows striped by their new position.
        if (position % 2 == 0) {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick);
        } else {
            convertView.setBackgroundResource(R.drawable.shipto_list_onclick_1);
        }
        // For a recycled row this sets the same holder again; for a new row this is where its
        // holder is first attached.
        convertView.setTag(viewCache);
        return convertView;
    }

    class ViewCache {
        TextView eu_name;
        TextView shipName;
        TextView shipStreet;
        TextView address;
    }

}
