/*
 * Runnable that shows or hides the recent-calls fragment's ad header and ad container as one unit,
 * using the flag fixed at construction. A view is touched only if the fragment currently holds it,
 * so this can run before any ad has been inflated.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

/**
 * The runnable class for setting advertisement container visibility
 */
class AdContainerVisibilityTask implements Runnable {
    final RecentCallsFragment fragment;
    final boolean visible;
    AdContainerVisibilityTask(RecentCallsFragment fragment, boolean visible){
        this.fragment = fragment;
        this.visible = visible;
    }

    public void run() {
        if (visible) {
            if (fragment.headerView != null) {
                fragment.headerView.setVisibility(View.VISIBLE);
            }
            if (fragment.adContainer != null) {
                fragment.adContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden header takes no space in the list.
            if (fragment.headerView != null) {
                fragment.headerView.setVisibility(View.GONE);
            }

            if (fragment.adContainer != null) {
                fragment.adContainer.setVisibility(View.GONE);
            }
        }
    }
}
