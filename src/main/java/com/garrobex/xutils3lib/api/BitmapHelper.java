/*
 * Routes image loading for ImageViews through one of two libraries: when BaseApplication's
 * getLoaderImageWay() returns 1001 it uses Universal Image Loader's ImageLoader with
 * DisplayImageOptions, otherwise it binds through xUtils x.image() with ImageOptions. One lazily
 * created instance is handed out by getInstance or getBitmapUtils. The two shared option sets
 * commonOptions and hdOptions are static and are built only by their getters, which getInstance
 * calls when the mode is 1001 or 1002. display and displayThumbnail read those fields directly, so
 * in mode 1001 they rely on getInstance or the getters having run first. Each load method catches
 * and prints any exception instead of passing it on.
 */
package com.garrobex.xutils3lib.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.tools.UtilLog;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BitmapHelper {
	/**
	 * Created on the first call to getInstance or getBitmapUtils and reused after that.
	 */
	private static BitmapHelper mInstance;

	private BitmapHelper() {}

	@SuppressWarnings("static-access")
	public static BitmapHelper getInstance() {
		if (mInstance == null)
			mInstance = new BitmapHelper();
		// Builds both shared option sets for modes 1001 and 1002 so that display and
		// displayThumbnail find hdOptions and commonOptions set; each getter builds only once, so
		// repeated calls here are cheap.
		if (BaseApplication.getBaseInstance().getLoaderImageWay() == 1001
				|| BaseApplication.getBaseInstance().getLoaderImageWay() == 1002) {
			getCommonDisplayImageOptions();
			getHdDisplayImageOptions();
		}
		return mInstance;
	}

	/**
	 * Shared option sets, null until their getters run; once built they are reused for every later
	 * call.
	 */
	private static DisplayImageOptions commonOptions,hdOptions;
	
	/**
	 * Normal picture options
	 */
	public static DisplayImageOptions getCommonDisplayImageOptions() {
		if(commonOptions == null){
			// Thumbnail quality: IN_SAMPLE_POWER_OF_2 decodes at a power-of-two downsample, and
			// RGB_565 stores 2 bytes per pixel, half of ARGB_8888, trading colour depth and alpha
			// for memory.
			commonOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_dufult) // resource or drawable
			.showImageForEmptyUri(R.drawable.img_damage) // resource or drawable
			.showImageOnFail(R.drawable.img_damage) // resource or drawable
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		return commonOptions;
	}
	
	/**
	 * HD picture options
	 */
	public static DisplayImageOptions getHdDisplayImageOptions() {
		if(hdOptions == null){
			// Unlike commonOptions, EXACTLY_STRETCHED scales the decoded image to the exact target
			// size, and ARGB_8888 keeps 4 bytes per pixel with alpha.
			hdOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_dufult) // resource or drawable
			.showImageForEmptyUri(R.drawable.img_damage) // resource or drawable
			.showImageOnFail(R.drawable.img_damage) // resource or drawable
			.resetViewBeforeLoading(false)
			.delayBeforeLoading(0)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(false)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		}
		return hdOptions;
	}
	
	/**
	 * Returns the same singleton as getInstance but does not build the shared option sets.
	 */
	public static BitmapHelper getBitmapUtils(Context context) {
		if(mInstance == null)
			mInstance = new BitmapHelper();
		return mInstance;
	}

	public void loadCenterCutRectangularImageWithFixedSize(
			ImageView imageView, String imageUrl, int width,
			int height) {
		try {
			StringBuilder sb = new StringBuilder(100);
			// Sized key made by appending "!", the width, "x" and "-" to the URL; for a URL u and
			// width 200 it gives u!200x-, and the height is not part of it. Only the 1001 branch
			// loads this string, while the xUtils branch binds the plain imageUrl.
			sb.append(imageUrl).append("!").append(width).append("x").append("-");
			if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1001){
				// Built fresh on every call instead of reusing a shared set: it waits 100 ms
				// before loading and stretches the image to the exact size in RGB_565.
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.img_dufult)// 加载中默认图片 
						.showImageForEmptyUri(R.drawable.img_damage)// url为空默认图片
						.showImageOnFail(R.drawable.img_damage)// 加载失败默认图片
						.resetViewBeforeLoading(false)
						.delayBeforeLoading(100)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(false)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				ImageLoader.getInstance().displayImage(sb.toString(), imageView, displayImageOptions);
				UtilLog.d("loadCenterCutRectangularImageWithFixedSize isUseUniversalImageLoader");
			}else{
				// xUtils crops to width by height with CENTER_CROP, and setIgnoreGif(true) treats
				// GIFs as still images.
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.img_dufult)// 加载中默认显示图片
						.setFailureDrawableId(R.drawable.img_damage)// 加载失败后默认显示图片
						.setIgnoreGif(true)
						.setCrop(true)// 是否裁剪
						.setSize(width, height)
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.build();
				x.image().bind(imageView, imageUrl, imageOptions);	
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void loadCenterCutCircularImageWithFixedSize(
			ImageView imageView, String imageUrl, int imageSize) {
		try {
			StringBuilder sb = new StringBuilder(100);
			// Same key form as the rectangular loader, with imageSize in place of the width; here
			// both branches load this suffixed string, not the plain URL.
			sb.append(imageUrl).append("!").append(imageSize).append("x").append("-");
			if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1001){
				// Same settings as the rectangular loader, plus a RoundedBitmapDisplayer that
				// rounds the corners with a 360-pixel radius.
				DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.img_dufult)// 加载中默认图片 
						.showImageForEmptyUri(R.drawable.img_damage)// url为空默认图片
						.showImageOnFail(R.drawable.img_damage)// 加载失败默认图片
						.resetViewBeforeLoading(false)
						.delayBeforeLoading(100)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(false)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.displayer(new RoundedBitmapDisplayer(360))
						.build();
				ImageLoader.getInstance().displayImage(sb.toString(), imageView, displayImageOptions);	
				UtilLog.d("loadCenterCutRectangularImageWithFixedSize isUseUniversalImageLoader");
			}else{
				// The xUtils branch gets its round shape from setCircular(true), cropped to
				// imageSize by imageSize.
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
						.setLoadingDrawableId(R.drawable.img_dufult)// 加载中默认显示图片
						.setFailureDrawableId(R.drawable.img_damage)// 加载失败后默认显示图片
						.setIgnoreGif(true)
						.setCrop(true)// 是否裁剪
						.setCircular(true)
						.setSize(imageSize, imageSize)
						.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
						.build();
				x.image().bind(imageView, sb.toString(), imageOptions);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void display(ImageView imageView,String imgUrl){
		UtilLog.d("Bitmap helper display Url=" + imgUrl);
		try {
			// In mode 1001 the static hdOptions are passed as they stand; they are set only after
			// a getter, or getInstance in mode 1001 or 1002, has built them.
			if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1001){
				ImageLoader.getInstance().displayImage(imgUrl, imageView, hdOptions);	
			}else{
				// xUtils path with default placeholders and no size or crop, plus a callback that
				// only logs.
				ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setLoadingDrawableId(R.drawable.img_dufult)// 加载中显示默认图片
					.setFailureDrawableId(R.drawable.img_damage)// 加载失败后显示默认图片
					.build();
				x.image().bind(imageView, imgUrl, options, new Callback.CommonCallback<Drawable>() {
					@Override
					public void onSuccess(Drawable result) {
						UtilLog.d("onSuccess ex=result=" );
					}
					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						UtilLog.d("onError ex==" + ex.getMessage() );
						// Logs each stack frame as class, method and line number so the whole
						// failure trace appears in the app log.
						StackTraceElement[] array = ex.getStackTrace();
						for(StackTraceElement element:array)
							UtilLog.d("onError ex==" + element.getClassName() + element.getMethodName() + element.getLineNumber());
					}
					@Override
					public void onCancelled(Callback.CancelledException cex) {}
					@Override
					public void onFinished() {}
				});
			}	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void displayThumbnail(ImageView imageView,String imgUrl){
		try {
			if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1001){
				// Uses the shared commonOptions, the downsampled RGB_565 set.
				ImageLoader.getInstance().displayImage(imgUrl,imageView,commonOptions);
			}else{
				ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setLoadingDrawableId(R.drawable.img_dufult)// 加载中显示默认图片
					.setFailureDrawableId(R.drawable.img_damage)// 加载失败后显示默认图片
					.build();
				x.image().bind(imageView, imgUrl, options);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void displayThumbnail(ImageView imageView,String imgUrl,int loadingId,int emptyUriId,int failId){
		try {
			if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1001){
				// A resource id of 0 means use the default: it becomes img_dufult for loading and
				// img_damage for empty URI and failure, so passing 0, 0, 0 gives the same
				// placeholders as commonOptions.
				DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingId == 0 ? 
						R.drawable.img_dufult : loadingId) // resource or drawable
						.showImageForEmptyUri(emptyUriId == 0 ? 
								R.drawable.img_damage : emptyUriId) // resource or drawable
						.showImageOnFail(failId == 0 ?
								R.drawable.img_damage : failId) // resource or drawable
						.resetViewBeforeLoading(false)
						.delayBeforeLoading(0)
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.considerExifParams(false)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build();
				ImageLoader.getInstance().displayImage(imgUrl,imageView,options);
			}else{
				// The xUtils builder here sets no empty-URI image, so emptyUriId only affects the
				// 1001 branch.
				ImageOptions options = new ImageOptions.Builder()
					.setIgnoreGif(true)
					.setLoadingDrawableId(loadingId == 0 ?
							R.drawable.img_dufult : loadingId)// 加载中显示默认图片
					.setFailureDrawableId(failId == 0 ? 
							R.drawable.img_damage : failId)// 加载失败后显示默认图片
					.build();
				x.image().bind(imageView, imgUrl, options);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
