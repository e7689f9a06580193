/*
 * Process-wide in-memory bitmap cache measured in bytes, created lazily with double-checked
 * locking on the volatile instance.
 */
package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapLruCache implements ImageCache {
    private static volatile BitmapLruCache instance;

    private LruCache cache = null;

    private BitmapLruCache(int maxSize) {
        cache = new SizedLruCache(this, maxSize);
    }

    public static BitmapLruCache getInstance() {
        if (instance == null) {
            synchronized (BitmapLruCache.class) {
                if (instance == null) {
                    int defaultLruCacheSize = 5 * 1024 * 1024;
                    final int memClass = (int) (Runtime.getRuntime().maxMemory() / 10);
                    // Capacity is the smaller of 5 MiB and a tenth of the heap limit; for example,
                    // a 32 MiB heap gives 3,355,443 bytes and a 128 MiB heap gives 5,242,880.
                    defaultLruCacheSize = memClass < defaultLruCacheSize ? memClass : defaultLruCacheSize;
                    instance = new BitmapLruCache(defaultLruCacheSize);
                }
            }
        }
        return instance;
    }

    @Override
    public Bitmap get(String key) {
        // Null keys return null here because LruCache rejects them.
        return key == null ? null : (Bitmap) cache.get(key);
    }

    @Override
    public void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || cache == null) {
            return;
        }
        cache.put(key, bitmap);
    }
}
