/*
 * Binds product search results, one ProductVo per row, into the search_product_item layout. Each
 * row shows the name, description, MFG and SKU numbers with badges, a delivery icon, MSRP,
 * availability, price, image and kit flag. Pricing takes one of two branches. The promotion branch
 * shows the promo price in red with the original price and a savings line. The regular branch
 * handles call pricing and the productTile label. Clicks go out through OnItemClickListener as
 * positions, either to add to the cart or to open the item, and a position-to-flag map is kept for
 * callers.
 */
package com.garrobex.ece.us.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrobex.ece.us.R;
import com.garrobex.ece.us.context.MyApplication;
import com.garrobex.ece.us.tool.UserData;
import com.garrobex.ece.us.tool.ViewCache;
import com.garrobex.ece.us.vo.PriceVo;
import com.garrobex.ece.us.vo.ProductVo;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.util.HashMap;
import java.util.List;

public class SearchProductArrayAdapter extends ArrayAdapter<ProductVo> {

	/**
	 * Keys are positions from 0 to size-1, all seeded false in the constructor. This class never
	 * removes entries or resizes the map, and getCheckItem returns the live map rather than a
	 * copy.
	 */
	private HashMap<Integer, Boolean> checkItem = new HashMap<Integer, Boolean>();
	private Resources res;
	private String warehouse;
	private OnItemClickListener mClickListener;
	private ListView listView;
	/**
	 * Prefixed to each product's image name on every bind, so setBaseUrl has to be called before
	 * rows are drawn.
	 */
	private String baseUrl;

	public SearchProductArrayAdapter(Activity context, List<ProductVo> list,
			ListView listView, String warehouse) {
		super(context, 0, list);
		this.listView = listView;
		for (int i = 0; i < list.size(); i++) {
			this.checkItem.put(i, false);
		}
		this.res = context.getResources();
		this.warehouse = warehouse;

	}

	public void setItemClickListener(OnItemClickListener clickListener) {
		mClickListener = clickListener;
	}
	
	/**
	 * Only the stored name changes; rows already on screen keep the old warehouse until they are
	 * bound again.
	 */
	public void resetWareHouse(String warehouse) {
		this.warehouse = warehouse;
	}

	public void addCheckItem(int position, boolean isCheck) {
		checkItem.put(position, isCheck);
	}

