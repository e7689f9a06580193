package com.jb.zerosms.gosmscom;

import android.preference.PreferenceActivity;
import android.widget.TextView;

import com.jb.godialer.R;

/**
 * Base of the settings screens, whose content (custom_preference_screen) has a top panel
 * (title_bar) above the list.
 */
public class GoSmsPreferenceActivity extends PreferenceActivity {

    private String customTitle;

    /**
     * The title shown in the top panel.
     */
    public void setCustomTitle(String title) {
        customTitle = title;
    }

    /**
     * Shows the custom title in the top panel; call it after setContentView.
     */
    protected void changeUIMisc() {
        TextView title = (TextView) findViewById(R.id.top_panel_title_name);
        if (title != null && customTitle != null) {
            title.setText(customTitle);
        }
    }

    /**
     * Sets the screen's texts in the current language; subclasses override it.
     */
    protected void updateContentViewText() {
    }
}
