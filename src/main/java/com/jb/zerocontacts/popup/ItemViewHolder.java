/*
 * Caches the name TextView of one popup-menu row and is stored as the row view's tag.
 */
package com.jb.zerocontacts.popup;

import android.widget.TextView;

class ItemViewHolder {
    final PopupMenuAdapter adapter;
    TextView nameView;

    ItemViewHolder(PopupMenuAdapter adapter) {
        this.adapter = adapter;
    }
}
