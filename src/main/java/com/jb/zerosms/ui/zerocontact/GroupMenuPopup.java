/*
 * Builds a fixed-width popup from the group menu layout and shows it at a point over the
 * activity's window. setListener must be called before the entries react. It gives all four
 * entries one wrapper that dismisses the popup and then forwards the tap, so the caller's listener
 * always runs with the menu already gone.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.jb.godialer.R;

/**
 * The group members screen's menu: message the group, reselect members, rename, delete.
 */
class GroupMenuPopup {

    private final Activity activity;
    private final PopupWindow window;
    private final View content;

    GroupMenuPopup(Activity activity) {
        this.activity = activity;
        // Inflated with no parent, so the layout's own root layout params are not applied; the
        // PopupWindow sizes it instead.
        content = LayoutInflater.from(activity).inflate(R.layout.contacts_group_menu, null);
        // The final true makes the popup focusable, so it takes key events such as Back.
        window = new PopupWindow(content, activity.getResources().getDimensionPixelSize(R.dimen.contacts_menu_width),
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable, so a touch outside the
        // popup dismisses it.
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setOutsideTouchable(true);
    }

    /** A tapped menu entry closes the menu, then goes to the listener. */
    public void setListener(final View.OnClickListener listener) {
        View.OnClickListener closing = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
                listener.onClick(v);
            }
        };
        content.findViewById(R.id.group_msg).setOnClickListener(closing);
        content.findViewById(R.id.group_reselect).setOnClickListener(closing);
        content.findViewById(R.id.group_rename).setOnClickListener(closing);
        content.findViewById(R.id.group_delete).setOnClickListener(closing);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    /** Shows the menu under the title bar, its right edge at x. */
    public void show(int x, int y) {
        View anchor = activity.getWindow().getDecorView();
        // The left edge is x minus the popup width, clamped at 0. With x = 700 and width 300 the
        // menu starts at 400; with x = 200 it starts at 0 instead of going off the left edge.
        window.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT,
                Math.max(0, x - window.getWidth()), y);
    }

    public void setGroupMsgVisibility(int visibility) {
        content.findViewById(R.id.group_msg).setVisibility(visibility);
    }
}
