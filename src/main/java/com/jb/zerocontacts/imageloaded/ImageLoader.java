package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;

/**
 * Checks a memory cache, merges concurrent requests for the same key, and delivers results to
 * listeners on the main thread in batches. The maps are touched only on the main thread.
 */
public class ImageLoader {
    /**
     * Responses arriving within 100 ms of one another are delivered in one main-thread pass.
     */
    private int batchDelayMs = 100;

    private final RequestQueue requestQueue;
    private final ImageCache cache;
    /**
     * Maps each key to a batch still waiting on the network. responseQueue holds finished batches
     * waiting for dispatch.
     */
    final HashMap inFlightRequests = new HashMap();
    final HashMap responseQueue = new HashMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    Runnable dispatchTask;

    /**
     * Constructs a new ImageLoader.
     * @param queue The RequestQueue to use for making image requests.
     * @param imageCache The cache to use as an L1 cache.
     */
    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        requestQueue = queue;
        cache = imageCache;
    }

    public ImageContainer get(String requestUrl, ImageListener listener,
            boolean savable, boolean cancelable) {
        return get(requestUrl, listener, 0, 0, savable, cancelable);
    }

    /**
     * Sends a request to fetch an image at the specified url (may be resized to
     * fit the requested size).
     * @param requestUrl The url of the remote image
     * @param listener The listener to call when the remote image is loaded
     * @param maxWidth The maximum width of the returned image.
     * @param maxHeight The maximum height of the returned image.
     * @return A container object that contains all of the properties of the request,
     * as well as the currently available image (default if remote is not loaded).
     */
    public ImageContainer get(String requestUrl, final ImageListener listener,
            int maxWidth, int maxHeight, boolean savable, boolean cancelable) {
        // Throws IllegalStateException when called off the main thread.
        this.checkMainThread();
        final String cacheKey = getCacheKey(requestUrl, maxWidth, maxHeight);
        Bitmap cachedBitmap = cache.get(cacheKey);
        ImageContainer imageContainer;
        if (cachedBitmap != null) {
            imageContainer = new ImageContainer(this, cachedBitmap, requestUrl, null, null);
            // On a cache hit the listener is called at once with isImmediate true. The container
            // has no key or listener, so it gets no later callbacks.
            listener.onResponse(imageContainer, true);
        } else {
            imageContainer = new ImageContainer(this, null, requestUrl, cacheKey, listener);
            // On a miss the listener first gets a null bitmap so the caller can show a
            // placeholder; the image follows later with isImmediate false.
            listener.onResponse(imageContainer, true);
            RequestBatch requestBatch = (RequestBatch) this.inFlightRequests.get(cacheKey);
            // A key already in flight joins the existing batch instead of sending a second
            // request.
            if (requestBatch != null) {
                requestBatch.addContainer(imageContainer);
            } else {
                // Decoded as RGB_565. A width and height of 0 mean no resizing.
                Request newRequest = new ImageRequest(requestUrl, new BitmapResponseListener(this, cacheKey, savable), maxWidth, maxHeight, Bitmap.Config.RGB_565, new BitmapErrorListener(this, cacheKey));
                // The cancelable flag decides whether Volley keeps the response in its disk cache.
                newRequest.setShouldCache(cancelable);
                this.requestQueue.add(newRequest);
                this.inFlightRequests.put(cacheKey, new RequestBatch(this, newRequest, imageContainer));
            }
        }
        return imageContainer;
    }

    void onResponse(String cacheKey, Bitmap bitmap, boolean savable) {
        // Only savable responses enter the memory cache; waiting containers get the bitmap either
        // way.
        if (savable) {
            this.cache.put(cacheKey, bitmap);
        }
        // Removing the batch here means a later get for this key starts a new request.
        RequestBatch batch = (RequestBatch) this.inFlightRequests.remove(cacheKey);
        if (batch != null) {
            batch.responseBitmap = bitmap;
            this.enqueueBatch(cacheKey, batch);
        }
    }

    void onError(String cacheKey, VolleyError error) {
        RequestBatch batch = (RequestBatch) this.inFlightRequests.remove(cacheKey);
        if (batch != null) {
            batch.setError(error);
            this.enqueueBatch(cacheKey, batch);
        }
    }

    private void enqueueBatch(String cacheKey, RequestBatch batch) {
        this.responseQueue.put(cacheKey, batch);
        // Only one dispatch task is pending at a time; later batches go out with it.
        if (this.dispatchTask == null) {
            this.dispatchTask = new DispatchRunnable(this);
            this.mainHandler.postDelayed(this.dispatchTask, this.batchDelayMs);
        }
    }

    private void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("ImageLoader must be invoked from the main thread.");
        }
    }

    /**
     * Creates a cache key for use with the L1 cache.
     * @param url The URL of the request.
     * @param maxWidth The max-width of the output.
     * @param maxHeight The max-height of the output.
     */
    public static String getCacheKey(String url, int maxWidth, int maxHeight) {
        // For example, "img.png" at 0 x 0 gives "#W0#H0img.png", so each requested size is cached
        // separately.
        return new StringBuilder(url.length() + 12).append("#W").append(maxWidth)
                .append("#H").append(maxHeight).append(url).toString();
    }

}
