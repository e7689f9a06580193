package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

/** Pinned section header of ZeroSelectContactsAdapter */
class LabelViewHolder {
    public TextView headerText;
}
