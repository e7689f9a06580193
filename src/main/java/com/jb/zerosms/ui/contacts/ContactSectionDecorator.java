package com.jb.zerosms.ui.contacts;

import android.view.View;

/**
 * An adapter whose rows fall into sections, for PinnedHeaderListView's pinned header.
 */
public interface ContactSectionDecorator {
    /** -1 or 0: no header, 1: header pinned at the top, 2: header pushed up by the next section. */
    int getDecorationType(int position);

    /** Shows the title of the position's section in the header view. */
    void bindSectionHeader(View view, int position);
}
