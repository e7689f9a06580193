/*
 * Base for the main screen's fragments: subclasses must report edit state, apply a padding to
 * their whole view and handle back presses. Hooks for the dial pad, search, messages, ads and new
 * intents default to doing nothing, so each fragment overrides only those it uses.
 */
package com.jb.zerocontacts.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

/**
 * Abstract class for main fragments. 
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 是否处于编辑/多选模式。
     */
    public abstract boolean isEditState();
    
    public abstract void setWholeViewPadding(int padding);
    
    /**
     * 当返回时执行
     */
    public abstract boolean onBackPressed();
    
    /**
     * onCreate and onAttach only pass through to Fragment, so subclasses can override them and
     * call super safely.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void onResumeSync() {

    }

    public void processBeforeIn() {}

    public void onMoreBtnClick() {}

    public void onDialBtnClick() {}

    public void stopLoadingAd() {}

    

    public void onDialPadUpClick() {}

    public void onDialPadDownClick() {}

    public void onDialCallOutClick(int sim) {}

    public void onDialDelNumClick() {}
    
    public void onDialDelNumLongClick(){}

    public void handleMessage(Message msg) {}

    public void restoreUI() {}

    public void startSearch() {}
    
    public void onNewIntent(Intent intent) {
    }
}
