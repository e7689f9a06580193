package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/** Letter row of ZeroSelectContactsAdapter */
class CountViewHolder2 {
    public TextView countView;
    /** ThemeManager ref count the row was last themed with. */
    public int themeRef;
}
