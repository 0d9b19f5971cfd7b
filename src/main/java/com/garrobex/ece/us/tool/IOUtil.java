/*
 * Stream and file helpers that read a stream fully into memory, copy a stream into a file, and
 * build timestamped PNG paths in the app's individual cache directory; neither stream method
 * closes the input stream.
 */
package com.garrobex.ece.us.tool;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.garrobex.xutils3lib.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;

public class IOUtil {
	// file tool
	private IOUtil() {
	}

	/**
	 * 将输入流转换成字节数组
	 * 
	 * @param is
	 *            输入流
	 * @return 字节数组
	 */
	public static byte[] streamToBytes(InputStream is) {
		if (is == null)
			return null;

		// The capacity only sizes the first allocation; the buffer grows as chunks are appended.
		ByteArrayBuffer baf = new ByteArrayBuffer(1024 * 100);
		byte[] temp = new byte[1024];
		try {
			int index = 0;
			while ((index = is.read(temp)) != -1) {
				baf.append(temp, 0, index);
			}
			return baf.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将流写入文件
	 * 
	 * @param is
	 *            输入流
	 * @param des
	 *            文件
	 * @throws IOException
	 */
	public static void writeToFile(InputStream is, File des) throws IOException {
		if (is == null || des == null)
			return;
		if (!des.exists()) {
			des.createNewFile();
		}
		// Opening the stream truncates any existing content, so the file ends up holding only this
		// stream's bytes.
		FileOutputStream fos = new FileOutputStream(des);

		byte buffer[] = new byte[1024 * 5];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			fos.write(buffer, 0, len);
		}
		fos.flush();
		fos.close();
	}

	/**
	 * generate random file name
	 */
	public static String getRandomFileName(String fileType) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd_HH-mm-ss");
		Date date = new Date();

		StringBuilder stringBuilder = new StringBuilder();
		// The timestamp only goes down to seconds, so calls made within the same second return the
		// same name.
		stringBuilder.append(dateFormat.format(date));
		if (!StringUtil.isEmpty(fileType)) {
			stringBuilder.append(fileType);
		}
		return stringBuilder.toString();
	}

	/**
	 * get local file name and file's location
	 */
	public static String getLocalFileName(Context context,String fileName) {
		File file = StorageUtils.getIndividualCacheDirectory(context, "ECE");
		if (!file.exists()) {
			file.mkdirs();
		}
		// The directory is created before the path is built, so the returned path can be written
		// to directly.
		String url = file.getAbsolutePath()+"/"+getRandomFileName(".PNG");
		return url;
	}
}
