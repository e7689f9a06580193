/*
 * Turns horizontal drags on rows into SwipeListener callbacks and leaves vertical drags to
 * ListView. A down records its point and the row under it. A later move past the touch slop, more
 * horizontal than vertical, claims the gesture and feeds the row its offset. Crossing a third of
 * the row width fires opened or closed. On release the row becomes openRow, then either an action
 * fires or the row closes.
 */
package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;

/**
 * A list whose SwipeMenuLayout rows can be swiped: right past a third of the row's width calls,
 * left writes; the listener decides what that does.
 */
public class SwipeMenuListView extends ListView {

    private SwipeListener listener;
    /**
     * When false, neither touch method records a gesture and every event goes straight to
     * ListView.
     */
    private boolean canSwipe = true;
    private final Interpolator openInterpolator = new DecelerateInterpolator();
    private final Interpolator closeInterpolator = new DecelerateInterpolator();
    private int touchSlop;
    private float downX;
    private float downY;
    private boolean swiping;
    /**
     * Whether the last move was past the third-of-width mark; the callbacks fire only when this
     * flips.
     */
    private boolean opened;
    /**
     * Row under the down point; null when no SwipeMenuLayout is there, which keeps a swipe from
     * starting.
     */
    private SwipeMenuLayout touched;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context) {
        super(context);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void setOnSwipeListener(SwipeListener listener) {
        this.listener = listener;
    }

    public void setCanSwipe(boolean canSwipe) {
        this.canSwipe = canSwipe;
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    /** Slides the swiped row back. */
    public void smoothCloseMenu() {
        if (openRow != null) {
            openRow.closeMenu();
            if (listener != null) {
                listener.onMenuStateReset(openRow.getPosition());
            }
            openRow = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercept sees each down before the children do, so the start is recorded even if a
        // child takes the down; whether to intercept is still ListView's decision.
        if (canSwipe && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        opened = false;
        int position = pointToPosition((int) downX, (int) downY);
        // Adapter position minus the first visible position gives the child index: position 12
        // with 10 first visible is child 2.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touched = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // With a slop of 16, dx 20 and dy 5 start a swipe; dx 20 and dy 25 stay a scroll.
                if (touched != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // A cancel copy makes ListView end what it began for this gesture, so no click
                    // or press state follows.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    touched.swipe(dx);
                    // A 900 px row has its mark at 300, so dx -320 is far.
                    boolean far = Math.abs(dx) > touched.getWidth() / 3f;
                    if (far && !opened && listener != null) {
                        listener.onMenuOpened(touched.getPosition());
                    } else if (!far && opened && listener != null) {
                        listener.onMenuClosed(touched.getPosition());
                    }
                    opened = far;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Set before both branches so that smoothCloseMenu below acts on this row.
                    openRow = touched;
                    // A cancel never fires an action, however far the row went.
                    if (opened && listener != null && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        if (ev.getX() > downX) {
                            listener.onCallClicked(touched.getPosition());
                        } else {
                            listener.onWriteClicked(touched.getPosition());
                        }
                    } else {
                        smoothCloseMenu();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
