package com.garrobex.xutils3lib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Reads a picture at a size that fits the screen and writes it again as a JPEG.
 */
public class ImageCompress {

    /**
     * JPEG quality on Bitmap.compress's 0 to 100 scale.
     */
    private static final int QUALITY = 80;

    public static class CompressOptions {
        public Uri uri;
        public File destFile;
        public int maxWidth;
        public int maxHeight;
    }

    /**
     * Halves the picture until it fits maxWidth x maxHeight, writes it to destFile and returns it;
     * null when the picture cannot be read or written.
     */
    public Bitmap compressFromUri(Context context, CompressOptions options) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This pass reads only the size and loads no pixels, so a large picture costs no
            // memory here.
            opts.inJustDecodeBounds = true;
            decode(context, options.uri, opts);
            // Doubles until both sides fit. For 4000x3000 into 1080x1920: at 2, 2000 > 1080; at 4,
            // 1000 and 750 fit, so sample is 4.
            int sample = 1;
            while (opts.outWidth / sample > options.maxWidth || opts.outHeight / sample > options.maxHeight) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            // The stream is opened again because the first decode consumed it.
            Bitmap bitmap = decode(context, options.uri, opts);
            if (bitmap == null) {
                return null;
            }
            FileOutputStream out = new FileOutputStream(options.destFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
            }
            // Returns the sampled bitmap, not the written JPEG, so it carries no quality loss.
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options opts) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }
}
