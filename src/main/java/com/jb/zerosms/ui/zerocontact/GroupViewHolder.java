/*
 * Holds the views of one group list row, so the adapter looks them up once per inflated view.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

/** Group list row */
class GroupViewHolder {
    public CheckBox checkBox;
    public TextView nameView;
    public TextView countView;
    public View divider;
    public View contentPanel;
}
