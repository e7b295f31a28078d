package com.galreria.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galreria.framework.AppProvider;
import com.galreria.h.fileutil.FileUtils;
import com.galreria.utils.fileutil.IoUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images from files, or from the assets for a relative path.
 */
public class BitmapDecoder {

    /** Decodes the whole image; null when it cannot. */
    public static Bitmap decode(String path) {
        return decode(path, 0, 0);
    }

    /**
     * Decodes sampled down by a power of 2 while the result stays at least width x height; null
     * when it cannot.
     */
    public static Bitmap decode(String path, int width, int height) {
        if (StringUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        read(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return read(path, options);
    }

    private static Bitmap read(String path, BitmapFactory.Options options) {
        if (!FileUtils.isRelativePath(path)) {
            return BitmapFactory.decodeFile(path, options);
        }
        InputStream is = null;
        try {
            is = AppProvider.getContext().getAssets().open(path);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(is);
        }
    }
}
