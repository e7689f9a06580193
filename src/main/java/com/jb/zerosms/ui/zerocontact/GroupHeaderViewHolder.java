package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** Group header row of ContactListAdapter */
class GroupHeaderViewHolder {
    public ImageView indicator;
    public TextView name;
    public View divider;
    /** ThemeManager ref count the row was last themed with. */
    public int themeVersion;
    public View contentPanel;
}
