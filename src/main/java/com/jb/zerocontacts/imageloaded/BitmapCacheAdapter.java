/*
 * Exposes the process-wide BitmapLruCache singleton through ImageCache, so every adapter instance
 * reads and writes the same byte-bounded memory cache.
 */
package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;

public class BitmapCacheAdapter implements ImageCache {
    private BitmapLruCache cache;

    public BitmapCacheAdapter() {
        cache = BitmapLruCache.getInstance();
    }
    @Override
    public Bitmap get(String key) {
        return cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }
}
