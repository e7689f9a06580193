/*
 * Stacks a SwipeMenuView under a row's content view and moves the content sideways for a swipe.
 * addContentView must be called before initView, which adds the menu first and the content second,
 * so the content draws on top. swipe places the content directly; closeMenu animates it back to 0
 * and hides the menu.
 */
package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row that can be swiped sideways: its content over the swipe menu strip.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View content;
    private SwipeMenuView menuView;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;
    private int position;

    public SwipeMenuLayout(Context context) {
        super(context);
    }

    public void addContentView(View view) {
        content = view;
    }

    public void initView(SwipeMenuView menu, Interpolator closeInterpolator, Interpolator openInterpolator) {
        menuView = menu;
        this.closeInterpolator = closeInterpolator;
        this.openInterpolator = openInterpolator;
        // Hidden at rest; swipe shows it for any non-zero offset.
        menu.setVisibility(View.GONE);
        addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(content);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    /** Moves the content dx pixels sideways and shows what the swipe will do. */
    void swipe(float dx) {
        if (menuView != null) {
            // A zero offset hides the menu, so a row swiped back to the start shows nothing behind
            // it.
            menuView.setVisibility(dx == 0 ? View.GONE : View.VISIBLE);
            menuView.showDirection(dx);
        }
        content.setTranslationX(dx);
    }

    /** Slides the content back. */
    public void closeMenu() {
        if (content == null) {
            return;
        }
        if (content.getTranslationX() == 0) {
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
            }
            return;
        }
        // The menu is hidden only in the end action, so it stays behind the content for the whole
        // slide.
        content.animate().translationX(0).setInterpolator(closeInterpolator).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (menuView != null) {
                    menuView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * openInterpolator is only stored and returned here; this class does not use it.
     */
    Interpolator getOpenInterpolator() {
        return openInterpolator;
    }
}
