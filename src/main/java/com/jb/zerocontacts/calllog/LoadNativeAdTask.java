/*
 * Runnable that requests the recent-calls native ad through the fragment's load listener, but only
 * when the fragment says ads may be shown.
 */
package com.jb.zerocontacts.calllog;

class LoadNativeAdTask implements Runnable {
    final RecentCallsFragment fragment;
    LoadNativeAdTask(RecentCallsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.shouldShowAd()) {
            fragment.loadAd(1398, fragment.getNativeAdListener(), "");
        }
    }
}
