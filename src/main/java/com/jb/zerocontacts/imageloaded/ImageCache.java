package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;

/**
 * Memory cache that ImageLoader checks before it goes to the network.
 */
public interface ImageCache {
    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
