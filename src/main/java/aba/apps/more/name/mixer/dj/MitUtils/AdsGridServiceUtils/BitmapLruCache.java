/*
 * LRU memory cache for Volley's ImageLoader, keyed by image URL, with size counted in kilobytes.
 */
package aba.apps.more.name.mixer.dj.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache implements ImageLoader.ImageCache {

    public BitmapLruCache() {
        this(getDefaultLruCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return calculateBitmapSize((String) key, (Bitmap) value);
    }

    /**
     * One eighth of the maximum heap in KB: a 256 MB heap is 262144 KB, so the cache holds up to
     * 32768 KB.
     */
    public static int getDefaultLruCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    protected int calculateBitmapSize(String key, Bitmap bitmap) {
        // Rounded down to whole KB: 100 rows of 400 bytes is 40000 bytes, counted as 39.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return (Bitmap) get(url);
    }
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
