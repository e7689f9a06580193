/*
 * Keeps bitmaps by key in an LruCache; a null key reads as a miss, and a null key or bitmap is
 * never stored.
 */
package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Small memory cache for theme images, holding the most recently used bitmaps.
 */
public class MemoryImageCache implements ImageCache {
    private static final int MAX_ENTRIES = 20;

    /**
     * The default sizeOf counts each entry as one, so this holds twenty bitmaps whatever their
     * byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MAX_ENTRIES);

    @Override
    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        cache.put(key, bitmap);
    }
}