	public HashMap<Integer, Boolean> getCheckItem() {
		return checkItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The cast holds because the constructor only accepts an Activity, which ArrayAdapter
		// returns from getContext.
		final Activity context = (Activity) getContext();
		ViewCache viewCache = null;
		if (convertView == null) {
			convertView = context.getLayoutInflater().inflate(
					R.layout.search_product_item, null);
			// ViewCache is built from the row view, but only its image view is used here; the text
			// views are looked up on every bind.
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		final ProductVo car = getItem(position);
		((TextView) convertView.findViewById(R.id.product_name)).setText(car
				.getMfgName());
		((TextView) convertView.findViewById(R.id.product_des)).setText(car
				.getShortDescription());// description
		TextView mfg = (TextView) convertView.findViewById(R.id.product_mfg);
		mfg.setText("MFG#: " + car.getMfgPartNo() + "  ");
		if (car.getGreenPart()) {
			mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.green, 0);
		} else {
			mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		TextView sku = (TextView) convertView.findViewById(R.id.product_sku);
		sku.setText("SKU#: " + car.getSkuNo() + "  ");
		// The GSA badge needs both a GSA part and a GSA user, so UserData.userInfo must be set
		// before any row is drawn.
		if (car.isGsaPart() && UserData.userInfo.getRights().isGsaUser()) {
			sku.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gsa,
					0);
		} else {
			sku.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		ImageView product_car = (ImageView) convertView
				.findViewById(R.id.product_car);
		// SWL takes precedence over DDS: a product flagged as both gets the e icon, and with
		// neither flag the icon is GONE and takes no space.
		if (car.getAvail().isSWL()) {
			product_car.setVisibility(View.VISIBLE);
			product_car.setImageResource(R.drawable.e);
		} else if (car.getAvail().isDDS()) {
			product_car.setVisibility(View.VISIBLE);
			product_car.setImageResource(R.drawable.car);
		} else {
			product_car.setVisibility(View.GONE);
		}

		TextView msrp = (TextView) convertView.findViewById(R.id.msrp);
		LinearLayout msrpLayout = (LinearLayout) convertView
				.findViewById(R.id.msrpLayout);
		// A null or empty MSRP hides the whole MSRP row instead of showing an empty label.
		if (car.getMSRP() == null || "".equals(car.getMSRP())) {
			msrpLayout.setVisibility(View.GONE);
			msrp.setText("");
		} else {
			msrpLayout.setVisibility(View.VISIBLE);
			msrp.setText(car.getMSRP());
		}

		// This flag decides which of the two price branches below runs.
		boolean isPromotion = car.getPrice().getIsPromotion();

		TextView avail = (TextView) convertView
				.findViewById(R.id.product_avail_content);
		// An empty warehouse shows only the availability text. Otherwise, availability A,
		// warehouse W and quantity 12 give "A   W: 12"; a null warehouse also takes this branch.
		if ("".equals(warehouse)) {
			avail.setText(car.getAvail().getAvailDisplay());
		} else {
			avail.setText(car.getAvail().getAvailDisplay() + "   " + warehouse
					+ ": " + car.getPreferredAvailQty());
		}
		// Both branches set visibility and color on every view they touch, because a recycled row
		// may have been drawn by the other branch.
		if (isPromotion) {
			TextView price = (TextView) convertView
					.findViewById(R.id.product_price1);
			price.setText(car.getPrice().getPriceDisplay()); // priceDisplay
			price.setTextColor(context.getResources().getColor(R.color.red));
			TextView price2 = (TextView) convertView
					.findViewById(R.id.product_price2);
			price2.setText(car.getPrice().getOriginalPrice());
			price2.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.productTile))
					.setVisibility(View.GONE);
			TextView product_save = (TextView) convertView
					.findViewById(R.id.product_save);
			// The savings line is built as HTML so it renders bold and red; the saved price and
			// expiry date are inserted as they are.
			product_save.setText(Html.fromHtml("<font color='#C63944'><B>"
					+ "Save " + car.getPrice().getSavedPrice() + " until "
					+ car.getPrice().getPromotionExpireDate() + "</B></font>"));
			product_save.setVisibility(View.VISIBLE);
		} else {
			TextView price = (TextView) convertView
					.findViewById(R.id.product_price1);
			price.setText(car.getPrice().getPriceDisplay());
			// Call pricing replaces whatever priceDisplay held with the word call.
			if (car.getPrice().getIsCallPrice()) {
				price.setText("call");
			}
			price.setTextColor(context.getResources().getColor(R.color.black));
			TextView price2 = (TextView) convertView
					.findViewById(R.id.product_price2);
			price2.setVisibility(View.GONE);
			TextView productTile = (TextView) convertView
					.findViewById(R.id.productTile);
			// productTile appears only for call pricing or a price shown as N/A; the promotion
			// branch always hides it.
			if (car.getPrice().getIsCallPrice()
					|| "N/A".equals(car.getPrice().getPriceDisplay())) {
				productTile.setVisibility(View.VISIBLE);
			} else {
				productTile.setVisibility(View.GONE);
			}
			TextView product_save = (TextView) convertView
					.findViewById(R.id.product_save);
			product_save.setVisibility(View.GONE);
		}

		String pictureName = car.getImageName();
		ImageView shareHead = viewCache.getImageView();
		// Universal Image Loader loads the image asynchronously with the app-wide display options.
		// The URL is baseUrl followed directly by the image name, with no separator added.
		ImageLoader.getInstance().displayImage(baseUrl + pictureName,
				shareHead, MyApplication.pictureDisplayImageOptions);
		
		TextView kit = (TextView) convertView.findViewById(R.id.isKit);
		if (car.isKit()) {
			kit.setVisibility(View.VISIBLE);
		} else {
			kit.setVisibility(View.GONE);
		}

		ImageView button = (ImageView) convertView
				.findViewById(R.id.cart_button);

		PriceVo priceVo = car.getPrice();

		// Proxy sessions never get a cart button. Otherwise the button is hidden only when
		// priceDisplay is exactly N/A, so a null PriceVo or an empty display keeps it.
		if (UserData.isProxy) {
			button.setVisibility(View.GONE);
		} else {
			if ((priceVo != null)
					&& (!StringUtil.isEmpty(priceVo.getPriceDisplay()))
					&& ("N/A".equals(priceVo.getPriceDisplay()))) {
				button.setVisibility(View.GONE);
			} else {
				button.setVisibility(View.VISIBLE);
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mClickListener != null) {
							// Passes the position captured at bind time, not the ProductVo.
							mClickListener.addToCart(position);
						}
					}
				});
			}
		}

		// The whole row reports onItemClick, while the cart button's own listener handles clicks
		// on the button.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mClickListener != null) {
					mClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public interface OnItemClickListener {
		void addToCart(int position);

		void onItemClick(int position);
	}

}
