package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/** Letter row of ContactListAdapter */
class LetterViewHolder {
    public TextView text;
    /** ThemeManager ref count the row was last themed with. */
    public int themeVersion;
}
