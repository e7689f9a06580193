/*
 * Connects the favourites tab to MainActivity. The tab's fragment is made on first entry and
 * reused, and resumes and messages pass to it only once it exists.
 */
package com.jb.zerocontacts.main.recentcall;

import android.content.Intent;
import android.os.Message;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.ui.zerocontact.FrequentContactsFragment;

/**
 * Favourites tab state. One FrequentContactsFragment is created lazily and reused.
 */
public class FavoriteState extends ActivityState {

    /**
     * Stays null until the first handleIntent, and is kept after that through leave.
     */
    private FrequentContactsFragment favoriteFragment;

    public FavoriteState(MainActivity activity) {
        super(activity);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The base hook is empty, and the intent is ignored here too.
        super.handleIntent(intent);
        if (favoriteFragment == null) {
            favoriteFragment = new FrequentContactsFragment();
        }
        activity.setCurFragment(favoriteFragment, MainActivity.FAVORITE_TAB);
    }

    @Override
    public void refreshOnResume() {
        if (favoriteFragment != null) {
            favoriteFragment.onResumeSync();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages go to the fragment's handleMessage, not handleMsg as on the contacts tab.
        if (favoriteFragment != null) {
            favoriteFragment.handleMessage(msg);
        }
    }

}
