package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;

/**
 * One caller's view of an image request: the bitmap once known, and the way to cancel it.
 */
public class ImageContainer {
    Bitmap bitmap;
    final ImageListener listener;
    private final ImageLoader loader;
    private final String cacheKey;
    private final String requestUrl;

    public ImageContainer(ImageLoader loader, Bitmap bitmap, String requestUrl, String cacheKey,
            ImageListener listener) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.requestUrl = requestUrl;
        this.cacheKey = cacheKey;
        this.listener = listener;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Stops delivery to this container; the request itself is cancelled when no other container
     * waits for it.
     */
    public void cancelRequest() {
        if (listener == null) {
            return;
        }
        RequestBatch batch = (RequestBatch) loader.inFlightRequests.get(cacheKey);
        if (batch != null) {
            if (batch.removeContainerAndCancelIfNecessary(this)) {
                loader.inFlightRequests.remove(cacheKey);
            }
        } else {
            batch = (RequestBatch) loader.responseQueue.get(cacheKey);
            if (batch != null) {
                batch.removeContainerAndCancelIfNecessary(this);
                if (batch.containers.isEmpty()) {
                    loader.responseQueue.remove(cacheKey);
                }
            }
        }
    }
}
