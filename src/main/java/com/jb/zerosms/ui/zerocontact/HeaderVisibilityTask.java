package com.jb.zerosms.ui.zerocontact;

import android.view.View;

/**
 * Shows or hides the favourites tab's ad header, on the UI thread.
 */
class HeaderVisibilityTask implements Runnable {

    final FrequentContactsFragment fragment;
    final boolean visible;

    HeaderVisibilityTask(FrequentContactsFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        if (fragment.mHeaderLayout != null) {
            // GONE rather than INVISIBLE, so the hidden header takes no space in the list.
            fragment.mHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
