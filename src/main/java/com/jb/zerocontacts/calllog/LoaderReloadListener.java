/*
 * Restarts the fragment's loader with id 0, no arguments and the fragment as callbacks, so each
 * reload notification reruns the list query.
 */
package com.jb.zerocontacts.calllog;

import com.jb.zerocontacts.location.ReloadListener;

class LoaderReloadListener implements ReloadListener {
    
    final RecentCallsFragment  fragment;
    LoaderReloadListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onReload() {
        fragment.getLoaderManager().restartLoader(0, null, fragment);
    }

}
