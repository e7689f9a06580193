package com.jb.zerosms.ui.zerocontact;

import android.view.View;

/**
 * Shows or hides the contacts tab's ad header, on the UI thread.
 */
class AdVisibilityRunnable implements Runnable {

    final ZeroContactListFragment fragment;
    final boolean visible;

    AdVisibilityRunnable(ZeroContactListFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (fragment.headerView != null) {
            // GONE rather than INVISIBLE, so the hidden header takes no space in the list.
            fragment.headerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
