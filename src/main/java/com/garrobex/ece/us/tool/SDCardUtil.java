package com.garrobex.ece.us.tool;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * Download folder for when no external storage is mounted.
 */
public class SDCardUtil {
	private SDCardUtil() {
	}

	/**
	 * The app's own "ECE" cache folder (the one IOUtil.getLocalFileName uses), created if
	 * missing; the path has no trailing slash.
	 */
	public static String getSDFolder(Context context) {
		// StorageUtils comes from Universal Image Loader. The "ECE" name must match the folder
		// other code reads files from.
		File file = StorageUtils.getIndividualCacheDirectory(context, "ECE");
		if (!file.exists()) {
			// mkdirs also creates any missing parent folders.
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}
}
