/*
 * Full-screen image viewer that shows the pictures from a BigPictureData passed in the launching
 * Intent in a swipeable JazzyViewPager, and can save the current remote image to external storage.
 * onCreate reads the extras, then calls initHead to wire the exit and save buttons, then
 * initPicViews to build the pager, the dot or counter indicator and the save button's visibility.
 * That order matters because initPicViews uses the saveImage view assigned in initHead.
 * defaultIndex starts as the Intent's index and is updated by GuidePageChangeListener, so saving
 * acts on the page last selected.
 */
package com.garrobex.xutils3lib.api;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.base.BaseActivity;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.entitys.BigPictureData;
import com.garrobex.xutils3lib.tools.JazzyViewPager;
import com.garrobex.xutils3lib.tools.PopViewPagerAdapter;
import com.garrobex.xutils3lib.tools.StringUtil;
import com.garrobex.xutils3lib.tools.UtilLog;
import com.garrobex.xutils3lib.tools.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.image.ImageDecoder;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BigPicActivity extends BaseActivity {

    private JazzyViewPager viewPager;
    /**
     * Only the keys "url" and "path" are read here; saving is offered only for entries that have
     * "url" and no "path".
     */
    private List<Map<String,String>> pictureUrls = new ArrayList<Map<String,String>>();
    /**
     * One dot per picture. It is built only when usePointGroup is true and otherwise stays null.
     */
    private ImageView[] imageViews;
    private PopViewPagerAdapter adapter;
    /**
     * Index of the page being shown. It is set from the "index" extra and then by onPageSelected.
     */
    private int defaultIndex = 0;
    private BigPictureData data;

    private LinearLayout pointGroup;
    private TextView pageCount;

    private ImageView saveImage;
    private boolean usePointGroup = true;
    private boolean supportSaveImage = true;
    /**
     * Index into the jazzy_effects string array. The entry there must name a
     * JazzyViewPager.TransitionEffect constant.
     */
    private int transitionEffect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_show_big_pics);
        // 1000: images are loaded with Universal Image Loader
        if(BaseApplication.getBaseInstance().getLoaderImageWay() == 1000){
            BaseApplication.getBaseInstance().initUniversalImageLoader();
        }

        // Any exception while reading the extras is only printed. The fields keep their defaults,
        // and pictureUrls stays empty unless data supplied pictures.
        try{
            data = (BigPictureData)getIntent().getSerializableExtra("pics");
            defaultIndex = getIntent().getIntExtra("index",0);
            usePointGroup = getIntent().getBooleanExtra("usePointGroup", true);
            supportSaveImage = getIntent().getBooleanExtra("supportSaveImage", true);
            transitionEffect = getIntent().getIntExtra("transitionEffect", 0);
            if(data!=null && data.getPictureUrls().size()>0){
            	pictureUrls.addAll(data.getPictureUrls());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        initHead();
        initPicViews();
    }

    private void initHead(){
        //找控件
        ImageView exit =  (ImageView)findViewById(R.id.exitShowBigPic);

        //-------设置事件-------------------------------------------------------------------------------------------------------------------------
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        saveImage = (ImageView)findViewById(R.id.saveImage);
        if(supportSaveImage){
        	saveImage.setVisibility(View.VISIBLE);
        	saveImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Takes the url of the page last selected. An entry without "url" yields null,
                	// which saveFileToLocal reports as a failed save.
                	String url = pictureUrls.get(defaultIndex).get("url");
                	saveFileToLocal(url);
                }
            });
        }else{
        	saveImage.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Gets the image as a file through the xUtils image loader. onCache fires with a file that is
     * already cached and returns true so no network request follows; otherwise onSuccess fires
     * after the download. Both copy the file into /DCIM/Save/, naming it by the current time in
     * milliseconds plus a suffix.
     */
    private void saveFileToLocal(String url) {
    	if(StringUtil.isEmpty(url)){
    		Toast.makeText(this, getResources().getString(R.string.lib_save_fail), Toast.LENGTH_SHORT).show();
        	return;
    	}
    	
		ImageOptions mycd = new ImageOptions.Builder().setIgnoreGif(false).build();
		x.image().loadFile(url, mycd, new Callback.CacheCallback<File>() {

			@Override
			public boolean onCache(File result) {// 得到缓存的结果.
				UtilLog.d("loadFile onCache result===="+result.getAbsolutePath());// sdcard目录下的一个缓存文件.
				
				String originPath = result.getAbsolutePath();
				String gifsuffix = getSuffix(originPath);
				String suffix = ".png";
				// The suffix defaults to .png, and only a GIF whose cache path lacks a recognised
				// image extension becomes .gif. A cached GIF at ".../3fa9" gives a null getSuffix
				// and so ".gif", while a GIF at ".../a.jpg" still gets ".png".
				if(ImageDecoder.isGif(result) && StringUtil.isEmpty(gifsuffix)){
					suffix = ".gif";
				}
				
				long timex = new java.util.Date().getTime();
				String picName = timex + suffix;
				// CopySdcardFile returning 0 counts as success; any other value shows the failure
				// toast.
				int result2 = Utilities.CopySdcardFile(originPath, "/DCIM/Save/", picName);
				if(result2 == 0){
					Toast.makeText(BigPicActivity.this, getResources().getString(R.string.lib_save_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BigPicActivity.this, getResources().getString(R.string.lib_save_fail), Toast.LENGTH_SHORT).show();
				}

				return true; // true: 信任缓存不再请求网络; false: 继续请求网络.
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Toast.makeText(BigPicActivity.this, getResources().getString(R.string.lib_save_fail), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(File result) {
				UtilLog.d("loadFile result===="+result.getAbsolutePath());// sdcard目录下的一个缓存文件.
				
				String originPath = result.getAbsolutePath();
				String gifsuffix = getSuffix(originPath);
				String suffix = ".png";
				// Same suffix rule and copy as onCache; this path runs when no cached copy was
				// used.
				if(ImageDecoder.isGif(result) && StringUtil.isEmpty(gifsuffix)){
					suffix = ".gif";
				}
				
				long timex = new java.util.Date().getTime();
				String picName = timex + suffix;
				int result2 = Utilities.CopySdcardFile(originPath, "/DCIM/Save/", picName);
				if(result2 == 0){
					Toast.makeText(BigPicActivity.this, getResources().getString(R.string.lib_save_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(BigPicActivity.this, getResources().getString(R.string.lib_save_fail), Toast.LENGTH_SHORT).show();
				}
			}

			/**
			 * 网络下载完成后, 无论成功失败都会回调, 可以在这个方法做一些清理性的工作.
			 */
			@Override
			public void onFinished() {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

		});

	}


    private void initPicViews(){
        viewPager =(JazzyViewPager)findViewById(R.id.viewpager);
        String[] jazzys = getResources().getStringArray(R.array.jazzy_effects);
        // transitionEffect picks a name from jazzy_effects, which valueOf turns into the enum. An
        // index outside the array, or a name that is not a constant, throws out of onCreate.
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.valueOf(jazzys[transitionEffect]));


        LinearLayout operateLayout = (LinearLayout)findViewById(R.id.operateLayout);
        // Finishes the activity on Back key-down but returns false, so the event is not marked as
        // consumed.
        operateLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) ){
                    finish();
                }
                return false;
            }
        });

        //设置图片轮换
        buildViewPager(defaultIndex);
        pointGroup=(LinearLayout)findViewById(R.id.pointGroup);
        pageCount = (TextView)findViewById(R.id.pageCount);
        // Shows either the dots or a "current/total" counter, never both. With defaultIndex 0 and
        // 5 pictures, the counter reads "1/5".
        if(usePointGroup){
            pointGroup.setVisibility(View.VISIBLE);
            buildPointIcon(defaultIndex);
            pageCount.setVisibility(View.GONE);
        }else{
            pointGroup.setVisibility(View.GONE);
            pageCount.setVisibility(View.VISIBLE);
            String curText = String.valueOf(defaultIndex+1)+"/"+String.valueOf(pictureUrls.size());
            pageCount.setText(curText);
        }
        if(supportSaveImage){
        	// When saving is supported, pictureUrls must be non-empty and defaultIndex must be in
        	// range, or get throws.
        	Map<String,String> item = pictureUrls.get(defaultIndex);
        	if(item.containsKey("url") && !item.containsKey("path")){
        		saveImage.setVisibility(View.VISIBLE);
            }else{
            	saveImage.setVisibility(View.INVISIBLE);
            }
        }else{
        	saveImage.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * 根据传递数据构建ViewPager
     */
    public void buildViewPager(int index){
        // Builds the adapter with dm's widthPixels and heightPixels. setCurrentItem comes after
        // setAdapter, so the pager has pages to move to.
        adapter = new PopViewPagerAdapter(pictureUrls,BigPicActivity.this,dm.widthPixels,dm.heightPixels);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(30); //Set the margin between pages.
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * 构建小圆点ImageView
     */
    public void buildPointIcon(int index){
        // Creates one 20x20 dot per picture, each equally weighted with 7 px side margins. The dot
        // at index is drawn focused, and every dot is appended to pointGroup.
        imageViews = new ImageView[pictureUrls.size()];
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20,1.0F);
        params.setMargins(7, 0, 7, 0);
        for (int i = 0; i < pictureUrls.size(); i++) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;
            if (i == index) {
                imageViews[i].setBackgroundResource(R.drawable.viewpage_point_focused);
            } else {
                imageViews[i].setBackgroundResource(R.drawable.viewpage_point_normal);
            }
            pointGroup.addView(imageViews[i]);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    

	/**
	 * Keeps the save button, the dots and the counter in step with the page the user selects.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 当页面被选中时调用
         */
        @Override
        public void onPageSelected(int index) {
            // Updating defaultIndex here is what makes the save button act on the visible page.
            defaultIndex = index;
            if(supportSaveImage){
            	Map<String,String> item = pictureUrls.get(defaultIndex);
            	if(item.containsKey("url") && !item.containsKey("path")){
            		saveImage.setVisibility(View.VISIBLE);
                }else{
                	saveImage.setVisibility(View.INVISIBLE);
                }
            }else{
            	saveImage.setVisibility(View.INVISIBLE);
            }
            // imageViews is null unless buildPointIcon ran, hence the check. The loop marks the
            // dot at index focused and resets every other dot to normal.
            if (usePointGroup && imageViews != null) {
            	for (int j = 0; j < imageViews.length; j++) {
            		imageViews[index].setBackgroundResource(R.drawable.viewpage_point_focused);
                    if (index != j) {
                        imageViews[j].setBackgroundResource(R.drawable.viewpage_point_normal);
                    }
                }
            }else if(!usePointGroup){
                String curText = String.valueOf(defaultIndex+1)+"/"+String.valueOf(pictureUrls.size());
                pageCount.setText(curText);
            }
        }
    }
	
	/**
	 * Returns the lowercase text from the last dot to the end, but only when it is .gif, .bmp,
	 * .jpeg, .jpg or .png; otherwise it returns null. The dot is searched across the whole path,
	 * so "x.JPG" gives ".jpg", while "/a.b/file" gives ".b/file" and so null.
	 */
	private String getSuffix(String file) {
		String result = null;
		int index_start = file.lastIndexOf(".");
		int index_end = file.length();
		if (index_start < 0) {
			return result;
		} else {
			result = file.substring(index_start, index_end);
			result = result.toLowerCase();
			if (result == "") {
				return null;
			}
		}
		if(result.equalsIgnoreCase(".gif")
				|| result.equalsIgnoreCase(".bmp")
				|| result.equalsIgnoreCase(".jpeg")
				|| result.equalsIgnoreCase(".jpg")
				|| result.equalsIgnoreCase(".png")){
			return result;
		}
		return null;
	}

}
