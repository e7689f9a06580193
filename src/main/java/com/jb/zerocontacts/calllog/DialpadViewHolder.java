/*
 * Holds a dial pad cell's icon and label. DialpadAdapter stores it in the cell's tag and reuses it
 * on recycled cells.
 */
package com.jb.zerocontacts.calllog;

import android.widget.ImageView;
import android.widget.TextView;

public final class DialpadViewHolder {

    public ImageView icon;

    public TextView text;
    final DialpadAdapter adapter;

    public DialpadViewHolder(DialpadAdapter adapter) {
        this.adapter = adapter;
    }
}
