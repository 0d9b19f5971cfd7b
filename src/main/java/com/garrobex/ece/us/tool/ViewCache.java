package com.garrobex.ece.us.tool;

import android.view.View;
import android.widget.ImageView;

import com.garrobex.ece.us.R;

/**
 * Holder of a product row (kept as the row's tag); finds the row's picture once.
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;

	/**
	 * The view must be the row's root, since the picture is searched below it.
	 */
	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	/**
	 * The lookup runs once on first use and is then reused. The row must contain R.id.picture by
	 * then.
	 */
	public ImageView getImageView() {
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.picture);
		}
		return imageView;
	}
}
