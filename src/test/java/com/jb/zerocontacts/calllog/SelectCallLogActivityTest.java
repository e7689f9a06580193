/*
 * Drives the call-log picker in Robolectric: each test seeds three calls over two numbers, opens
 * the picker with a selection-mode extra, taps list rows and reads back the result code and the
 * SELECTED_RESULT list. Multiple mode returns the picks only after the OK button, cancel returns
 * RESULT_CANCELED without the list, and single mode finishes on the first tap.
 */
package com.jb.zerocontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.widget.ListView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectCallLogActivityTest {

    /**
     * Installs the fake phone and seeds calls 3, 2 and 1 seconds old; 5550001 appears twice, once
     * incoming and once outgoing, so only two numbers are in play.
     */
    private SelectCallLogActivity open(int type) {
        Phone.install();
        long now = System.currentTimeMillis();
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 3000, 10);
        Phone.addCall("5550002", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Phone.addCall("5550001", CallLog.Calls.OUTGOING_TYPE, now - 1000, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCallLogActivity.class)
                .putExtra(SelectCallLogActivity.SELECT_TYPE, type);
        SelectCallLogActivity a = Robolectric.buildActivity(SelectCallLogActivity.class, intent).setup().get();
        // Waits for the adapter to finish loading, so callers get a list that already holds its
        // rows.
        CallDetailActivityTest.waitForLoad(a.adapter);
        return a;
    }

    private static void tap(ListView list, int position) {
        // Measuring and laying out the list creates its child views; without it getChildAt returns
        // null and the click carries no row view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void multipleSelectionReturnsTheTickedNumbers() {
        SelectCallLogActivity a = open(SelectCallLogActivity.SELECT_TYPE_MULTIPLE);
        ListView list = a.findViewById(R.id.calldetaillistview);
        // Three calls but two rows, so the two calls from 5550001 share one row.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, 0);
        tap(list, 1);
        a.findViewById(R.id.bottom_bar_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The returned list follows the taps at positions 0 and 1: 5550001 first, then 5550002.
        assertEquals(Arrays.asList("5550001", "5550002"),
                shadowOf(a).getResultIntent().getStringArrayListExtra(SelectCallLogActivity.SELECTED_RESULT));
    }

    @Test
    public void cancelReturnsNothing() {
        SelectCallLogActivity a = open(SelectCallLogActivity.SELECT_TYPE_MULTIPLE);
        tap((ListView) a.findViewById(R.id.calldetaillistview), 0);
        a.findViewById(R.id.bottom_bar_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // The test expects a result intent even on cancel, only without the SELECTED_RESULT list,
        // so the earlier tap is not returned.
        assertEquals(null, shadowOf(a).getResultIntent().getStringArrayListExtra(SelectCallLogActivity.SELECTED_RESULT));
    }

    @Test
    public void singleModeReturnsTheTappedNumberAtOnce() {
        SelectCallLogActivity a = open(SelectCallLogActivity.SELECT_TYPE_SINGLE);
        tap((ListView) a.findViewById(R.id.calldetaillistview), 1);
        // Single mode ends the activity on the tap itself, with no OK press, and row 1 carries
        // 5550002.
        assertEquals(true, a.isFinishing());
        assertEquals(Arrays.asList("5550002"),
                shadowOf(a).getResultIntent().getStringArrayListExtra(SelectCallLogActivity.SELECTED_RESULT));
    }
}
