/*
 * Shows product rows in a list view in one of two modes. In add mode each row's button hands its
 * product to the registered listener; in checkable mode each row shows a check box instead. Check
 * state is kept twice, in each product's isCheckedInLocal field and in a map keyed by position.
 * setCheckable resets both stores, and appendDatas fills them for new rows. getView restores a
 * recycled row's box from the map, and a row tap flips the on-screen box, whose listener updates
 * both stores.
 */
package com.garrobex.ece.us.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.TempData;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupportServicesAdapter extends BaseAdapter {

	private Context mContext;
	private OnItemClickListener mClickListener;
	private List<ProductVo> mDatas = new ArrayList<ProductVo>();
	private ViewCache mViewCache = null;
	private boolean mIsCheckable = false;
	/**
	 * Maps each list position to its checked state. getView unboxes the stored value, so every
	 * position needs an entry before rows are drawn in checkable mode.
	 */
	private Map<Integer, Boolean> mCBFlag = new HashMap<Integer, Boolean>();
	/**
	 * Used by the row click handler to find the on-screen child for a position.
	 */
	private ListView mListView;

	public interface OnItemClickListener {
		void addBtnClick(ProductVo product);
	}

	/**
	 * Must be set before an add button is tapped in add mode, since the click handler calls this
	 * listener directly.
	 */
	public void setItemClickListener(OnItemClickListener listener) {
		mClickListener = listener;
	}

	public SupportServicesAdapter(ListView listView, Context context,
			List<ProductVo> mDatas) {
		mListView = listView;
		mContext = context;
		this.mDatas = mDatas;
	}

	/**
	 * Switching mode in either direction clears every check mark. This method does not notify the
	 * list, so rows redraw only after the caller calls notifyDataSetChanged.
	 */
	public void setCheckable(boolean flag) {
		mIsCheckable = flag;
		clearCheckableFlag();
	}

	public boolean getCheckable() {
		return mIsCheckable;
	}

	/**
	 * New products start unchecked, and then the map is rebuilt for every position from the
	 * products' own flags, so earlier rows keep their marks. With row 0 checked, row 1 unchecked
	 * and two rows appended, the map holds true, false, false, false.
	 */
	public void appendDatas(List<ProductVo> list) {

		for (ProductVo product : list) {
			product.isCheckedInLocal = false;
		}

		this.mDatas.addAll(list);

		mCBFlag.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			ProductVo product = mDatas.get(i);
			mCBFlag.put(i, product.isCheckedInLocal);
		}
	}

	/**
	 * Unchecks every product and writes false for each position, keeping the two stores equal.
	 */
	private void clearCheckableFlag() {

		mCBFlag.clear();
		for (int i = 0; i < mDatas.size(); i++) {
			ProductVo product = mDatas.get(i);
			product.isCheckedInLocal = false;
			mCBFlag.put(i, product.isCheckedInLocal);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProductVo data = mDatas.get(position);

		if (convertView != null) {
			mViewCache = (ViewCache) convertView.getTag();
		} else {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.support_services_item, null);
			mViewCache = new ViewCache();
			mViewCache.checkbox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			mViewCache.addBtn = (Button) convertView.findViewById(R.id.addBtn);
			mViewCache.product_name = (TextView) convertView
					.findViewById(R.id.product_name);
			mViewCache.product_des = (TextView) convertView
					.findViewById(R.id.product_des);
			mViewCache.mfg = (TextView) convertView.findViewById(R.id.mfg);
			mViewCache.sku = (TextView) convertView.findViewById(R.id.sku);
			mViewCache.price = (TextView) convertView.findViewById(R.id.price);
			mViewCache.avail = (TextView) convertView.findViewById(R.id.avail);
			mViewCache.picture = (ImageView) convertView
					.findViewById(R.id.picture);
			mViewCache.product_car = (ImageView) convertView
					.findViewById(R.id.product_car);
			mViewCache.msrpLayout = (LinearLayout) convertView
					.findViewById(R.id.msrpLayout);

			mViewCache.msrp = (TextView) convertView.findViewById(R.id.msrp);
			mViewCache.productTile = (TextView) convertView
					.findViewById(R.id.productTile);
			mViewCache.product_price1 = (TextView) convertView
					.findViewById(R.id.product_price1);
			mViewCache.product_price2 = (TextView) convertView
					.findViewById(R.id.product_price2);
			mViewCache.product_save = (TextView) convertView
					.findViewById(R.id.product_save);

			convertView.setTag(mViewCache);
		}

		// The new listener is attached before setChecked, so a recycled box no longer writes into
		// the position it showed before. If setChecked changes the state, it fires this listener
		// with the stored value, which writes that same value back.
		if (mIsCheckable) {
			mViewCache.checkbox.setVisibility(View.VISIBLE);
			mViewCache.checkbox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton button,
								boolean isChecked) {

							mCBFlag.put(position, isChecked);
							data.isCheckedInLocal = isChecked;
						}
					});
			mViewCache.checkbox.setChecked(mCBFlag.get(position));
			mViewCache.addBtn.setVisibility(View.GONE);
		} else {
			mViewCache.checkbox.setVisibility(View.GONE);
			mViewCache.addBtn.setVisibility(View.VISIBLE);
			mViewCache.addBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickListener.addBtnClick(data);
				}
			});
		}

		// With no image name the loader is still called for this view, with an empty url.
		String url = "";
		if (!StringUtil.isEmpty(data.getImageName())) {
			url = TempData.getImagePath(mContext) + data.getImageName();
		}
		ImageLoader.getInstance().displayImage(url, mViewCache.picture,
				MyApplication.pictureDisplayImageOptions);

		if (!StringUtil.isEmpty(data.getMfgName())) {
			mViewCache.product_name.setText(data.getMfgName());
		} else {
			mViewCache.product_name.setText("");
		}

		if (!StringUtil.isEmpty(data.getShortDescription())) {
			mViewCache.product_des.setText(data.getShortDescription());
		} else {
			mViewCache.product_des.setText("");
		}

		if (!StringUtil.isEmpty(data.getMfgPartNo())) {
			mViewCache.mfg.setText(data.getMfgPartNo());
		} else {
			mViewCache.mfg.setText("");
		}

		// The GSA mark needs both the part's flag and the GSA right of the user in the shared user
		// data.
		if (data.isGsaPart() && UserData.userInfo.getRights().isGsaUser()) {
			mViewCache.mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.gsa, 0);
		} else {
			mViewCache.mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		if (!StringUtil.isEmpty(data.getSkuNo())) {
			mViewCache.sku.setText(data.getSkuNo());
		} else {
			mViewCache.sku.setText("");
		}

		if (data.getGreenPart()) {
			mViewCache.sku.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.green, 0);
		} else {
			mViewCache.sku.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// SWL is checked first, so a part flagged both SWL and DDS shows the e icon.
		if (data.getAvail() != null && data.getAvail().isSWL()) {
			mViewCache.product_car.setVisibility(View.VISIBLE);
			mViewCache.product_car.setImageResource(R.drawable.e);
		} else if (data.getAvail() != null && data.getAvail().isDDS()) {
			mViewCache.product_car.setVisibility(View.VISIBLE);
			mViewCache.product_car.setImageResource(R.drawable.car);
		} else {
			mViewCache.product_car.setVisibility(View.GONE);
		}

		if (data.getAvail() != null
				&& !StringUtil.isEmpty(data.getAvail().getAvailDisplay())) {
			mViewCache.avail.setText(data.getAvail().getAvailDisplay());
		} else {
			mViewCache.avail.setText("");
		}

		if (!StringUtil.isEmpty(data.getMSRP())) {
			mViewCache.msrpLayout.setVisibility(View.VISIBLE);
			mViewCache.msrp.setText(data.getMSRP());
		} else {
			mViewCache.msrpLayout.setVisibility(View.GONE);
			mViewCache.msrp.setText("");
		}

		// Expects every product to have a price object. On promotion the current price is red, the
		// original price shows beside it, and a bold coloured line reads "Save" with the saved
		// amount, followed by "until" and the expiry.
		if (data.getPrice().getIsPromotion()) {
			mViewCache.productTile.setVisibility(View.GONE);
			mViewCache.product_price1.setText(data.getPrice()
					.getPriceDisplay());
			mViewCache.product_price1.setTextColor(mContext.getResources()
					.getColor(R.color.red));
			mViewCache.product_price2.setText(data.getPrice()
					.getOriginalPrice());
			mViewCache.product_price2.setVisibility(View.VISIBLE);
			mViewCache.productTile.setVisibility(View.GONE);

			String saveText = "<font color='#C63944'><B>" + "Save "
					+ data.getPrice().getSavedPrice() + " until "
					+ data.getPrice().getPromotionExpireDate() + "</B></font>";
			mViewCache.product_save.setText(Html.fromHtml(saveText));
			mViewCache.product_save.setVisibility(View.VISIBLE);
		} else {
			mViewCache.product_price1.setText(data.getPrice()
					.getPriceDisplay());
			mViewCache.product_price1.setTextColor(mContext.getResources()
					.getColor(R.color.black));
			// For call prices the display text is replaced with "call". productTile shows only for
			// call prices or a display of N/A, so an ordinary price such as 12.00 hides it.
			if (data.getPrice().getIsCallPrice()) {
				mViewCache.product_price1.setText("call");
			}
			mViewCache.product_price2.setVisibility(View.GONE);
			if (!data.getPrice().getIsCallPrice()
					&& !"N/A".equals(data.getPrice()
							.getPriceDisplay())) {
				mViewCache.productTile.setVisibility(View.GONE);
			} else {
				mViewCache.productTile.setVisibility(View.VISIBLE);
			}
			mViewCache.product_save.setVisibility(View.GONE);
		}

		// A row tap only acts in checkable mode. The position is mapped to a child index, so first
		// visible 10 and position 12 give child 2. That box is set to the opposite of the
		// product's flag, which fires its listener and updates both stores. Rows outside the
		// visible range are left unchanged.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsCheckable) {// 可选择的列表
					int visibleFirstPosition = mListView
							.getFirstVisiblePosition();
					int visibleLastPosition = mListView
							.getLastVisiblePosition();

					if (position >= visibleFirstPosition
							&& position <= visibleLastPosition) {// 位置在可视区内时，直接改变对应的CheckBox

						View view = mListView.getChildAt(position
								- visibleFirstPosition);

						ViewCache viewCache = (ViewCache) view.getTag();
						if (viewCache != null) {
							viewCache.checkbox.setChecked(!data.isCheckedInLocal);
						}
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Holds a row's child views so that findViewById runs only when a row is inflated.
	 */
	public static class ViewCache {

		TextView product_name;
		TextView product_des;
		TextView mfg;
		TextView sku;
		TextView price;
		TextView productTile;
		TextView product_price1;
		TextView product_price2;
		TextView product_save;
		ImageView picture;
		ImageView product_car;
		TextView avail;
		Button addBtn;
		CheckBox checkbox;
		LinearLayout msrpLayout;
		TextView msrp;
	}

}
