/*
 * Routes a Volley failure for one request back to ImageLoader.onError with that request's cache
 * key, which fails every container waiting on the key.
 */
package com.jb.zerocontacts.imageloaded;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BitmapErrorListener implements Response.ErrorListener {
    final ImageLoader loader;
    final String cacheKey;

    BitmapErrorListener(ImageLoader loader, String cacheKey) {
        this.loader = loader;
        this.cacheKey = cacheKey;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        this.loader.onError(this.cacheKey, volleyError);
    }
}
