/*
 * Binds ProductVo items to favorite_product_item rows. Each row shows manufacturer, description,
 * part numbers, availability icons, MSRP, price with promotion details, a kit flag and a remote
 * product image. A map from position to Boolean keeps a checked state per row; the constructor
 * seeds it with false for every initial item, and callers change it through addCheckItem and read
 * it through getCheckItem. The image URL is built by putting baseUrl in front of the product's
 * image name, so setBaseUrl has to be called before rows are drawn. The GSA icon also depends on
 * the current user's rights, read from UserData.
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
import com.garrobex.ece.us.vo.ProductVo;

import java.util.HashMap;
import java.util.List;

public class FavoriteProductAdapter extends ArrayAdapter<ProductVo> {

	private String baseUrl;

	private ListView listView;
	/**
	 * Keys are list positions. getView unboxes the value for each bound position, so any item
	 * added after construction needs an addCheckItem call for its position.
	 */
	private HashMap<Integer, Boolean> checkItem = new HashMap<Integer, Boolean>();
	private Resources res;

	public FavoriteProductAdapter(Activity context, List<ProductVo> objects,
			ListView listView) {
		super(context, 0, objects);
		this.listView = listView;
		for (int i = 0; i < objects.size(); i++) {
			checkItem.put(i, false);
		}
		res = context.getResources();
	}

	public void addCheckItem(int position, boolean b) {
		checkItem.put(position, b);
	}

	public HashMap<Integer, Boolean> getCheckItem() {
		// Returns the live map, so changes a caller makes to it change the adapter's state.
		return checkItem;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Activity activity = (Activity) getContext();
		// Inflate the view
		ViewCache viewCache = null;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.favorite_product_item, null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}
		ProductVo product = getItem(position);

		boolean isCheck = checkItem.get(position);
		TextView vendorT = (TextView) convertView
				.findViewById(R.id.product_name);
		vendorT.setText(product.getMfgName());

		TextView descriptionText = (TextView) convertView
				.findViewById(R.id.product_des);
		descriptionText.setText(product.getShortDescription());

		TextView mfg = (TextView) convertView.findViewById(R.id.product_mfg);
		mfg.setText("MFG#:" + product.getMfgPartNo() + "  ");
		// Compound drawables are set or cleared in both branches, so a recycled row never keeps
		// the previous product's icon.
		if (product.getGreenPart()) {
			mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.green, 0);
		} else {
			mfg.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		TextView sku = (TextView) convertView.findViewById(R.id.product_sku);
		sku.setText("SKU#:" + product.getSkuNo() + "  ");
		// The GSA icon appears only when the product is a GSA part and the current user's rights
		// mark a GSA user; UserData.userInfo must be loaded before the list is drawn.
		if (product.isGsaPart() && UserData.userInfo.getRights().isGsaUser()) {
			sku.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gsa, 0);
		} else {
			sku.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		ImageView swlAvailIV = (ImageView) convertView
				.findViewById(R.id.product_car);
		// SWL is checked before DDS, so a product flagged as both shows only the e icon.
		if (product.getAvail().isSWL()) {
			swlAvailIV.setVisibility(View.VISIBLE);
			swlAvailIV.setImageResource(R.drawable.e);
		} else if (product.getAvail().isDDS()) {

			swlAvailIV.setVisibility(View.VISIBLE);
			swlAvailIV.setImageResource(R.drawable.car);
		} else {
			swlAvailIV.setVisibility(View.GONE);
		}

		TextView msrp = (TextView) convertView.findViewById(R.id.msrp);
		LinearLayout msrpLayout = (LinearLayout) convertView
				.findViewById(R.id.msrpLayout);
		// A null MSRP and an empty one are treated alike: the whole MSRP block is hidden and its
		// text cleared.
		if (product.getMSRP() == null || "".equals(product.getMSRP())) {
			msrpLayout.setVisibility(View.GONE);
			msrp.setText("");
		} else {
			msrpLayout.setVisibility(View.VISIBLE);
			msrp.setText(product.getMSRP());
		}
		boolean isPromotion = product.getPrice().getIsPromotion();

		TextView avail = (TextView) convertView
				.findViewById(R.id.product_avail_content);
		avail.setText(product.getAvail().getAvailDisplay());
		// A promotion row shows the promotional price in red, the original price in a second field
		// and a save line, and hides the tile view.
		if (isPromotion) {
			TextView price = (TextView) convertView
					.findViewById(R.id.product_price1);
			price.setText(product.getPrice().getPriceDisplay());
			price.setTextColor(activity.getResources().getColor(R.color.red));
			TextView price2 = (TextView) convertView
					.findViewById(R.id.product_price2);
			price2.setText(product.getPrice().getOriginalPrice());
			price2.setVisibility(View.VISIBLE);
			TextView tile = (TextView) convertView.findViewById(R.id.productTile);
			tile.setVisibility(View.GONE);

			TextView save = (TextView) convertView
					.findViewById(R.id.product_save);
			// For example, a saved price "$10.00" renders as bold "Save $10.00 until " followed by
			// the expiry text, all in the given color.
			save.setText(Html.fromHtml("<font color='#C63944'><B>" + "Save "
					+ product.getPrice().getSavedPrice() + " until "
					+ product.getPrice().getPromotionExpireDate() + "</B></font>"));
			save.setVisibility(View.VISIBLE);

		} else {
			TextView price = (TextView) convertView
					.findViewById(R.id.product_price1);
			price.setText(product.getPrice().getPriceDisplay());
			// A call-price product shows "call" in place of its price display string.
			if (product.getPrice().getIsCallPrice())
				price.setText("call");
			price.setTextColor(activity.getResources().getColor(R.color.black));
			TextView price2 = (TextView) convertView
					.findViewById(R.id.product_price2);
			price2.setVisibility(View.GONE);
			TextView tile = (TextView) convertView.findViewById(R.id.productTile);
			// The tile is shown for call-price items and for items whose price display is exactly
			// "N/A"; every other non-promotion row hides it.
			if (product.getPrice().getIsCallPrice()|| "N/A".equals(product.getPrice().getPriceDisplay())) {
				tile.setVisibility(View.VISIBLE);
			} else {
				tile.setVisibility(View.GONE);
			}

			TextView save = (TextView) convertView
					.findViewById(R.id.product_save);
			save.setVisibility(View.GONE);
		}
		final String imagePath = product.getImageName();
		// Only the image view comes from the ViewCache; every other field is looked up with
		// findViewById on each bind.
		ImageView picture = viewCache.getImageView();

		// Universal Image Loader loads the image asynchronously into the view, using the app's
		// shared display options.
		ImageLoader.getInstance().displayImage(
				baseUrl + imagePath,
				picture,
				MyApplication.pictureDisplayImageOptions);

		TextView Skit = (TextView) convertView.findViewById(R.id.isKit);
		if (product.isKit())
			Skit.setVisibility(View.VISIBLE);
		else
			Skit.setVisibility(View.GONE);
		return convertView;
	}

	public void setBaseUrl(String string) {
		this.baseUrl = string;
	}
}
