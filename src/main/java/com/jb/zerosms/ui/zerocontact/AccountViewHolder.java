/*
 * Groups the name text, detail text and check box of one account row, together with a reference to
 * its adapter.
 */
package com.jb.zerosms.ui.zerocontact;

import android.widget.TextView;

import com.jb.zerosms.ui.customcontrols.CustomizedCheckBox;

/** Account row of ContactAccountAdapter */
class AccountViewHolder {
    final ContactAccountAdapter adapter;
    public TextView nameView;
    public TextView detailView;
    public CustomizedCheckBox checkBox;

    AccountViewHolder(ContactAccountAdapter adapter) {
        this.adapter = adapter;
    }
}
