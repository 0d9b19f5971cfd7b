/*
 * Supplies a view pager with one draggable image page per list entry, where each entry is a map
 * holding a local "path" and/or a "url". instantiateItem inflates the page and caps the image view
 * to imageW by imageH. It then loads the picture through xUtils when it is a GIF or the
 * application's loader setting says so, and through Universal Image Loader otherwise. Once a
 * bitmap arrives, resizeDragImageView sizes the view from the bitmap's width relative to imageW.
 * In a JazzyViewPager, pages are registered and removed by position, and isViewFromObject looks
 * through OutlineContainer wrappers.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.api.BitmapHelper;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.widget.DragImageView;

import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PopViewPagerAdapter extends PagerAdapter {
	private List<Map<String, String>> pictureUrls;
	private Context mContext;
	private int imageW; // 资讯的宽
	private int imageH; // 资讯的高

	public PopViewPagerAdapter(List<Map<String, String>> pictureUrls, Context context, int imgw, int imgh) {
		this.pictureUrls = pictureUrls;
		this.mContext = context;
		this.imageH = imgh;
		this.imageW = imgw;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// In a JazzyViewPager the page is looked up by its position, matching the registration
		// made in instantiateItem, instead of using the object passed in.
		if (container instanceof JazzyViewPager) {
			container.removeView(((JazzyViewPager) container).findViewFromObject(position));
		} else {
			container.removeView((View) object);
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		if (pictureUrls != null)
			return pictureUrls.size();
		else
			return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.pop_view_page_item, null);
		final DragImageView item_image = (DragImageView) view.findViewById(R.id.item_image);
		// This listener is never removed, so the view's screen size is reset from imageH and
		// imageW on every layout pass.
		item_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				item_image.setScreen_H(imageH);
				item_image.setScreen_W(imageW);
			}
		});
		//小图片视图大小控制
		item_image.setAdjustViewBounds(true);
		// The height cap leaves 25dp of imageH unused.
		item_image.setMaxHeight(imageH - Utilities.dip2px(mContext, 25));
		item_image.setMaxWidth(imageW);
		
		
		
		
		
		// Each map is read by the keys "path" and "url", and either one may be absent.
		String path = pictureUrls.get(position).get("path");
		String url = pictureUrls.get(position).get("url");
		
		boolean isGif=false;
		// The suffix is tested in lower case, so "a.GIF" counts, and a GIF in either field sends
		// the page to xUtils.
		if(!StringUtil.isEmpty(path)){
			if(path.toLowerCase().endsWith(".gif")){
				isGif=true;
			}
		}
		if(!StringUtil.isEmpty(url)){
			if(url.toLowerCase().endsWith(".gif")){
				isGif=true;
			}
		}
		
		//gif图片ImageLoader不支持，使用xutils加载；1001表示使用ImageLoader加载
		if(isGif || BaseApplication.getBaseInstance().getLoaderImageWay() != 1001){
			String tempUrl = null;
			// A non-empty path takes precedence over url.
			if(!StringUtil.isEmpty(path)){
				tempUrl = path;
			}else if(!StringUtil.isEmpty(url)){
				tempUrl = url;
			}
			
			if(!StringUtil.isEmpty(tempUrl)){
				
				final String fiUrl = tempUrl;
				ImageOptions options = new ImageOptions.Builder().setIgnoreGif(false)
						.setLoadingDrawableId(R.drawable.img_dufult)
						.setFailureDrawableId(R.drawable.img_damage).build();
				if(isGif){
					// Dragging is switched off for animated images. bind shows the drawable
					// itself, so onSuccess only sizes the view.
					item_image.enableDrag = false;
					x.image().bind(item_image,fiUrl,options, new Callback.CommonCallback<Drawable>() {
						
						@Override
						public void onSuccess(Drawable result) {
							Bitmap bm =Utilities. drawableToBitmap(result);
							resizeDragImageView(bm, item_image);
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}
						
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}
					});
				}else{
					// loadDrawable leaves the view untouched, so onSuccess has to convert the
					// result to a bitmap, size the view and set the bitmap.
					x.image().loadDrawable(fiUrl, options, new Callback.CommonCallback<Drawable>() {
						
						@Override
						public void onSuccess(Drawable result) {
							Bitmap bm =Utilities. drawableToBitmap(result);
							resizeDragImageView(bm,item_image);
							item_image.setImageBitmap(bm);
						}

						@Override
						public void onFinished() {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							// Failures here only go to the log, one line for the message and one
							// per stack frame.
							UtilLog.d("onError ex=="+ex.getMessage());
							for(StackTraceElement u:ex.getStackTrace()){
								UtilLog.d("onError ex=="+u.getClassName()+u.getMethodName()+u.getLineNumber());
							}
						}
					});
				}
			}
			
		}else{
			String displayPath = null;
			if(!StringUtil.isEmpty(path)){
				if (!path.startsWith("file://")) {
					displayPath = "file://"+path;
				}else{
					displayPath=path;
				}
			}else if(!StringUtil.isEmpty(url)){
				displayPath = url;
			}
			if (!StringUtil.isEmpty(displayPath)) {
				displayWithImageLoader(displayPath, item_image);
			}
		}
		
		container.addView(view);
		// Registering the view against its position is what lets destroyItem find it later.
		if (container instanceof JazzyViewPager) {
			((JazzyViewPager) container).setObjectForPosition(view, position);
		}

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// An OutlineContainer wraps the page, so its first child is the one compared with the
		// object that instantiateItem returned.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}

	private void displayWithImageLoader(final String displayPath, final DragImageView item_image) {
		ImageLoader.getInstance().displayImage(displayPath, item_image, BitmapHelper.getHdDisplayImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				item_image.setImageResource(R.drawable.img_dufult);
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				item_image.setImageResource(R.drawable.img_damage);
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				resizeDragImageView(arg2, item_image);
				item_image.setImageBitmap(arg2);// 设置图片
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
	}
	
	/**
	 * Sizes the page's image view to fit the bitmap. A bitmap at least half of imageW wide gets
	 * width imageW and a height scaled by imageW over the bitmap width, and both branches compute
	 * that same ratio. With imageW 1080, a 600x400 bitmap passes the 540 threshold and gets height
	 * 400*1080/600 = 720, and a 2160x1000 bitmap gets 1000*1080/2160 = 500.
	 */
	private void resizeDragImageView(final Bitmap bitmap, final DragImageView item_image){
		int bm_W = bitmap.getWidth();
		int bm_H = bitmap.getHeight();
		int FPScreenHalfW = imageW * 1 / 2;
		if (bm_W >= FPScreenHalfW) {
			double u = 0d;
			if (bm_W > imageW) {
				u = (double) imageW / bm_W;
				u = bm_H * u;
			} else {
				double iw = imageW;
				double bmw = bm_W;
				double bmh = bm_H;
				u = bmh * ((iw + 0.0) / bmw);
			}
			//控制图片视图大小自适应
			int last =  Utilities.getScreenHigh(mContext) - Utilities.dip2px(mContext, 25);
			if ((int) u > last) {
				item_image.setAdjustViewBounds(true);
				u =last;
			}
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageW, (int) u);
			params.gravity = Gravity.CENTER;
			item_image.setLayoutParams(params);
		}else {
			// Bitmaps narrower than half of imageW keep their own size and are centered.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			item_image.setLayoutParams(params);
		}
	}

	@Override
	public void finishUpdate(View arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, so restoreState has nothing to restore.
		return null;
	}

	@Override
	public void startUpdate(View arg0) {

	}
}
