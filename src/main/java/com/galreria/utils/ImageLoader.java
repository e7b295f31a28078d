package com.galreria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * Loads thumbnails off the main thread and keeps them in a memory cache.
 */
public class ImageLoader {

    /** Thumbnail size used when the caller gives none. */
    private static final int DEFAULT_SIZE = 256;

    private final LruCache<String, Bitmap> cache;

    public ImageLoader(Context context) {
        // An eighth of the heap, counted in bytes.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /** A grey placeholder for an image that is not loaded. */
    public static Drawable getDefaultDrawable() {
        return new ColorDrawable(Color.LTGRAY);
    }

    public Bitmap loadImage(String path, ImageLoadCallback callback) {
        return loadImage(path, DEFAULT_SIZE, callback);
    }

    /**
     * Hands the cached bitmap decoded for about size x size to the callback and returns it.
     * Otherwise returns null, decodes in the background and hands the result (null when it
     * failed) to the callback on the main thread.
     */
    public Bitmap loadImage(final String path, final int size, final ImageLoadCallback callback) {
        final String key = path + "#" + size;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            callback.onImageLoaded(bitmap, path);
            return bitmap;
        }
        final ResultHolder holder = new ResultHolder();
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                holder.bitmap = BitmapDecoder.decode(path, size, size);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (holder.bitmap != null) {
                    cache.put(key, holder.bitmap);
                }
                callback.onImageLoaded(holder.bitmap, path);
            }
        });
        return null;
    }

    /** Empties the cache. */
    public void clear() {
        cache.evictAll();
    }

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, String path);
    }
}
