package com.jb.zerocontacts.main.recentcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.jb.zerocontacts.main.MainActivity;

/**
 * One tab of MainActivity. MainActivity drives it through enter, leave, handleMsg, reload,
 * onResume, onBackPressed and markDataDirty; each hands on to a hook that a tab overrides.
 */
public abstract class ActivityState {

    protected final MainActivity activity;

    public ActivityState(MainActivity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The tab becomes current; intent is null when the dock selects it.
     */
    public void enter(Intent intent) {
        handleIntent(intent);
    }

    /**
     * Another tab became current.
     */
    public void leave() {
        onStopTab();
    }

    public void handleMsg(Message msg) {
        handleMessage(msg);
    }

    /**
     * Refreshes the tab after a theme change.
     */
    public void reload() {
        refreshOnResume();
    }

    public void onResume() {
        refreshOnResume();
    }

    /**
     * The activity is being left by Back from this tab.
     */
    public void onBackPressed() {
        clearDialer();
    }

    public void markDataDirty() {
    }

    public void handleIntent(Intent intent) {
    }

    public void onStopTab() {
    }

    public void handleMessage(Message msg) {
    }

    public void refreshOnResume() {
    }

    public void clearDialer() {
    }
}
