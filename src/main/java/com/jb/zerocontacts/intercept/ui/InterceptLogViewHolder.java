package com.jb.zerocontacts.intercept.ui;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row views of the blocked-call log.
 */
class InterceptLogViewHolder {
    TextView mainTv;
    TextView noteTv;
    TextView cloudNoteTv;
    TextView timeStampTv;
    CheckBox checkBox;
}
