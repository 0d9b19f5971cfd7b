/*
 * Binds a list of saved cart items to rows showing a picture, availability, description, part
 * numbers and a price, and forwards taps on a row or its two action labels to one registered
 * listener. getView reuses a recycled row by reading its ViewCache from the view tag, or inflates
 * a new row and looks up its child views once. Every text field is set either to the entity value
 * or to an empty string, so a recycled row never keeps text from the item it showed before. Click
 * handlers check the listener at tap time, so rows bound before it is set still report taps once
 * it exists.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.vo.CartItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ViewSavedForLaterListAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list, holding it rather than
     * copying it, so counts and items come straight from that list.
     */
    private List<CartItemEntity> mDatas = new ArrayList<CartItemEntity>();
    private Context              mContext;
    /**
     * Holds the cache of whichever row getView bound last; it is reassigned at the start of every
     * call, so it carries no state between calls.
     */
    private ViewCache           viewCache;    
    private OnItemContentClickListener mClickListener;
      
    public ViewSavedForLaterListAdapter(Context context,List<CartItemEntity> datas)
    {
        this.mContext = context;
        this.mDatas = datas;
    }    
    
    public void setOnItemContentClickListener(OnItemContentClickListener listener)
    {
        mClickListener = listener;
    }
    
    @Override
    public int getCount()
    {
        // getItem and getItemId use the same positions, and the id is simply the position.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View cv, ViewGroup parent)
    {
        final CartItemEntity vo = mDatas.get(position);
        // A non-null cv is a recycled row built by the else branch below, so its tag holds a
        // ViewCache.
        if (cv != null) {  
            viewCache = (ViewCache) cv.getTag();  
        } else {  
            cv = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_saved_for_later_item, null);  
            viewCache = new ViewCache(); 
            viewCache.picture = (ImageView)cv.findViewById(R.id.picture);
            viewCache.availView = (LinearLayout)cv.findViewById(R.id.availView);
            viewCache.avail = (TextView)cv.findViewById(R.id.avail);
            viewCache.short_description = (TextView)cv.findViewById(R.id.short_description);
            viewCache.mfg = (TextView)cv.findViewById(R.id.mfg);
            viewCache.sku = (TextView)cv.findViewById(R.id.sku);
            viewCache.price = (TextView)cv.findViewById(R.id.price);
            
            viewCache.moveToChat = (TextView)cv.findViewById(R.id.moveToChat);
            viewCache.delete = (TextView)cv.findViewById(R.id.delete);
            
            // Storing the cache in the tag lets later binds of this row skip the findViewById
            // lookups.
            cv.setTag(viewCache);  
        }  
        
        // With no image name the loader still gets a call with an empty URL rather than being
        // skipped, so the picture view is rebound for this row and does not keep the recycled
        // item's request.
        String imageUrl = "";
        if(!StringUtil.isEmpty(vo.imageName))
        {
            imageUrl =TempData.getImagePath(mContext)+vo.imageName;
        }
        ImageLoader.getInstance().displayImage(imageUrl, viewCache.picture, MyApplication.pictureDisplayImageOptions);
        
        // The availability block is hidden only when showAvail, after trimming, equals "N" in any
        // case; for example " n " hides it, while "Y" or an empty value shows it.
        if(!StringUtil.isEmpty(vo.showAvail)&&vo.showAvail.trim().equalsIgnoreCase("N"))
        {
            viewCache.availView.setVisibility(View.GONE);
        }else{
            viewCache.availView.setVisibility(View.VISIBLE);
        }
        if(!StringUtil.isEmpty(vo.availQty))
        {
            viewCache.avail.setText(vo.availQty);
        }else{
            viewCache.avail.setText("");
        }
        if(!StringUtil.isEmpty(vo.shortDescription))
        {
            viewCache.short_description.setText(vo.shortDescription);
        }else{
            viewCache.short_description.setText("");
        }
        if(!StringUtil.isEmpty(vo.mfgPartNo))
        {
            viewCache.mfg.setText(vo.mfgPartNo);
        }else{
            viewCache.mfg.setText("");
        }
        if(!StringUtil.isEmpty(vo.skuNo))
        {
            viewCache.sku.setText(vo.skuNo);
        }else{
            viewCache.sku.setText("");
        }
        
        // Promoted items get a red price, and the colour is set in both branches because a
        // recycled row may still be red from a promoted item.
        if(!StringUtil.isEmpty(vo.promotion)&&vo.promotion.equalsIgnoreCase("Y"))
        {
            viewCache.price.setTextColor(mContext.getResources().getColor(R.color.red));
        }else{
            viewCache.price.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        
        if(!StringUtil.isEmpty(vo.netPrice))
        {
            viewCache.price.setText(vo.netPrice);
        }else{
            viewCache.price.setText("");
        }
        
        // New listeners are attached on every bind so each one captures this position's vo; a
        // recycled row's old listeners, which held the previous item, are replaced.
        viewCache.delete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                // Taps made before setOnItemContentClickListener is called are ignored.
                if(mClickListener!=null)
                {
                    mClickListener.delete(vo);
                }
            }
            
        });
        viewCache.moveToChat.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                if(mClickListener!=null)
                {
                    mClickListener.moveToChat(vo);
                }
            }
            
        });
        // A tap on the row body reports onItemClick, while taps on delete and moveToChat go to
        // their own handlers instead.
        cv.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0)
            {
                if(mClickListener!=null)
                {
                    mClickListener.onItemClick(vo);
                }
            }
            
        });
        return cv;
    }
    
    /**
     * Holds a row's child views so each row looks them up only once, when it is inflated.
     */
    class ViewCache {  
        ImageView picture;
        LinearLayout availView;
        TextView avail;
        TextView short_description;
        TextView mfg;
        TextView sku;
        TextView price;
        TextView moveToChat;
        TextView delete;
    }
    
    /**
     * Each method receives the item of the tapped row and matches one of the three click targets
     * set in getView.
     */
    public static interface OnItemContentClickListener
    {
        public void moveToChat(CartItemEntity vo);
        public void delete(CartItemEntity vo);
        
        public void onItemClick(CartItemEntity vo);
    }
}
