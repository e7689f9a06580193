package com.jb.zerocontacts.imageloaded;

import com.android.volley.Response;

/**
 * Receives the image of a request: first at once (isImmediate true, the bitmap may be null), then
 * when the network answers, or an error.
 */
public interface ImageListener extends Response.ErrorListener {
    void onResponse(ImageContainer response, boolean isImmediate);
}
