package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.jb.godialer.R;

/**
 * The strip behind a swiped row: "Call" on green when the row moves right, "SMS" on blue when it
 * moves left.
 */
public class SwipeMenuView extends TextView {

    public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
        super(menu.context);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        if (!menu.items.isEmpty()) {
            SwipeMenuItem item = menu.items.get(0);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
            setTextColor(item.titleColor);
        }
    }

    /** Shows the action of a swipe by dx pixels. */
    void showDirection(float dx) {
        if (dx > 0) {
            setText(R.string.contacts_swipe_call);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            setBackgroundColor(0xff2e9e4f);
        } else {
            setText(R.string.contacts_swipe_sms);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            setBackgroundColor(0xff2f6fd0);
        }
    }
}
