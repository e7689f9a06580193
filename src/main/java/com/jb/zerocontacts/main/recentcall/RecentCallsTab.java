/*
 * Holds the recent-calls tab state: it lazily creates a single RecentCallsFragment, installs it in
 * the main activity under the tag "recentcall_tab", and forwards resume, clear and message events
 * to it. handleIntent must run before refreshOnResume or handleMessage, because those two use the
 * fragment without a null check. After markDataDirty, every later handleIntent refreshes the
 * fragment's data, since nothing here resets the flag.
 */
package com.jb.zerocontacts.main.recentcall;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.jb.zerocontacts.calllog.RecentCallsFragment;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.main.MainActivity;

public class RecentCallsTab extends ActivityState {

    private RecentCallsFragment callFragment;

    private boolean dataDirty = false;

    public RecentCallsTab(MainActivity activity) {
        super(activity);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // The fragment is created only on the first call, and later calls reuse the same instance.
        if (callFragment == null) {
            callFragment = new RecentCallsFragment();
        }
        activity.setCurFragment(callFragment, "recentcall_tab");

        // The fragment is resumed and handed the intent before any dial number or data refresh is
        // applied to it.
        callFragment.onResumeSync();
        callFragment.onNewIntent(intent);

        Uri data = null;
        if (null != intent) {
            data = intent.getData();
        }
        // Only a "tel:" URI puts its number into the dial field.
        if (null != data && data.toString().startsWith("tel:")) {
            // drop the 4-character "tel:" prefix
            callFragment.setNum(data.toString().substring(4));
        }
        // Data is refreshed only if markDataDirty was called at some point before.
        if (dataDirty) {
            callFragment.updateData();
        }

        ContactActions.handleActivity(getActivity());
    }

    @Override
    public void markDataDirty() {
        dataDirty = true;
    }

    @Override
    public void clearDialer() {
        // The null check covers a clearDialer call that arrives before the first handleIntent has
        // created the fragment.
        if (callFragment != null) {
            callFragment.clearDialText();
        }
    }

    @Override
    public void refreshOnResume() {
        callFragment.onResumeSync();
    }

    @Override
    public void onStopTab() {
        super.onStopTab();
    }

    @Override
    public void handleMessage(Message msg) {
        callFragment.handleMessage(msg);
    }

}
