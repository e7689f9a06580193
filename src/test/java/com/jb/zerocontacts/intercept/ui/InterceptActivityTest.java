/*
 * Exercises the blocked-call log screen against intercept log rows written straight through
 * InterceptDBOpenHelper. The first test checks newest-first order, the location line, what opening
 * the screen does to the _isRead column and to the intercept notification, a reload on the
 * screen's broadcast, and the settings button. The second walks a row's action menu and batch
 * mode: restoring an entry into the system call log, texting, and deleting and restoring in bulk.
 * After each step both the list and the stored rows are checked, through the provider URI and by
 * building row views straight from the adapter.
 */
package com.jb.zerocontacts.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerosms.ui.dialog.ListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterceptActivityTest {

    /**
     * Content provider URI for the stored intercept log rows, queried directly to see what the
     * screen deleted or updated.
     */
    private static final Uri LOGS = Uri.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptLogs");
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.install();
    }

    /**
     * Inserts one blocked-call entry with a fixed location and _isRead 1; with a null name the row
     * shows the number as its main text.
     */
    private void blocked(String number, String name, long date) {
        InterceptLogEntry entry = new InterceptLogEntry();
        entry.set_phoneNumber(number);
        entry.set_name(name);
        entry.set_phoneLocation("Springfield");
        entry.set_date(date);
        entry.set_isRead(1);
        InterceptDBOpenHelper.getInstance(app).insertInterceptLog(entry);
    }

    /**
     * Counts rows matching the selection at any provider URI; the finally block closes the cursor
     * even if getCount throws.
     */
    private int rows(Uri uri, String selection, String... args) {
        Cursor c = app.getContentResolver().query(uri, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /**
     * Builds a fresh row view with no recycled view, so its text can be read without the list
     * being laid out.
     */
    private static String text(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void logShowsBlockedCallsNewestFirstAndMarksThemRead() throws Exception {
        long now = System.currentTimeMillis();
        blocked("5550100", "Bob", now - 60000);
        blocked("5550200", null, now);
        // Shows the intercept notification first, so the test can check that opening the screen
        // removes it.
        NotificationUtil.showInterceptNotification(app, "Call blocked", "5550200");

        InterceptActivity activity = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        // Runs work that setup posted to the main looper before the list is read.
        ShadowLooper.idleMainLooper();
        final ListView list = activity.getListView();
        InterceptCategoryActivityTest.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the entry dated now, shown by number because it has no name; the entry a minute
        // older, named Bob, comes second.
        assertEquals("5550200", text(list, 0, R.id.Intercept_itemLog_mainTv));
        assertEquals("Springfield", text(list, 0, R.id.Intercept_itemLog_noteTv));
        assertEquals("Bob", text(list, 1, R.id.Intercept_itemLog_mainTv));
        // Both entries were inserted with _isRead 1; after the screen opens no stored row keeps
        // that value.
        assertEquals(0, rows(LOGS, "_isRead=?", "1"));
        // No notification remains under id 111112 once the screen is open.
        assertNull(shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(111112));

        blocked("5550300", null, now + 1000);
        // Sending the screen's own broadcast, limited to this package by setPackage, makes the
        // list reload and pick up the third entry.
        app.sendBroadcast(new Intent(InterceptActivity.RECEIVER_ACTION).setPackage(app.getPackageName()));
        InterceptCategoryActivityTest.waitFor(() -> list.getAdapter().getCount() == 3);

        // The settings button opens InterceptSetActivity.
        activity.findViewById(R.id.gosms_backup_main_setting).performClick();
        assertEquals(InterceptSetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowActionsAndBatchModeDeleteRestoreAndText() throws Exception {
        long now = System.currentTimeMillis();
        blocked("5550100", null, now - 60000);
        blocked("5550200", null, now - 30000);
        blocked("5550300", null, now);
        InterceptActivity activity = Robolectric.buildActivity(InterceptActivity.class).setup().get();
        final ListView list = activity.getListView();
        InterceptCategoryActivityTest.waitFor(() -> list.getAdapter().getCount() == 3);

        // Tapping row 0, the newest entry 5550300, opens a ListDialog of actions; item 3 restores
        // that entry.
        list.performItemClick(null, 0, 0);
        ((ListDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        // The restored call is in the system call log with type 3, the CallLog.Calls missed-call
        // type, and with the entry's original date; the entry then leaves the blocked list.
        assertEquals(1, rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=? AND "
                + CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.DATE + "=?", "5550300", "3", String.valueOf(now)));
        assertEquals(2, list.getAdapter().getCount());

        // A long click on row 0, now 5550200, enters batch mode with that row selected and shows
        // the button bar.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_bar).getVisibility());
        // btn3 starts an SMS intent addressed to the selected number.
        activity.findViewById(R.id.btn3).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals("smsto:5550200", sms.getDataString());
        // btn1 deletes the selection from both the list and the provider, leaving only 5550100,
        // and ends batch mode.
        activity.findViewById(R.id.btn1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, rows(LOGS, null));
        assertEquals(View.GONE, activity.findViewById(R.id.button_bar).getVisibility());

        // Batch mode again on the last row; btn2 restores it into the call log as a missed call
        // and hides the bar.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        activity.findViewById(R.id.btn2).performClick();
        assertEquals(1, rows(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + "=? AND "
                + CallLog.Calls.TYPE + "=?", "5550100", "3"));
        assertEquals(View.GONE, activity.findViewById(R.id.button_bar).getVisibility());
    }
}
