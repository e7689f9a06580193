/*
 * Runs on the main thread after ImageLoader's batch delay and delivers every queued result. Each
 * container with a listener gets either the batch's bitmap or the batch's error.
 */
package com.jb.zerocontacts.imageloaded;

import java.util.Iterator;

class DispatchRunnable implements Runnable {
    final ImageLoader loader;

    DispatchRunnable(ImageLoader loader) {
        this.loader = loader;
    }

    public void run() {
        Iterator iterator = loader.responseQueue.values().iterator();
        while (iterator.hasNext()) {
            RequestBatch batch = (RequestBatch) iterator.next();
            Iterator iterator2 = batch.containers.iterator();
            while (iterator2.hasNext()) {
                ImageContainer container = (ImageContainer) iterator2.next();
                // Containers without a listener, such as those created on a cache hit, are
                // skipped.
                if (container.listener != null) {
                    if (batch.getError() == null) {
                        container.bitmap = batch.responseBitmap;
                        container.listener.onResponse(container, false);
                    } else {
                        container.listener.onErrorResponse(batch.getError());
                    }
                }
            }
        }

        // Clearing the queue and nulling dispatchTask lets the next enqueueBatch post a fresh
        // task; without this, later results would never be dispatched.
        loader.responseQueue.clear();
        loader.dispatchTask = null;
    }
}
