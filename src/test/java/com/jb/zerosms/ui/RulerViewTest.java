/*
 * Checks that dragging on RulerView scrolls its rows by the distance the finger moves and reports
 * the label under the finger to its listener. The 20 by 120 view gets a down event followed by ten
 * 1 px moves. The listener's latest label is kept in a one-element array because a lambda cannot
 * assign a local variable.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulerViewTest {

    @Test
    public void dragScrollsAsFarAsTheFingerMoves() {
        RulerView ruler = new RulerView(RuntimeEnvironment.getApplication());
        ruler.layout(0, 0, 20, 120);
        final String[] letter = new String[1];
        // Each callback overwrites the stored label, so after the moves it holds the label for the
        // final position.
        ruler.setListener((index, label, y) -> letter[0] = label);

        // Ten 1px steps down from y 60 scroll the 12px rows by 10px, so y 70 sits on row 80 / 12.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 60, 0));
        for (int y = 61; y <= 70; y++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
        }
        assertEquals("E", letter[0]);
    }
}
