/*
 * LruCache that measures entries in bytes so BitmapLruCache's byte limit applies, with a no-op
 * removal hook that subclasses can override.
 */
package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class SizedLruCache extends LruCache {
    final BitmapLruCache owner;

    SizedLruCache(BitmapLruCache owner, int maxSize) {
        super(maxSize);
        this.owner = owner;
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        this.onEntryRemoved(evicted, (String) key, (Bitmap) oldValue, (Bitmap) newValue);
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return sizeOfBitmap((String) key, (Bitmap) value);
    }

    /**
     * Called on eviction or replacement of an entry; does nothing here.
     */
    protected void onEntryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
    }

    /**
     * Measures an entry by the bytes its bitmap occupies.
     */
    protected int sizeOfBitmap(String key, Bitmap value) {
        // For example, a bitmap with 200 row bytes and 100 rows counts as 20,000 bytes against the
        // limit.
        return value.getRowBytes() * value.getHeight();
    }
}
