/*
 * Adapts Volley's untyped success callback to ImageLoader.onResponse, passing the cache key and
 * whether the decoded bitmap should be stored in the loader's memory cache.
 */
package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;

import com.android.volley.Response;

class BitmapResponseListener implements Response.Listener {
    final ImageLoader loader;
    final String cacheKey;
    final boolean shouldCache;

    BitmapResponseListener(ImageLoader loader, String cacheKey, boolean shouldCache) {
        this.loader = loader;
        this.cacheKey = cacheKey;
        this.shouldCache = shouldCache;
    }

    @Override
    public void onResponse(Object response)
    {
        // ImageRequest delivers a Bitmap, so the cast holds for requests built by ImageLoader.
        this.deliver((Bitmap) response);
    }

    public void deliver(Bitmap response) {
        this.loader.onResponse(this.cacheKey, response, this.shouldCache);
    }
}
