package com.jb.zerocontacts.intercept.ui;

import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of the tag grid (tagView, tagIcon), the tag category list (tagView, checkBox) and the
 * black/white list (mName, mPhone, mRemoveButton).
 */
class ViewHolder {
    TextView tagView;
    ImageView tagIcon;
    CheckBox checkBox;
    TextView mName;
    TextView mPhone;
    ImageButton mRemoveButton;
}
