/*
 * Compresses a batch of images on one background thread, each from a source (a Uri, or any object
 * whose toString is a file path) into a destination file path. Callers register pairs with put and
 * then call start, which queues one task per pair. Each task compresses within the configured
 * maximum width and height and hands the bitmap to the listener. stop cancels queued and running
 * work.
 */
package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCompressWorker {

	private Context context;
	private OnImageCompressFinished onImageCompressFinished;
	private int userObject;
	/**
	 * Maps each source to its destination path. A repeated source replaces its earlier
	 * destination, and entries are kept after start, so a second start queues them all again.
	 */
	private Map<Object,String> fileMap;
	private ExecutorService threadPool;
	private int displaysMetricsWidthPixels=1080,displaysMetricsHeightPixels=1920;

	public ImageCompressWorker(Context context,OnImageCompressFinished onImageCompressFinished,  
			int userObject, int displaysMetricsWidthPixels, int displaysMetricsHeightPixels) {
		this.context = context;
		this.onImageCompressFinished = onImageCompressFinished;
		this.userObject = userObject;
		this.fileMap = new HashMap<Object, String>();
		// A single thread means images compress one at a time, in HashMap iteration order.
		this.threadPool = Executors.newFixedThreadPool(1);
		this.displaysMetricsWidthPixels = displaysMetricsWidthPixels;
		this.displaysMetricsHeightPixels = displaysMetricsHeightPixels;
	}
	
	public void setOnImageCompressFinished(OnImageCompressFinished onImageCompressFinished){
		this.onImageCompressFinished = onImageCompressFinished;
	}
	
	public void put(Object sU,String eU){
		// Pairs with a null source or an empty destination are dropped without notice.
		if (sU!=null && !StringUtil.isEmpty(eU)){
			fileMap.put(sU, eU);
		}
	}

	public void start(){
		if(fileMap.size()<=0)return;
		Iterator<Map.Entry<Object, String>> iterator = fileMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<Object, String> entry = (Map.Entry<Object, String>) iterator.next();
			threadPool.execute(new ImageCompressRunnable(entry.getKey(), entry.getValue()));
		}
	}
	
	public void stop(){
		// After shutdownNow the executor rejects new tasks, so a later start throws
		// RejectedExecutionException.
		threadPool.shutdownNow();
	}

	private class ImageCompressRunnable implements Runnable{
		private Object sU;
		private String eU;

		public ImageCompressRunnable(Object sU, String eU) {
			this.sU = sU;
			this.eU = eU;
		}

		@Override
		public void run() {
			try {
				ImageCompress.CompressOptions compressOptions = new ImageCompress.CompressOptions();
				compressOptions.destFile = new File(eU);
				compressOptions.maxWidth = displaysMetricsWidthPixels;
				compressOptions.maxHeight = displaysMetricsHeightPixels;
				if (sU instanceof Uri) {
					compressOptions.uri = (Uri) sU;
				}
				else{
					compressOptions.uri = Uri.fromFile(new File(sU.toString()));
				}
				
				Bitmap bitmap = new ImageCompress().compressFromUri(context, compressOptions);
				if (onImageCompressFinished!=null) {
					// This runs on the pool thread rather than the UI thread, so a listener must
					// post any view updates itself.
					onImageCompressFinished.onImageCompressed(userObject,sU, eU, bitmap);
				}
				
				// The output file is only marked for deletion at VM exit, after the listener has
				// received it.
				compressOptions.destFile.deleteOnExit();
			} catch (Exception e) {
				// A failure is only printed, and the listener is not called for that pair.
				e.printStackTrace();
			}
		}
	};
	
	public interface OnImageCompressFinished {
		/**
		 * 图片压缩完成的监听事件
		 * 
		 * @param userObject 业务标识
		 * @param sU 源URL
		 * @param eU 目标URL
		 * @param bitmap 压缩后的图片
		 */
		public void onImageCompressed(int userObject,Object sU, String eU, Bitmap bitmap);
	}

}
