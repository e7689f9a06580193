package com.jb.zerosms.ui.zerocontact;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Waits for the contact screens' background loads and reads what their lists show. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until the condition holds (loads run on background threads; at least 30 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The texts of the list's rows, as laid out on screen (View.NO_ID: the rows are TextViews). */
    static List<String> rowTexts(ListView list, int textId) {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View text = textId == View.NO_ID ? list.getChildAt(i) : list.getChildAt(i).findViewById(textId);
            if (text instanceof TextView && text.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) text).getText().toString());
            }
        }
        return texts;
    }

    /** Taps the row whose text view shows this text. */
    static void clickRow(ListView list, int textId, String text) {
        rowTexts(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View view = textId == View.NO_ID ? row : row.findViewById(textId);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the middle of the view through its window, so a view drawn over it takes the tap instead. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
