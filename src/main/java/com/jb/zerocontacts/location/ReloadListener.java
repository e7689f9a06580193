package com.jb.zerocontacts.location;

/**
 * Told when the place data has been loaded, so lists shown before can be bound again.
 */
public interface ReloadListener {
    void onReload();
}
