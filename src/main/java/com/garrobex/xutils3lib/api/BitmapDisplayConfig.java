/*
 * Holds three Drawables for image display: one shown while loading, and two separate failure
 * drawables. They are plain mutable fields set and read through getters and setters, with no
 * defaults, so each stays null until set.
 */
package com.garrobex.xutils3lib.api;

import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	
	/**
	 * loadFailedDrawable and failedDrawable are independent fields, and setting one leaves the
	 * other unchanged.
	 */
	private Drawable loadFailedDrawable;
    private Drawable loadingDrawable;
    private Drawable failedDrawable;

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	public void setLoadFailedDrawable(Drawable loadFailureDrawable) {
		this.loadFailedDrawable = loadFailureDrawable;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public void setLoadingDrawable(Drawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	public Drawable getFailedDrawable() {
		return failedDrawable;
	}

	public void setFailedDrawable(Drawable defaultDrawable) {
		this.failedDrawable = defaultDrawable;
	}

}
