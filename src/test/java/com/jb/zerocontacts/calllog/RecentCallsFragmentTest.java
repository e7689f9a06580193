package com.jb.zerocontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The recent-calls tab's jobs, driven through MainActivity as the phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsFragmentTest {

    private MainActivity activity;
    private RecentCallsFragment fragment;

    @Before
    public void setUp() {
        Phone.install();
    }

    private void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.jb.godialer", MainActivity.class.getName()));
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        idle();
        fragment = (RecentCallsFragment) activity.getFragmentManager().findFragmentByTag("recentcall_tab");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    private static View child(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(AbsListView list, int position) {
        list.performItemClick(child(list, position), position, position);
    }

    private void press(int... keys) {
        GridView pad = (GridView) view(R.id.gridview);
        for (int key : keys) {
            child(pad, key).performClick();
        }
        idle();
    }

    private String typed() {
        return ((EditText) view(R.id.contact_search_text)).getText().toString().replace(" ", "").replace("-", "");
    }

    /** Runs the main looper until the condition holds (the T9 search runs on its own thread). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logListsOneRowPerNumberFiltersByTypeAndClears() throws Exception {
        long now = System.currentTimeMillis();
        Phone.addContact("Anna Bell", "5550001");
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 3000, 10);
        Phone.addCall("+442079460000", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Phone.addCall("5550001", CallLog.Calls.OUTGOING_TYPE, now - 1000, 5);
        start();
        ListView list = (ListView) view(R.id.recentlistview);
        assertEquals(2, fragment.recentAdapter.getCount());
        int header = list.getHeaderViewsCount();
        assertEquals("Anna Bell", ((TextView) child(list, header).findViewById(R.id.recent_name)).getText().toString());
        View missed = child(list, header + 1);
        assertEquals("+442079460000", ((TextView) missed.findViewById(R.id.recent_name)).getText().toString());
        assertEquals("London", ((TextView) missed.findViewById(R.id.location)).getText().toString());

        view(R.id.title).performClick();
        ListView types = fragment.calllogTypePopup.findViewById(R.id.content_list);
        tap(types, 3);
        idle();
        assertEquals(1, fragment.recentAdapter.getCount());
        assertEquals("Missed", ((TextView) view(R.id.title)).getText().toString());

        view(R.id.title).performClick();
        tap(types, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        idle();
        Cursor left = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(2, left.getCount());
        left.close();
        waitFor(() -> fragment.recentAdapter.getCount() == 0);
        assertEquals(activity.getString(R.string.recent_call_no_missed_record),
                ((TextView) view(R.id.empty_text)).getText().toString());
    }
}
