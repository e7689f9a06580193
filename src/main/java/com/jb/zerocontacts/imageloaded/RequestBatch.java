package com.jb.zerocontacts.imageloaded;

import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.LinkedList;

/**
 * One network request and every container waiting for its answer.
 */
class RequestBatch {
    final ImageLoader loader;
    private final Request request;
    Bitmap responseBitmap;
    private VolleyError error;
    final LinkedList containers = new LinkedList();

    RequestBatch(ImageLoader loader, Request request, ImageContainer container) {
        this.loader = loader;
        this.request = request;
        containers.add(container);
    }

    void setError(VolleyError error) {
        this.error = error;
    }

    VolleyError getError() {
        return error;
    }

    void addContainer(ImageContainer container) {
        containers.add(container);
    }

    /**
     * Returns true when the last container left and the request was cancelled.
     */
    boolean removeContainerAndCancelIfNecessary(ImageContainer container) {
        containers.remove(container);
        if (containers.isEmpty()) {
            request.cancel();
            return true;
        }
        return false;
    }
}
