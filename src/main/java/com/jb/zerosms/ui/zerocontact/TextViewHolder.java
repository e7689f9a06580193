package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/** Pinned section header of ContactListAdapter */
class TextViewHolder {
    public TextView text;
}
