/*
 * Shows the interception settings screen and keeps its entries in step with the
 * "pref_key_contact_stranger" checkbox. onCreate loads the preferences from XML and looks them up.
 * On every onStart, initProcess sets the blacklist intent, shows either the whitelist entry or the
 * category entry to match the checkbox, and attaches the listeners. A toggle writes the inverted
 * value to the config's only-contacts setting and swaps the two entries. The same toggle also
 * writes its checked state to the show-stranger setting.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.view.Window;

import com.jb.godialer.R;
import com.jb.zerosms.gosmscom.GoSmsPreferenceActivity;
import com.jb.zerosms.modules.lang.widget.LangPreferenceCategory;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;

public class InterceptSetActivity extends GoSmsPreferenceActivity {
    LangPreferenceCategory mCategory;

    private Preference mBlacklistMgn;

    Preference mWhitelistMgn;

    Preference mCategoryMgn;

    // Preference 用于控制管理界面和项的增减
    private CheckBoxPreference mOnlyContacts;

    private CheckBoxPreference mStrangerPref;

    private ThemeTopPanel mTopPanel;

    @Override
    protected void onCreate(Bundle icicle) {
        // Called before super.onCreate and setContentView, so the title bar is removed before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.contact_intercept_setting);
        setContentView(R.layout.custom_preference_screen);

        setCustomTitle(getString(R.string.intercept_setting));
        changeUIMisc();
        updateContentViewText();

        initPreferences();
    }

    private void initPreferences() {
        // These keys must match those in R.xml.contact_intercept_setting; a missing key gives null
        // and a later call on it throws.
        mCategory = (LangPreferenceCategory) findPreference("blocker_contact_settings");
        mBlacklistMgn = findPreference("pref_key_edit_contact_black_list");
        mWhitelistMgn = findPreference("pref_key_edit_contact_white_list");
        mCategoryMgn = findPreference("pref_key_edit_contact_category_list");
        mStrangerPref = (CheckBoxPreference)findPreference("pref_key_contact_stranger");

        Intent whiteListIntent = new Intent(this, InterceptEditWhitesBlacksActivity.class);
        whiteListIntent.putExtra("type", InterceptEditWhitesBlacksActivity.WHITE_LIST);
        mWhitelistMgn.setIntent(whiteListIntent);

        final Intent categoryIntent = new Intent(this, InterceptCategoryActivity.class);
        mCategoryMgn.setIntent(categoryIntent);

        // Same key as mStrangerPref, so both fields hold one preference, and one toggle fires both
        // its change and click listeners.
        mOnlyContacts = (CheckBoxPreference) findPreference("pref_key_contact_stranger");
    }

    /**
     * Runs on every onStart, so the listeners are attached again and the visible entry is matched
     * to the checkbox each time the screen returns.
     */
    private void initProcess() {
        Intent blackListIntent = new Intent(this, InterceptEditWhitesBlacksActivity.class);
        blackListIntent.putExtra("type", InterceptEditWhitesBlacksActivity.BLACK_LIST);
        mBlacklistMgn.setIntent(blackListIntent);

        // Checked shows the whitelist entry and hides the category entry; unchecked does the
        // reverse.
        if (mOnlyContacts.isChecked()) {
            mCategory.addPreference(mWhitelistMgn);
            if (mCategoryMgn != null) {
                mCategory.removePreference(mCategoryMgn);
            }
        } else {
            mCategory.addPreference(mCategoryMgn);
            if (mWhitelistMgn != null) {
                mCategory.removePreference(mWhitelistMgn);
            }
        }

        mOnlyContacts.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                return false;
            }
        });
        mOnlyContacts.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Stores the negation, so checking the box saves false for only-contacts and
                // unchecking saves true.
                InterceptConfigManager.getInstance(InterceptSetActivity.this)
                        .setScreen_only_contacts(!(Boolean)newValue);
                if (!(Boolean)newValue) {
                    mCategory.addPreference(mCategoryMgn);
                    if (mWhitelistMgn != null) {
                        mCategory.removePreference(mWhitelistMgn);
                    }
                } else {
                    mCategory.addPreference(mWhitelistMgn);
                    if (mCategoryMgn != null) {
                        mCategory.removePreference(mCategoryMgn);
                    }
                }
                // Returning true lets the new checked state be saved.
                return true;
            }
        });

        mStrangerPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The click listener runs after the checkbox has toggled, so isChecked gives the
                // new state.
                InterceptConfigManager.getInstance(InterceptSetActivity.this).setShowStranger(mStrangerPref.isChecked());
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        initProcess();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
