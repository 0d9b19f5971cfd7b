/*
 * Shows a list of VpoETAEntity records as rows of labelled text, one row per entity, with a line
 * number counted from one. getView reuses a recycled row's ViewCache from its tag, or inflates
 * vpo_eta_item and looks up its eleven text views, then writes every field with a fixed label
 * prefix. The tag is stored at the end of every call, for new and reused rows alike.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrobex.ece.us.R;
import com.garrobex.ece.us.vo.VpoETAEntity;

import java.util.ArrayList;
import java.util.List;

public class VpoETAAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list, held rather than copied.
     */
    private List<VpoETAEntity> listData = new ArrayList<VpoETAEntity>();
    private Context mContext;
    private ViewCache viewCache = null; 
    
    public VpoETAAdapter(Context context,List<VpoETAEntity> listData)
    {
        this.mContext = context; 
        this.listData = listData;
    }
    
    @Override
    public int getCount()
    {
        return listData.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position boxed as an Integer rather than the entity at that position.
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
        final VpoETAEntity vo = listData.get(position);
        
        if (cv != null) {  
            viewCache = (ViewCache) cv.getTag();  
        } else {  
            cv = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vpo_eta_item, null);  
            viewCache = new ViewCache(); 
            viewCache.lineNo = (TextView) cv.findViewById(R.id.lineNo);
            viewCache.skuNo = (TextView) cv.findViewById(R.id.skuNo);
            viewCache.upc = (TextView) cv.findViewById(R.id.upc);
            viewCache.mfr = (TextView) cv.findViewById(R.id.mfr);
            viewCache.snx = (TextView) cv.findViewById(R.id.snx);
            viewCache.description = (TextView) cv.findViewById(R.id.description);
            viewCache.sShipDate = (TextView) cv.findViewById(R.id.sShipDate);
            viewCache.salesOrder = (TextView) cv.findViewById(R.id.salesOrder);
            viewCache.ssoNo = (TextView) cv.findViewById(R.id.ssoNo);
            viewCache.sSOStatus = (TextView) cv.findViewById(R.id.sSOStatus);
            viewCache.shipDate = (TextView) cv.findViewById(R.id.shipDate);
        } 
            
        // Line numbers are one-based: position 0 shows "Line#:  1".
        viewCache.lineNo.setText("Line#:  "+(position+1));
        // Getter values are concatenated directly, so a null field shows as the text "null" after
        // its label.
        viewCache.skuNo.setText("SKU:  "+vo.getSkuNo());
        viewCache.upc.setText("UPC:  "+vo.getUpcCode());
        viewCache.mfr.setText("Mfr.P/N:  "+vo.getMfgPartNo());
        viewCache.snx.setText("SNX#:  "+vo.getPartNo());
        viewCache.description.setText("Description:  "+vo.getDesc());
        // Unlike the other fields, the expected ETA is shown without a label.
        viewCache.sShipDate.setText(vo.getExpectedETA());
        viewCache.salesOrder.setText("MFG. Sales Order:  "+vo.getMfgSalesOrder());
        viewCache.ssoNo.setText("Ship Order#(SSO#):  "+vo.getSsoOrderNo());
        viewCache.sSOStatus.setText("SSO Status:  "+vo.getSsoStatus());
        viewCache.shipDate.setText("Ship Date:  "+vo.getShipDate());
        // Setting the tag here is what gives a freshly inflated row its cache when it comes back
        // recycled; for reused rows it stores the same cache again.
        cv.setTag(viewCache);  
        return cv;
    }
    
    class ViewCache {  
        TextView lineNo;
        TextView skuNo;
        TextView upc;
        TextView mfr;
        TextView snx;
        TextView description;
        TextView sShipDate;
        TextView salesOrder;
        TextView ssoNo;
        TextView sSOStatus;
        TextView shipDate;
    } 
}
