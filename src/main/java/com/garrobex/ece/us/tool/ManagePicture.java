package com.garrobex.ece.us.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before they are shown and sent, and reads the camera's rotation.
 */
public class ManagePicture {
	private static final float MAX_WIDTH = 480f;
	private static final float MAX_HEIGHT = 800f;

	private ManagePicture() {
	}

	/**
	 * Decodes the picture again with a sample size that brings it within about 480 x 800.
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is turned back into JPEG bytes at full quality so that BitmapFactory can
		// decode it a second time with a sample size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] data = baos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
		int sampleSize = 1;
		if (options.outWidth > MAX_WIDTH || options.outHeight > MAX_HEIGHT) {
			// Example: 1080 x 1920 gives max(2.25, 2.4) = 2.4, rounded up to 3. Rounding up keeps
			// the result within bounds instead of just above them.
			sampleSize = (int) Math.ceil(Math.max(options.outWidth / MAX_WIDTH, options.outHeight / MAX_HEIGHT));
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
	}

	/**
	 * The rotation (0, 90, 180 or 270) that the camera wrote into the file's EXIF data.
	 */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped, transposed and undefined orientations also come back as 0.
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file is treated as not rotated, so callers never see an exception.
			e.printStackTrace();
			return 0;
		}
	}
}
