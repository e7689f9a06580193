package com.jb.zerosms.ui.zerocontact.swipelistview;

/**
 * Told of a SwipeMenuListView's row swipes. Positions are those of the row's adapter.
 */
public interface SwipeListener {
    /** A row was swiped far enough to act. */
    void onMenuOpened(int position);

    /** A row went back without acting. */
    void onMenuClosed(int position);

    /** A row was swiped to the right: call it. */
    void onCallClicked(int position);

    /** A row was swiped to the left: write to it. */
    void onWriteClicked(int position);

    /** The list closed the open row. */
    void onMenuStateReset(int position);
}
