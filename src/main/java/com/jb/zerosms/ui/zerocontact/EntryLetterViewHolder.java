package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/** Letter row of ZeroSelectContactsAdapter, among its phone entries */
class EntryLetterViewHolder {
    public TextView text;
    /** ThemeManager ref count the row was last themed with. */
    public int themeRef;
}
