/*
 * Lets the user pan and pinch-zoom a picture behind a ClipView frame, saves the framed area as an
 * image file and returns that file's path to the caller. onCreate decodes the file named by the
 * "filePath" extra; after layout it adds the ClipView, and once the ClipView has drawn, the bitmap
 * is scaled and centred on the frame. onTouch edits the shared matrix from drag and two-finger
 * zoom gestures. Pressing ok captures the window's drawing cache and cuts out the frame. A
 * one-thread pool then compresses and writes the cut-out, and a Handler returns the path under
 * "dstFilePath" with RESULT_OK and finishes.
 */
package com.garrobex.xutils3lib.api;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrobex.xutils3lib.R;
import com.garrobex.xutils3lib.base.BaseActivity;
import com.garrobex.xutils3lib.base.BaseApplication;
import com.garrobex.xutils3lib.tools.Utilities;
import com.garrobex.xutils3lib.widget.ClipView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener{
	
	/**
	 * Message code the compress worker sends to imageCompressHandler.
	 */
	private static final int IMAGE_COMPRESS_COMMAND = 1000;
	
	private ClipView clipview;
	private ImageView srcPic;
	
	// These matrices will be used to scale points of the image
	private Matrix matrix = new Matrix();
	/**
	 * Copy of matrix taken when a gesture starts; each move rebuilds matrix from it, so offsets
	 * and scales do not compound across events.
	 */
	private Matrix savedMatrix = new Matrix();

	// The 3 states (events) which the user is trying to perform
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Gesture state set in onTouch: DRAG after the first finger goes down, ZOOM once a second
	 * finger lands more than 10 px away, NONE after any finger lifts.
	 */
	private int mode = NONE;

	// these PointF objects are used to record the point(s) the user is touching
	private PointF start = new PointF();
	private PointF mid = new PointF();
	/**
	 * Finger spacing when ZOOM began; move events scale by newDist / oldDist relative to it.
	 */
	private float oldDist = 1f;
	private Bitmap bitmap = null;
	private String filePath;
	
	/**
	 * A single worker, so compress jobs from repeated ok taps run one after another.
	 */
	private ExecutorService threadPool = Executors.newFixedThreadPool(1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_picture);
		BaseApplication.getBaseInstance().addActivity(this);
		try {
			filePath = getIntent().getStringExtra("filePath");
			// A missing or undecodable file leaves bitmap null, which the posted runnable and the
			// ok button both check.
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		initNaviBar();
		srcPic = (ImageView) findViewById(R.id.src_pic);
		srcPic.setOnTouchListener(this);
		// Posted so it runs after layout, when srcPic.getTop() gives the offset above the image
		// area that the ClipView uses as its top bar height.
		srcPic.post(new Runnable() {
			@Override
			public void run() {
				if (bitmap == null)
					return;
				int topart = srcPic.getTop();
				initClipView(topart);
			}
		});
	}
	
	private void initNaviBar(){
		findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(bitmap != null){
					// This local is the cropped screen capture and hides the decoded source field.
					Bitmap bitmap = getBitmap();
					if(bitmap != null)
						threadPool.execute(new ImageCompressRunnable(bitmap));
					else
						Toast.makeText(ClipPictureActivity.this, getResources().getString(R.string.lib_no_image),
								Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(ClipPictureActivity.this, getResources().getString(R.string.lib_no_image),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private String getFileName(){
		// Saves into a myPic folder under external storage; mkdir creates only that last folder.
		String saveDir = Environment.getExternalStorageDirectory() + "/myPic";
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		Date date = new Date();
		// The name has one-second resolution, so two saves within the same second get the same
		// path.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
		String newFilePath = saveDir + "/" + format.format(date) + ".PNG";
		return newFilePath;
	}
	
	private void initClipView(int t) {
		clipview = new ClipView(this);
		clipview.setCustomTopBarHeight(t);
		clipview.addOnDrawCompleteListener(new ClipView.OnDrawListenerComplete() {
			@Override
			public void onDrawCompelete() {
				// Removed first so the fitting below runs only on the first completed draw.
				clipview.removeOnDrawCompleteListener();
				int clipHeight = clipview.getClipHeight();
				int clipWidth = clipview.getClipWidth();
				int midX = clipview.getClipLeftMargin() + (clipWidth / 2);
				int midY = clipview.getClipTopMargin() + (clipHeight / 2);
				
				final int bitmapWidth = bitmap.getWidth();
				final int bitmapHeight = bitmap.getHeight();
				
				// Fits the bitmap's width to the frame, or its height when the bitmap is
				// landscape; a 1000x500 bitmap in a 400x400 frame uses 400/500 = 0.8, giving
				// 800x400, which fills the frame's height.
				float scale = (clipWidth*1.0f) / bitmapWidth;
				if (bitmapWidth > bitmapHeight) 
					scale = (clipHeight*1.0f) / bitmapHeight;
				
				float imageWidth = bitmapWidth * scale;
				float imageHeight = bitmapHeight * scale;
				// Matrix coordinates are relative to srcPic, whose top sits
				// getCustomTopBarHeight() below the ClipView's origin, so subtracting that and
				// half the scaled size from the frame midpoint centres the image on the frame.
				float imageTempX = imageWidth / 2;
				float imageTempY = (imageHeight / 2) + clipview.getCustomTopBarHeight();
				srcPic.setScaleType(ImageView.ScaleType.MATRIX);
				matrix.postScale(scale, scale);
				matrix.postTranslate(midX - imageTempX, midY - imageTempY);
				srcPic.setImageMatrix(matrix);
				srcPic.setImageBitmap(bitmap);
			}
		});
		// Overlays the frame on the whole content area, above the layout.
		addContentView(clipview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = ClipPictureActivity.this.spacing(event);
			// Spacings of 10 px or less are ignored so that fingers nearly on top of each other
			// cannot produce huge scale factors.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				ClipPictureActivity.this.midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// The offset is measured from the down point and applied to the saved matrix, so
				// the image tracks the finger exactly.
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y);
			} else if (mode == ZOOM) {
				float newDist = ClipPictureActivity.this.spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Fingers 100 px apart at the start and 150 px apart now give 1.5, scaled
					// about the starting midpoint.
					float scale = newDist / oldDist;
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		}
		// Applied on every event; returning true keeps later move and up events coming to this
		// listener.
		view.setImageMatrix(matrix);
		return true;
	}

	// Determine the space between the first two fingers
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Calculate the mid point of the first two fingers
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private Bitmap getBitmap(){  
		View v = getWindow().getDecorView();  
		// 允许当前窗口保存缓存信息  
		v.setDrawingCacheEnabled(true);  
		v.buildDrawingCache();  
		// 获取状态栏高度   
		Rect statusBarHeight = new Rect();  
		getWindow().getDecorView().getWindowVisibleDisplayFrame(statusBarHeight);  
		// The frame margins are in content coordinates while the decor view starts at the top of
		// the screen, so the status bar height from the visible display frame is added to the top
		// margin.
		int statusBarHeights = statusBarHeight.top;  
		// 去掉状态栏高度，并截取指定区域   
		Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache(), clipview.getClipLeftMargin(),  
		        clipview.getClipTopMargin()+statusBarHeights, clipview.getClipWidth(), clipview.getClipHeight());
		// 销毁缓存信息   
		v.destroyDrawingCache();  
		return bmp;
	}  
	
	private class ImageCompressRunnable implements Runnable{
		private Bitmap clipBitmap;
		public ImageCompressRunnable(Bitmap clipBitmap){
			this.clipBitmap = clipBitmap;
		}
		@Override
        public void run() {  
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Compresses as JPEG at quality 60 into memory, then writes the bytes to a new
            // timestamped path.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
            byte[] data = byteArrayOutputStream.toByteArray();
            String newFileName = getFileName();
            File file = Utilities.getFileFromBytes(data,newFileName);
            if(file != null && file.exists()){
            	file.deleteOnExit();
            }
            // Runs on the worker thread, so the result is posted through the Handler to reach the
            // main thread; the path is sent whether or not a file was written.
            imageCompressHandler.sendMessage(imageCompressHandler.obtainMessage(IMAGE_COMPRESS_COMMAND, newFileName));
		} 
    } 
	
	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there,
	 * where setResult and finish are called.
	 */
	private Handler imageCompressHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == IMAGE_COMPRESS_COMMAND){
				try{
					// A null obj gives an empty path, any exception also returns an empty path,
					// and finish runs in every case.
					String dstFilePath = "";
					if(msg.obj != null)
						dstFilePath = (String)msg.obj;
					Intent intent = new Intent();
					intent.putExtra("dstFilePath", dstFilePath);
			        setResult(RESULT_OK, intent);
				}catch(Exception e){
					e.printStackTrace();
					Intent intent = new Intent();
					intent.putExtra("dstFilePath", "");
			        setResult(RESULT_OK, intent);
				}finally{
					finish();
				}
			}
		};
	};
}
