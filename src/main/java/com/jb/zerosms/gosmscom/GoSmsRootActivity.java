package com.jb.zerosms.gosmscom;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Base of the main screen: the lifecycle, key, result and new-intent calls are handed to the
 * handle* and *Helper hooks, which do nothing here.
 */
public abstract class GoSmsRootActivity extends GoSmsSkinActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handleResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        handlePause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        handleStop();
    }

    @Override
    protected void onDestroy() {
        try {
            stopAds();
        } catch (Throwable e) {
        }
        onDestroyCleanup();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        handleSaveState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedHelper(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return onKeyDownHelper(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onKeyUpHelper(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleNewIntent(intent);
    }

    protected void handleCreate(Bundle savedState) {
    }

    protected void handleStart() {
    }

    protected void handleResume() {
    }

    protected void handlePause() {
    }

    protected void handleStop() {
    }

    protected void handleSaveState(Bundle outState) {
    }

    public void onConfigurationChangedHelper(Configuration newConfig) {
    }

    /**
     * True when the key was handled; false hands it to the platform.
     */
    public boolean onKeyDownHelper(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUpHelper(int keyCode, KeyEvent event) {
        return false;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void handleNewIntent(Intent intent) {
    }

    /**
     * Repaints the screen after a theme was applied.
     */
    protected void onThemeApplied() {
    }

    /**
     * Stops ad loading; called when the screen is destroyed.
     */
    protected void stopAds() {
    }

    /**
     * Releases the screen's resources; called when the screen is destroyed.
     */
    protected void onDestroyCleanup() {
    }
}
