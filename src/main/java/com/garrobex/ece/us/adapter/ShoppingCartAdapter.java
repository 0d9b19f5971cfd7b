/*
 * Adapts a list of shopping-cart entries for a ListView, drawing each entry as one of three row
 * kinds: a group header bar, a single item, or a combined entry that stacks several item views in
 * one row. getItemViewType picks the kind from the entry's itemType text. getView either reuses a
 * recycled row's holder from its tag or inflates a new row and stores a holder there, puts that
 * holder into a shared field, and calls the matching reset method. The reset method fills the
 * holder's views from the entry and attaches click handlers that forward to the registered
 * OnItemContentClickListener. Binding also writes into the entries: an empty quantity becomes "1",
 * and warehouse rows get their isSelected flags set.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.StringUtil;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.Utilities;
import com.garrobex.ece.us.vo.CartItemEntity;
import com.garrobex.ece.us.vo.CartListItemEntity;
import com.garrobex.ece.us.vo.RegularAvails;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartAdapter extends BaseAdapter {
    /**
     * The plus and minus click handlers keep quantities within these bounds: a minus tap at 1
     * sends nothing, and a plus tap at 9999 sends nothing. The disabled minus drawable is chosen
     * by comparing with the literal 1, not this constant, so changing QTY_MIN_LIMIT alone leaves
     * that drawable's rule as it is.
     */
    public static final int QTY_MIN_LIMIT = 1;
    public static final int QTY_MAX_LIMIT = 9999;
    /**
     * Row kind codes returned by getItemViewType. The ListView recycles rows per code, and
     * getView's tag casts depend on that, so each code must stay between 0 and TYPE_COUNT - 1.
     */
    private static final int TYPE_BAR = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_COMBINED_ITEM = 2;
    /**
     * getViewTypeCount returns this value, so it has to equal the number of row kinds above. A
     * code at or above it would break the ListView's recycling.
     */
    private static final int TYPE_COUNT = 3;
    /**
     * The constructor replaces this empty list with the caller's list reference. getCount, getItem
     * and getView therefore read whatever that caller's list holds at the time of the call, and a
     * null list would make getCount throw.
     */
    private List<CartListItemEntity> mDatas = new ArrayList<CartListItemEntity>();
    private Context mContext;
    private OnItemContentClickListener mClickListener;
    /**
     * Only "N" (trimmed, any case) hides the EU price block. Null, empty or any other value shows
     * it, so the block is visible until a setter says otherwise.
     */
    private String mShowEuPrice;

    /**
     * Stores the context used for inflating and for resources, and keeps the given list itself as
     * the data.
     */
    public ShoppingCartAdapter(Context context, List<CartListItemEntity> data) {
        mContext = context;
        mDatas = data;
    }

    /**
     * A null listener is allowed. Every click handler checks for null and then does nothing.
     */
    public void setOnItemContentClickListener(OnItemContentClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Read during binding, so a new value reaches rows only when they are next bound.
     */
    public void setShowEuPrice(String showEuPrice) {
        mShowEuPrice = showEuPrice;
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
        // The id is just the position, so ids are not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Matches itemType case-insensitively: "groupBar" gives the bar, "combinedItem" gives the
     * combined row, and any other text gives a single item. For example, "GROUPBAR" is a bar and
     * "item" is a single item. A null itemType throws a NullPointerException.
     */
    @Override
    public int getItemViewType(int position) {
        CartListItemEntity itemData = mDatas.get(position);
        if (itemData.itemType.equalsIgnoreCase("groupBar")) {
            return TYPE_BAR;
        }
        else if (itemData.itemType.equalsIgnoreCase("combinedItem")) {
            return TYPE_COMBINED_ITEM;
        }
        else {
            return TYPE_ITEM;
        }
    }

    /**
     * These fields hold the holder of the row being bound right now, not one per row. getView sets
     * the field and the reset method reads it at once, so a reset method must not run except right
     * after getView assigns its holder.
     */
    private ViewCacheBar mViewCacheBar = null;
    private ViewCacheItem mViewCacheItem = null;
    private ViewCacheCombined mViewCacheCombined = null;

    /**
     * Returns a row for the position. A recycled row is reused through its tagged holder, and a
     * missing one is inflated, wired to a new holder and tagged. In every branch the reset method
     * runs, because a reused row still shows the previous entry's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CartListItemEntity data = mDatas.get(position);
        int type = getItemViewType(position);
        if (type == TYPE_BAR) {
            // The ListView only passes back a row of the same view type, so the tag is the holder
            // class this branch expects.
            if (convertView != null) {
                mViewCacheBar = (ViewCacheBar)convertView.getTag();
            } else {
                // Inflating with a null root means layout parameters on the layout's root element
                // are not applied; the ListView supplies its own.
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.shopping_cart_bar, null);
                mViewCacheBar = new ViewCacheBar();
                mViewCacheBar.barTitle = (TextView) convertView.findViewById(R.id.barTitle);
                mViewCacheBar.removeAll = (TextView) convertView.findViewById(R.id.removeAll);
                convertView.setTag(mViewCacheBar);
            }
            // Called after mViewCacheBar points at this row's holder, because resetCartBar writes
            // through that field.
            resetCartBar(data);
        } else if(type == TYPE_ITEM) {
            if (convertView != null) {
                mViewCacheItem = (ViewCacheItem)convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.shopping_cart_item, null);
                mViewCacheItem = new ViewCacheItem();
                mViewCacheItem.contentSubItem = (LinearLayout) convertView.findViewById(R.id.contentSubItem);
                mViewCacheItem.picture = (ImageView) convertView.findViewById(R.id.picture);
                mViewCacheItem.reduce = (ImageView) convertView.findViewById(R.id.reduce);
                mViewCacheItem.plus = (ImageView) convertView.findViewById(R.id.plus);
                mViewCacheItem.availView = (LinearLayout) convertView.findViewById(R.id.availView);
                mViewCacheItem.avail = (TextView) convertView.findViewById(R.id.avail);
                mViewCacheItem.addBtn = (TextView) convertView.findViewById(R.id.addBtn);
                mViewCacheItem.short_description = (TextView) convertView.findViewById(R.id.short_description);
                mViewCacheItem.mfg = (TextView) convertView.findViewById(R.id.mfg);
                mViewCacheItem.sku = (TextView) convertView.findViewById(R.id.sku);
                mViewCacheItem.whView = (RelativeLayout) convertView.findViewById(R.id.whView);
                mViewCacheItem.wh = (TextView) convertView.findViewById(R.id.wh);
                mViewCacheItem.price = (TextView) convertView.findViewById(R.id.price);
                mViewCacheItem.euPriceView = (RelativeLayout) convertView.findViewById(R.id.euPriceView);
                mViewCacheItem.euPrice = (TextView) convertView.findViewById(R.id.euPrice);
                mViewCacheItem.saveForLater = (TextView) convertView.findViewById(R.id.saveForLater);
                mViewCacheItem.delete = (TextView) convertView.findViewById(R.id.delete);
                mViewCacheItem.qty = (TextView) convertView.findViewById(R.id.qty);
                mViewCacheItem.lastSeperator = (ImageView) convertView.findViewById(R.id.lastSeperator);
                convertView.setTag(mViewCacheItem);
            }
            resetItem(data);
        } else if (type == TYPE_COMBINED_ITEM) {
            if (convertView != null) {
                mViewCacheCombined = (ViewCacheCombined)convertView.getTag();
            } else {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.shopping_cart_combined_item, null);
                mViewCacheCombined = new ViewCacheCombined();
                mViewCacheCombined.contentView = (LinearLayout) convertView.findViewById(R.id.contentView);
                mViewCacheCombined.lastSeperator = (ImageView) convertView.findViewById(R.id.lastSeperator);
                convertView.setTag(mViewCacheCombined);
            }
            resetCombinedItems(data);
        }
        return convertView;
    }


    /**
     * The title joins the text and count with no space: barText "Cart" and barCount 3 give
     * "Cart(3)". The remove-all tap passes barText, not the count, to the listener.
     */
    private void resetCartBar(final CartListItemEntity data) {
        mViewCacheBar.barTitle.setText(data.barText + "(" + data.barCount + ")");

        // The handler is replaced on every bind so that a recycled bar reports its current entry,
        // not the one it showed before.
        mViewCacheBar.removeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.removeAll(data.barText);
                }
            }
        });
    }

    /**
     * Fills a single-item row from data.item. Each field is set in both branches, even to an empty
     * string, because the holder's views may still show a previous item. Afterwards it replaces
     * every click handler so taps report this item.
     */
    private void resetItem(final CartListItemEntity data) {
        // picture
        String imagePath = "";
        // The image path is the app's image directory plus the file name. It stays empty when
        // there is no image name, and displayImage is still called so the view's image is
        // replaced.
        if (!StringUtil.isEmpty(data.item.imageName)) {
            imagePath = TempData.getImagePath(mContext) + data.item.imageName;
        }
        ImageLoader.getInstance().displayImage(imagePath, mViewCacheItem.picture, MyApplication.pictureDisplayImageOptions);

        // avail view
        if (!StringUtil.isEmpty(data.item.showAvail)
                && data.item.showAvail.trim().equalsIgnoreCase("N")) {
            // The availability block hides only when showAvail trims to "N" in any case. A null or
            // empty value shows it.
            mViewCacheItem.availView.setVisibility(View.GONE);
        } else {
            mViewCacheItem.availView.setVisibility(View.VISIBLE);
        }

        // avail
        if (!StringUtil.isEmpty(data.item.availQty)) {
            mViewCacheItem.avail.setText(data.item.availQty);
        } else {
            mViewCacheItem.avail.setText("");
        }

        // addBtn
        if (!StringUtil.isEmpty(data.item.appleCareSkuNo)) {
            // An AppleCare SKU takes precedence over service SKUs. The click handler below repeats
            // the same order, so the button's label and the callback it fires always agree.
            mViewCacheItem.addBtn.setVisibility(View.VISIBLE);
            mViewCacheItem.addBtn.setText(mContext.getString(R.string.addAppleCare));
        } else if (data.item.serviceSkuNoList != null && data.item.serviceSkuNoList.size() > 0)
        {
            mViewCacheItem.addBtn.setVisibility(View.VISIBLE);
            mViewCacheItem.addBtn.setText(mContext.getString(R.string.addSupportServices));
        } else {
            mViewCacheItem.addBtn.setVisibility(View.GONE);
        }

        // short_description
        if (!StringUtil.isEmpty(data.item.shortDescription)) {
            mViewCacheItem.short_description.setText(data.item.shortDescription);
        } else {
            mViewCacheItem.short_description.setText("");
        }

        // mfg
        if (!StringUtil.isEmpty(data.item.mfgPartNo)) {
            mViewCacheItem.mfg.setText(data.item.mfgPartNo);
        } else {
            mViewCacheItem.mfg.setText("");
        }

        // sku
        if (!StringUtil.isEmpty(data.item.skuNo)) {
            mViewCacheItem.sku.setText(data.item.skuNo);
        } else {
            mViewCacheItem.sku.setText("");
        }

        // price color and price
        if (!StringUtil.isEmpty(data.item.promotion)
                && data.item.promotion.equalsIgnoreCase("Y")) {
            // Promotion "Y" (any case, not trimmed) colours the price red. Anything else,
            // including null, resets it to black, which a recycled row needs.
            mViewCacheItem.price.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            mViewCacheItem.price.setTextColor(mContext.getResources().getColor(R.color.black));
        }

        if (!StringUtil.isEmpty(data.item.netPrice)) {
            mViewCacheItem.price.setText(data.item.netPrice);
        } else {
            mViewCacheItem.price.setText("");
        }

        // eu price
        if (!StringUtil.isEmpty(mShowEuPrice)
                && mShowEuPrice.trim().equalsIgnoreCase("N")) {
            mViewCacheItem.euPriceView.setVisibility(View.GONE);
        } else {
            mViewCacheItem.euPriceView.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(data.item.euNetPrice)) {
                mViewCacheItem.euPrice.setText(data.item.euNetPrice);
            } else {
                mViewCacheItem.euPrice.setText("");
            }
        }

        // qty
        Integer itemQty = 1;
        if (StringUtil.isEmpty(data.item.qty)) {
            // An empty quantity is written back into the entity as "1". The click handlers read
            // this field later, so they then see a number. A non-numeric quantity is shown as it
            // is while itemQty stays 1.
            data.item.qty = "1";
        } else {
            try {
                // On a parse failure the stack trace is printed and itemQty keeps 1. For example,
                // "abc" shows "abc" with minus disabled, and later plus or minus taps fail to
                // parse again and send nothing.
                itemQty = Integer.parseInt(data.item.qty);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mViewCacheItem.qty.setText(data.item.qty);

        // qty reduce
        if (itemQty <= 1) {
            // At quantity 1 or lower the minus button gets the disabled drawable. For example, "2"
            // gets the selector and "1" gets the disabled image.
            mViewCacheItem.reduce.setBackgroundResource(R.drawable.reduce_disabled);
        } else {
            mViewCacheItem.reduce.setBackgroundResource(R.drawable.reduce_selector);
        }

        // qty plus
        if (itemQty >= QTY_MAX_LIMIT) {
            // Quantity 9999 or more gets the disabled plus drawable. For example, "9998" still
            // shows the selector, and one tap sends 9999.
            mViewCacheItem.plus.setBackgroundResource(R.drawable.plus_disabled);
        } else {
            mViewCacheItem.plus.setBackgroundResource(R.drawable.plus_seletor);
        }

        // wh
        if (!StringUtil.isEmpty(data.item.showAvail)
                && data.item.showAvail.trim().equalsIgnoreCase("N")) {
            mViewCacheItem.whView.setVisibility(View.GONE);
        } else {
            mViewCacheItem.whView.setVisibility(View.VISIBLE);
        }

        // wh
        String whText = "";
        // Warehouse text is built only when fromLocNo is set and the list is not empty.
        // wareHouseDetailLists must then be non-null, since size() is called on it. When fromLocNo
        // is empty the text is cleared and the isSelected flags are left as they were.
        if (!StringUtil.isEmpty(data.item.fromLocNo)
                && data.item.wareHouseDetailLists.size() > 0) {
            for (RegularAvails regularAvails : data.item.wareHouseDetailLists) {
                if (regularAvails.getLocNo().trim().equalsIgnoreCase(data.item.fromLocNo.trim())) {
                    whText = regularAvails.getWarehouseName() + ", " + regularAvails.getAvailQty();
                    // Each entry whose location number matches fromLocNo (both trimmed, any case)
                    // is flagged, and the others are cleared. If several match, all of them are
                    // flagged, and the text comes from the last one.
                    regularAvails.isSelected = true;
                } else {
                    regularAvails.isSelected = false;
                }
            }

            // if no selected, select first one
            if (StringUtil.isEmpty(whText)) {
                // When nothing matched, the first warehouse is flagged and shown. For example,
                // fromLocNo "07" with entries "01" (W1, 5) and "02" (W2, 3) flags "01" and shows
                // "W1, 5".
                RegularAvails regularAvails = data.item.wareHouseDetailLists.get(0);
                whText = regularAvails.getWarehouseName() + ", " + regularAvails.getAvailQty();
                regularAvails.isSelected = true;
            }
        }
        mViewCacheItem.wh.setText(whText);

        // final separator
        mViewCacheItem.lastSeperator.setVisibility(View.GONE);
        // The separator is hidden first and then shown only for the last item of its group, so
        // recycled rows never keep a stale separator.
        if (data.isLastInGroup) {
            mViewCacheItem.lastSeperator.setVisibility(View.VISIBLE);
        }

        // Parses the quantity again at tap time, from the entity rather than the bound value. For
        // example, "3" sends changeQty(item, 2). The adapter does not store the new value; it only
        // reports it.
        mViewCacheItem.reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Integer itemQty = Integer.parseInt(data.item.qty);
                    if (itemQty > QTY_MIN_LIMIT) {
                        itemQty -= 1;
                        if (mClickListener != null) {
                            mClickListener.changeQty(data.item, itemQty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same pattern upward: "4" sends changeQty(item, 5), and at 9999 nothing is sent.
        mViewCacheItem.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Integer itemQty = Integer.parseInt(data.item.qty);
                    if (itemQty < QTY_MAX_LIMIT) {
                        itemQty += 1;
                        if (mClickListener != null) {
                            mClickListener.changeQty(data.item, itemQty);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // A tap on the quantity text itself only reports the item. Any editing of the number is
        // left to the listener.
        mViewCacheItem.qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.qtyClick(data.item);
                }
            }
        });
        // The checks are repeated at tap time, so the callback follows the entity's current
        // fields, and it does nothing when neither an AppleCare SKU nor a service list is present.
        mViewCacheItem.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    if (!StringUtil.isEmpty(data.item.appleCareSkuNo)) {
                        mClickListener.addAppleCare(data.item);
                    } else if (data.item.serviceSkuNoList != null && data.item.serviceSkuNoList.size() > 0) {
                        mClickListener.addSupportServices(data.item);
                    }
                }
            }
        });

        // save for later
        mViewCacheItem.saveForLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.saveForLater(data.item);
                }
            }
        });

        // delete
        mViewCacheItem.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.delete(data.item);
                }
            }
        });

        // eu price click
        mViewCacheItem.euPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.euPriceClick(data.item);
                }
            }
        });

        // wh view click
        mViewCacheItem.whView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.warehouseClick(data.item);
                }
            }
        });

        // item click
        mViewCacheItem.contentSubItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onItemClick(data.item);
                }
            }
        });
    }

    /**
     * Rebuilds a combined row from scratch. All child views are removed, then one content-item
     * view is inflated, filled and wired for each entity in data.combinedItems. The child views
     * are not reused, so each bind inflates as many views as there are entities. A null
     * combinedItems list throws when the loop starts.
     */
    private void resetCombinedItems(final CartListItemEntity data) {
        // Without this, a recycled combined row would keep the previous entry's children and add
        // the new ones after them.
        mViewCacheCombined.contentView.removeAllViews();

        // the list as it is now is handed to the click callbacks
        final List<CartItemEntity> combinedItems = data.combinedItems;
        // Each listener captures its own final entity, so taps report the child that was drawn,
        // together with the shared group list.
        for (final CartItemEntity entity : combinedItems) {
            // inflate item view of combined
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.shopping_cart_content_item, null);
            // Tagging the child with its entity lets code that holds the view find the item it
            // shows.
            itemView.setTag(entity);

            mViewCacheCombined.contentView.addView(itemView);
            LinearLayout contentSubItem = (LinearLayout) itemView.findViewById(R.id.contentSubItem);
            // Adds 10 dp of top padding, converted to pixels for this device, to separate stacked
            // children.
            contentSubItem.setPadding(0, Utilities.dip2px(mContext, 10), 0, 0);
            ImageView picture = (ImageView) itemView.findViewById(R.id.picture);
            ImageView reduce = (ImageView) itemView.findViewById(R.id.reduce);
            ImageView plus = (ImageView) itemView.findViewById(R.id.plus);
            LinearLayout availView = (LinearLayout) itemView.findViewById(R.id.availView);
            TextView avail = (TextView) itemView.findViewById(R.id.avail);
            TextView addBtn = (TextView) itemView.findViewById(R.id.addBtn);
            TextView short_description = (TextView) itemView.findViewById(R.id.short_description);
            TextView mfg = (TextView) itemView.findViewById(R.id.mfg);
            TextView sku = (TextView) itemView.findViewById(R.id.sku);
            RelativeLayout whView = (RelativeLayout) itemView.findViewById(R.id.whView);
            TextView wh = (TextView) itemView.findViewById(R.id.wh);
            TextView price = (TextView) itemView.findViewById(R.id.price);
            RelativeLayout euPriceView = (RelativeLayout) itemView.findViewById(R.id.euPriceView);
            TextView euPrice = (TextView) itemView.findViewById(R.id.euPrice);
            TextView saveForLater = (TextView) itemView.findViewById(R.id.saveForLater);
            TextView delete = (TextView) itemView.findViewById(R.id.delete);
            TextView qty = (TextView) itemView.findViewById(R.id.qty);

            // set value and function
            // picture
            String imagePath = "";
            if (!StringUtil.isEmpty(entity.imageName)) {
                imagePath = TempData.getImagePath(mContext) + entity.imageName;
            }
            ImageLoader.getInstance().displayImage(imagePath, picture, MyApplication.pictureDisplayImageOptions);

            // avail view
            if (!StringUtil.isEmpty(entity.showAvail)
                    && entity.showAvail.trim().equalsIgnoreCase("N")) {
                availView.setVisibility(View.GONE);
            } else {
                availView.setVisibility(View.VISIBLE);
            }

            // avail
            if (!StringUtil.isEmpty(entity.availQty)) {
                avail.setText(entity.availQty);
            } else {
                avail.setText("");
            }

            // addBtn
            if (entity.serviceSkuNoList != null && entity.serviceSkuNoList.size() > 0) {
                // show add service button
                addBtn.setVisibility(View.VISIBLE);
                // Combined children offer only support services. No AppleCare check is made here,
                // unlike in single items.
                addBtn.setText(mContext.getString(R.string.addSupportServices));
            } else {
                addBtn.setVisibility(View.GONE);
            }

            // short_description
            if (!StringUtil.isEmpty(entity.shortDescription)) {
                short_description.setText(entity.shortDescription);
            } else {
                short_description.setText("");
            }

            // mfg
            if (!StringUtil.isEmpty(entity.mfgPartNo)) {
                mfg.setText(entity.mfgPartNo);
            } else {
                mfg.setText("");
            }

            // sku
            if (!StringUtil.isEmpty(entity.skuNo)) {
                sku.setText(entity.skuNo);
            } else {
                sku.setText("");
            }

            // price color and price
            if (!StringUtil.isEmpty(entity.promotion)
                    && entity.promotion.equalsIgnoreCase("Y")) {
                price.setTextColor(mContext.getResources().getColor(R.color.red));
            } else {
                price.setTextColor(mContext.getResources().getColor(R.color.black));
            }

            if (!StringUtil.isEmpty(entity.netPrice)) {
                price.setText(entity.netPrice);
            } else {
                price.setText("");
            }

            // eu price
            if (!StringUtil.isEmpty(mShowEuPrice)
                    && mShowEuPrice.trim().equalsIgnoreCase("N")) {
                euPriceView.setVisibility(View.GONE);
            } else {
                euPriceView.setVisibility(View.VISIBLE);
                if (!StringUtil.isEmpty(entity.euNetPrice)) {
                    euPrice.setText(entity.euNetPrice);
                } else {
                    euPrice.setText("");
                }
            }

            // qty
            Integer itemQty = 1;
            if (StringUtil.isEmpty(entity.qty)) {
                // As for single items, an empty quantity is written back as "1", and a non-numeric
                // one is shown as it is while the buttons behave as quantity 1.
                entity.qty = "1";
            } else {
                try {
                    itemQty = Integer.parseInt(entity.qty);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            qty.setText(entity.qty);

            // qty reduce
            if (itemQty <= 1) {
                reduce.setBackgroundResource(R.drawable.reduce_disabled);
            } else {
                reduce.setBackgroundResource(R.drawable.reduce_selector);
            }

            // qty plus
            if (itemQty >= QTY_MAX_LIMIT) {
                plus.setBackgroundResource(R.drawable.plus_disabled);
            } else {
                plus.setBackgroundResource(R.drawable.plus_seletor);
            }

            // wh
            if (!StringUtil.isEmpty(entity.showAvail)
                    && entity.showAvail.trim().equalsIgnoreCase("N")) {
                whView.setVisibility(View.GONE);
            } else {
                whView.setVisibility(View.VISIBLE);
            }

            // wh
            String whText = "";
            if (!StringUtil.isEmpty(entity.fromLocNo)
                    && entity.wareHouseDetailLists.size() > 0) {
                // Same warehouse matching as single items. Matching entries are flagged, the last
                // match supplies the text, and when none match the first entry is flagged and
                // shown.
                for (RegularAvails regularAvails : entity.wareHouseDetailLists) {
                    if (regularAvails.getLocNo().trim().equalsIgnoreCase(entity.fromLocNo.trim())) {
                        whText = regularAvails.getWarehouseName() + ", " + regularAvails.getAvailQty();
                        regularAvails.isSelected = true;
                    } else {
                        regularAvails.isSelected = false;
                    }
                }

                // if no selected, select first one
                if (StringUtil.isEmpty(whText)) {
                    RegularAvails regularAvails = entity.wareHouseDetailLists.get(0);
                    whText = regularAvails.getWarehouseName() + ", " + regularAvails.getAvailQty();
                    regularAvails.isSelected = true;
                }
            }
            wh.setText(whText);

            // The quantity change is reported with the whole combined list, so the listener can
            // treat the children together. For example, "2" sends changeQtyInCombined(entity,
            // list, 1), and "1" sends nothing.
            reduce.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Integer itemQty = Integer.parseInt(entity.qty);
                        if (itemQty > QTY_MIN_LIMIT) {
                            itemQty -= 1;
                            if (mClickListener != null) {
                                mClickListener.changeQtyInCombined(entity, combinedItems, itemQty);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Increments only below 9999. For example, "5" sends changeQtyInCombined(entity, list,
            // 6).
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Integer itemQty = Integer.parseInt(entity.qty);
                        if (itemQty < QTY_MAX_LIMIT) {
                            itemQty += 1;
                            if (mClickListener != null) {
                                mClickListener.changeQtyInCombined(entity, combinedItems, itemQty);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Reports the tapped child and its group list, with no quantity value.
            qty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.qtyClickInCombined(entity, combinedItems);
                    }
                }
            });

            // Fires addSupportServices only when the child still has a non-empty service list at
            // tap time.
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        if (entity.serviceSkuNoList != null && entity.serviceSkuNoList.size() > 0) {
                            mClickListener.addSupportServices(entity);
                        }
                    }
                }
            });

            // wh view click
            whView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.warehouseClick(entity);
                    }
                }
            });

            // save for later
            saveForLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.saveForLater(entity);
                    }
                }
            });

            // delete
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.delete(entity);
                    }
                }
            });

            // eu price click
            euPriceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.euPriceClick(entity);
                    }
                }
            });

            // item click
            contentSubItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onItemClick(entity);
                    }
                }
            });
        }

        // final separator
        mViewCacheCombined.lastSeperator.setVisibility(View.GONE);
        // The separator belongs to the whole combined row, not to each child, and shows only when
        // this entry is last in its group.
        if (data.isLastInGroup) {
            mViewCacheCombined.lastSeperator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holder for a bar row, kept in the row's tag so recycled rows skip the view lookups.
     */
    public static class ViewCacheBar {
        public TextView barTitle;
        public TextView removeAll;
    }

    /**
     * Holder for a single-item row. getView fills every field once when it inflates the row, and
     * resetItem writes through them on each bind.
     */
    public static class ViewCacheItem {
        public ImageView picture;
        public ImageView reduce;
        public ImageView plus;
        public TextView qty;
        public ImageView lastSeperator;
        public LinearLayout availView;
        public TextView avail;
        public TextView addBtn;
        public TextView short_description;
        public TextView mfg;
        public TextView sku;
        public RelativeLayout whView;
        public TextView wh;
        public TextView price;
        public RelativeLayout euPriceView;
        public TextView euPrice;
        public TextView saveForLater;
        public TextView delete;
        public LinearLayout contentSubItem;
    }

    /**
     * Holder for a combined row. Only the container and separator are cached, because the children
     * are rebuilt on each bind.
     */
    public static class ViewCacheCombined {
        public LinearLayout contentView;
        public ImageView lastSeperator;
    }

    /**
     * Callbacks for taps in cart rows. Each one gets the entity behind the tapped view, and
     * quantity changes arrive as the proposed new value, already kept within 1 to 9999.
     */
    public interface OnItemContentClickListener {
        void removeAll(String payloadText);
        void qtyClick(CartItemEntity entity);
        void changeQty(CartItemEntity entity, Integer qty);
        /**
         * Used for children of a combined row, with the list reference read from the entry when
         * the row was bound.
         */
        void qtyClickInCombined(CartItemEntity entity, List<CartItemEntity> combinedItems);
        /**
         * Receives the child, its group list, and the proposed quantity one step from the child's
         * current value.
         */
        void changeQtyInCombined(CartItemEntity entity, List<CartItemEntity> combinedItems, Integer qty);
        void addSupportServices(CartItemEntity entity);
        void warehouseClick(CartItemEntity entity);
        void saveForLater(CartItemEntity entity);
        void delete(CartItemEntity entity);
        void euPriceClick(CartItemEntity entity);
        /**
         * Fired only from single-item rows, and only when that item has an AppleCare SKU.
         */
        void addAppleCare(CartItemEntity entity);
        void onItemClick(CartItemEntity entity);
    }
}
