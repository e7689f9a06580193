/*
 * Tests SIM contact import from the settings screen. openWithSim sets the SIM state on the shadow
 * telephony manager, opens the settings activity and taps the SIM import row. Dialogs are then
 * read through the text of their content view. The import runs on threads, so the tests alternate
 * idling the main looper with short sleeps until the expected dialog appears. Three cases are
 * covered: a ready SIM whose new contacts are written and counted, an absent SIM showing a failure
 * message, and a cancel during a long import.
 */
package com.jb.zerocontacts.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.main.ContactDataManager;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.GoSmsProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SimImportTest {

    /**
     * The SIM state is set before the activity is built, so the row tap already sees it.
     */
    private static ContactSetPreference openWithSim(int state) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
        ContactSetPreference a = Robolectric.buildActivity(ContactSetPreference.class).setup().get();
        ContactSetPreferenceTest.tapRow(a, "pref_key_input_sim_bar");
        return a;
    }

    /**
     * Reads the view with id content. A dialog without that view makes findViewById return null
     * and this line throw.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    /** Runs the main looper until a dialog with this message shows (the import runs on threads). */
    private static void waitFor(String text) throws InterruptedException {
        // Waits up to 3000 rounds of about 20 ms, roughly a minute. Only a showing CustomDialog
        // with exactly this message ends the wait, so the tip or progress dialog does not count.
        for (int i = 0; i < 3000; i++) {
            ShadowLooper.idleMainLooper();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof CustomDialog && d.isShowing() && text.equals(message(d))) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog: " + text);
    }

    @Test
    public void simContactsAreImportedAndCounted() throws InterruptedException {
        // Bob already exists with the same number, so two of the three SIM contacts are new. The
        // result message below is therefore formatted with 2 and 1.
        com.jb.godialer.Phone.addContact("Bob", "5550002");
        com.jb.godialer.Phone.addSimContact("Anna", "5550001");
        com.jb.godialer.Phone.addSimContact("Bob", "5550002");
        com.jb.godialer.Phone.addSimContact("Carl", "5550003");
        ContactSetPreference a = openWithSim(TelephonyManager.SIM_STATE_READY);
        // With a ready SIM, the tap first shows the tip dialog, and its positive button starts the
        // import.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.sim_tips), message(tip));
        tip.findViewById(R.id.button_positive).performClick();

        waitFor(String.format(a.getString(R.string.sim_import_result), 2, 1));
        // The provider query shows that Carl was actually written with his SIM number, not just
        // counted.
        Cursor c = a.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.NUMBER},
                Phone.DISPLAY_NAME + "=?", new String[]{"Carl"}, null);
        c.moveToFirst();
        assertEquals("5550003", c.getString(0));
        c.close();
    }

    @Test
    public void withoutSimTheFailureIsShown() {
        // With an absent SIM the failure text is already in the latest dialog, so no waiting is
        // needed.
        ContactSetPreference a = openWithSim(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(a.getString(R.string.fail_reason_sim_state_absent), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void cancelStopsTheImport() throws InterruptedException {
        // The 300 SIM contacts keep the import going long enough for the cancel to land before it
        // ends.
        for (int i = 0; i < 300; i++) {
            com.jb.godialer.Phone.addSimContact("Sim " + i, "555" + (1000 + i));
        }
        ContactSetPreference a = openWithSim(TelephonyManager.SIM_STATE_READY);
        // The contact store is held busy, so the import is still at its first contact at the cancel.
        synchronized (ContactDataManager.getInstance()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
            for (int i = 0; i < 6000 && !(ShadowDialog.getLatestDialog() instanceof GoSmsProgressDialog); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_gosms_progress_secondary).performClick();
        }
        // Once the lock is released, the import ends and a result CustomDialog is awaited the same
        // way.
        for (int i = 0; i < 6000 && !(ShadowDialog.getLatestDialog() instanceof CustomDialog); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        String result = message(ShadowDialog.getLatestDialog());
        // The imported count is read from the message text before its first space. For example, a
        // message starting with 1 must equal the format filled with 1 and 299, and a count under
        // 300 shows the cancel took effect.
        int imported = Integer.parseInt(result.substring(0, result.indexOf(' ')));
        assertEquals(String.format(a.getString(R.string.sim_import_result), imported, 300 - imported), result);
        assertTrue(imported < 300);
    }
}
