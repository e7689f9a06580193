/*
 * Drives CallDetailActivity for one number over call-log rows added through Phone. open starts the
 * activity with the number in both extras and blocks until the list's loader cursor arrives. row
 * lays out the list and builds a fresh row view for a position. The two tests check the history
 * rows, the bottom-bar intents, the blacklist menu entry, and multi-select deletion. Each test
 * calls Phone.install before addCall, and the calls are inserted before open, because the activity
 * reads the log when it loads.
 */
package com.jb.zerocontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallDetailActivityTest {

    /**
     * setup() runs the activity through resume, but the list's cursor comes from a loader on
     * another thread. open therefore waits in waitForLoad; without that wait, counts and rows
     * would be read from an empty adapter.
     */
    private CallDetailActivity open(String number) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class)
                .putExtra("phone_number", number).putExtra("num_key", number);
        ActivityController<CallDetailActivity> c = Robolectric.buildActivity(CallDetailActivity.class, intent);
        CallDetailActivity a = c.setup().get();
        waitForLoad((CursorAdapter) ((ListView) a.findViewById(R.id.calldetaillistview)).getAdapter());
        return a;
    }

    /** Runs the main looper until the adapter has its first cursor (loaders run on a thread). */
    static void waitForLoad(CursorAdapter adapter) {
        // The deadline is 60 s in nanoseconds, measured with nanoTime so changes to the wall clock
        // cannot shorten or stretch it.
        long end = System.nanoTime() + 60_000_000_000L;
        while (adapter.getCursor() == null) {
            if (System.nanoTime() > end) {
                throw new AssertionError("no cursor");
            }
            // Each pass idles the looper to deliver any posted loader result to the adapter, then
            // sleeps 10 ms so the background query gets time to finish.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after the cursor is set runs whatever was posted while it was being
        // swapped in, so callers see a settled list.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The list is laid out first so it has a size. getView then gets a null convertView, so each
     * call builds a separate row bound to that position. The 2000 px height fits every row these
     * tests use.
     */
    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void historyNewestFirstWithDayHeadersCallSmsAndBlackList() {
        Phone.install();
        long now = System.currentTimeMillis();
        // Three calls for 5551234 (two days back, one minute back, now) and one call for another
        // number; only the first three belong in this list. Sorted newest first, row 0 is the
        // outgoing call made now.
        Phone.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 2 * 86400000L, 65);
        Phone.addCall("5551234", CallLog.Calls.MISSED_TYPE, now - 60000, 0);
        Phone.addCall("5551234", CallLog.Calls.OUTGOING_TYPE, now, 7);
        Phone.addCall("5559999", CallLog.Calls.OUTGOING_TYPE, now, 7);
        CallDetailActivity a = open("5551234");

        assertEquals("5551234", ((TextView) a.findViewById(R.id.num)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_icon).getVisibility());
        ListView list = a.findViewById(R.id.calldetaillistview);
        assertEquals(3, list.getAdapter().getCount());
        View newest = row(list, 0);
        // The test expects row 0 to carry a day header with label index 1 for a call made now. Its
        // 7 s duration shows as minutes:seconds, 0:07.
        assertEquals(TimeFormatter.DAY_LABELS[1], text(newest, R.id.history_call_date));
        assertEquals("0:07", text(newest, R.id.history_call_duration));
        View missed = row(list, 1);
        // The missed call one minute earlier falls on the same day as row 0, so its header is
        // hidden. A missed call with 0 s shows N/A instead of a duration.
        assertEquals(View.GONE, missed.findViewById(R.id.history_call_date).getVisibility());
        assertEquals("N/A", text(missed, R.id.history_call_duration));
        View old = row(list, 2);
        // The call from two days back starts a new day, so its header shows again; 65 s formats as
        // 1:05.
        assertEquals(View.VISIBLE, old.findViewById(R.id.history_call_date).getVisibility());
        assertEquals("1:05", text(old, R.id.history_call_duration));

        // getNextStartedActivity pops started intents oldest first, so the call intent is read
        // before the SMS button is clicked.
        a.findViewById(R.id.bottom_bar_call).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        a.findViewById(R.id.bottom_bar_sms).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:5551234", sms.getDataString());

        a.findViewById(R.id.more_menu).performClick();
        ListView menu = a.popupMenu.findViewById(R.id.content_list);
        // The first entry of the more popup is expected to raise a toast carrying the
        // add_to_blacklist string.
        menu.performItemClick(row(menu, 0), 0, 0);
        assertEquals(a.getString(R.string.add_to_blacklist), ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void longPressSelectsRowsThatAreDeletedAfterConfirming() {
        Phone.install();
        long now = System.currentTimeMillis();
        // Two calls for one number give row 0 (missed, now) and row 1 (incoming, a minute
        // earlier).
        Phone.addCall("5551234", CallLog.Calls.INCOMING_TYPE, now - 60000, 20);
        Phone.addCall("5551234", CallLog.Calls.MISSED_TYPE, now, 0);
        CallDetailActivity a = open("5551234");
        ListView list = a.findViewById(R.id.calldetaillistview);
        // row() is called only for its measure and layout, which gives the list child views to
        // hand to the listeners below.
        row(list, 0);
        // The long-click listener is called directly. It enters selection mode with row 0
        // selected, which swaps the bottom bar for its pressed form.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.recent_call_bottom_bar_pressed).getVisibility());
        // In selection mode a plain tap adds row 1 to the selection.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // select all, then a second tap clears the selection, and a third selects all again
        a.findViewById(R.id.bottom_bar_selectall).performClick();
        a.findViewById(R.id.bottom_bar_selectall).performClick();
        assertEquals(0, a.selectedIds.size());
        // The third tap selects both rows again, so the delete removes every call of the number.
        a.findViewById(R.id.bottom_bar_selectall).performClick();

        a.findViewById(R.id.bottom_bar_delete).performClick();
        // Delete asks first, and only the dialog's positive button deletes. Idling then lets the
        // deletion finish before the provider is queried.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();
        Cursor left = a.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + "=?", new String[]{"5551234"}, null);
        assertEquals(0, left.getCount());
        left.close();
        // Once the selection has been acted on, the normal bottom bar comes back.
        assertEquals(View.VISIBLE, a.findViewById(R.id.recent_call_bottom_bar_normal).getVisibility());
    }
}
