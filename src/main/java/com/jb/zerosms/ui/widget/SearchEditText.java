/*
 * Search field showing a search icon on the left and a delete icon on the right, the latter only
 * while it holds text. onPreDraw compares the current emptiness with lastEmpty and swaps the
 * drawables when it changes or after refresh(). Touches in the right-hand strip clear the text on
 * release when there is text. The back key goes to the hosting Activity before the input method
 * sees it.
 */
package com.jb.zerosms.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.jb.zerosms.ui.customcontrols.CustomizedEditText;

public class SearchEditText extends CustomizedEditText {

    private boolean     lastEmpty  = true;
    /**
     * Field initializers run after the superclass constructor, so these read the left (index 0)
     * and right (index 2) drawables it set.
     */
    private Drawable    searchIcon = getCompoundDrawables()[0];
    private Drawable    delIcon    = getCompoundDrawables()[2];

    private boolean     refreshPending = false;

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // lastEmpty starts true, so the delete icon is hidden at construction.
        if (delIcon != null) {
            setCompoundDrawables(searchIcon, null, null, null);
        }
    }

    public void setSearchIcon(Drawable d) {
        this.searchIcon = d;
        setCompoundDrawables(searchIcon, null, lastEmpty ? null : delIcon, null);
    }

    public void setDelIcon(Drawable icon) {
        delIcon = icon;
        if (delIcon != null) {
            setCompoundDrawables(searchIcon, null, lastEmpty ? null : delIcon, null);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The rightmost 80 pixels are the delete icon's touch area
        if (delIcon != null) {
            float x = event.getX();
            // With a width of 480, any x above 400 falls in the strip; both branches consume the
            // event, so touches there never reach the field, even when it is empty.
            if (x > (getWidth() - 80) && !lastEmpty) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setText(null);
                }
                return true;
            } else if (x > (getWidth() - 80)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onPreDraw() {
        // Show the delete icon only while there is text
        boolean empty = TextUtils.isEmpty(getText());
        if (empty != lastEmpty || refreshPending) {
            refreshPending = false;
            lastEmpty = empty;
            if (lastEmpty) {
                setCompoundDrawables(searchIcon, null, null, null);
            } else {
                setCompoundDrawables(searchIcon, null, delIcon, null);
            }

            // Returning false cancels this draw pass, so the next pass draws with the new
            // drawables.
            return false;
        }
        return super.onPreDraw();
    }

    public void refresh() {
        // Makes the next onPreDraw reapply the drawables even if emptiness is unchanged, for
        // example after the icons change.
        refreshPending = true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        // The context must be an Activity for this cast; the key is consumed either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ((Activity) getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, event);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
