/*
 * Opens ZeroContactDetailActivity with a contact_id extra for contacts added through Phone, and
 * uses Screens.waitFor because the contact data loads asynchronously. The tests check the name and
 * account header, the labelled rows, the dial and SMS buttons, copying through the row menu, that
 * the loader's cursor is closed, and that an id with no contact makes the screen finish.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** A contact's detail screen, as the lists and the call detail open it. */
@RunWith(RobolectricTestRunner.class)
public class ZeroContactDetailActivityTest {

    private ZeroContactDetailActivity open(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZeroContactDetailActivity.class);
        // The activity reads the id as an int extra, so the long id is narrowed; an id beyond the
        // int range would wrap.
        intent.putExtra("contact_id", (int) id);
        return Robolectric.buildActivity(ZeroContactDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheContactAndDialsTextsAndCopies() throws Exception {
        // Two numbers and one email give the 3 rows awaited below.
        long ann = Phone.addContactInAccount("com.google", "me@example.com", "Ann Lee", "555-0100", "555 0101");
        Phone.addEmail(ann, "ann@example.com");
        final ZeroContactDetailActivity activity = open(ann);
        final ListView list = activity.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        assertEquals("me@example.com", ((TextView) activity.findViewById(R.id.account)).getText().toString());
        assertEquals(Arrays.asList("Mobile", "Mobile", "Home"), Screens.rowTexts(list, R.id.detail_label));

        // The dial button on row 0 uses ACTION_DIAL rather than a direct call and keeps the number
        // exactly as stored, hyphen included.
        list.getChildAt(0).findViewById(R.id.dial).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getData().toString());
        list.getChildAt(1).findViewById(R.id.sms).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Only the smsto prefix and the start of the number are checked.
        assertTrue(sms.getData().toString().startsWith("smsto:555"));

        Screens.clickRow(list, R.id.detail_value, "ann@example.com");
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // NO_ID is passed because the dialog's rows are TextViews themselves.
        Screens.clickRow(items, android.view.View.NO_ID, "Copy");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ann@example.com", clipboard.getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingTheContactClosesItsCursor() throws Exception {
        // Clears earlier CloseGuard reports, so only leaks from this load are counted. The loop
        // fails on any report whose stack passes through ContactDataLoader.
        ShadowCloseGuard.reset();
        long ann = Phone.addContact("Ann Lee", "5550100");
        ListView list = open(ann).findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(Log.getStackTraceString(open), Log.getStackTraceString(open).contains("ContactDataLoader"));
        }
    }

    @Test
    public void unknownContactClosesTheScreen() throws Exception {
        // No contact was added with this id, so the load finds nothing and the activity has to
        // finish on its own.
        final ZeroContactDetailActivity activity = open(4242);
        Screens.waitFor(() -> activity.isFinishing());
    }
}
