/*
 * Tests the About screen. The first test calls Phone.startServer, opens the activity and checks
 * the title and version text, the share chooser, the market intent, the agreement link and the
 * update result. The second test points UpdateThread.UPDATE_URL at port 9 on the loopback address
 * and expects the failed message. checkUpdate taps the update row, joins the static
 * checkUpdateThread and drains the main looper before reading the latest dialog.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** Runs the update check to its result dialog and gives that dialog's message. */
    private static String checkUpdate(AboutActivity about) throws Exception {
        about.findViewById(R.id.check_update_ly).performClick();
        AboutActivity.checkUpdateThread.join(60000);
        ShadowLooper.idleMainLooper();
        Dialog result = ShadowDialog.getLatestDialog();
        return ((TextView) result.findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void showsVersionSharesAndFindsTheNewVersion() throws Exception {
        Phone.startServer();
        AboutActivity about = open();
        assertEquals("About", ((TextView) about.findViewById(R.id.top_panel_title_name)).getText().toString());
        // The version text must match exactly.
        assertEquals("Dialer(1.0-1)",
                ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        about.findViewById(R.id.share_gosms).performClick();
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent travels inside the chooser's EXTRA_INTENT and carries share_context as
        // its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(about.getString(R.string.share_context), share.getStringExtra(Intent.EXTRA_TEXT));

        about.findViewById(R.id.rate_ly).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=com.jb.godialer", market.getDataString());
        // Setting the package limits the market intent to com.android.vending, so no other app
        // resolves it.
        assertEquals("com.android.vending", market.getPackage());

        about.findViewById(R.id.agree_text).performClick();
        Intent agreement = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, agreement.getAction());
        assertEquals(AgreeClickListener.AGREEMENT_URL, agreement.getDataString());

        // The expected message is a version line and a notes line joined by a newline.
        assertEquals("2.0\nFaster search and new tags.", checkUpdate(about));
    }

    @Test
    public void unreachableUpdateServerEndsInFailed() throws Exception {
        UpdateThread.UPDATE_URL = "http://127.0.0.1:9/update?vc=";
        AboutActivity about = open();
        assertEquals(about.getString(R.string.update_failed), checkUpdate(about));
    }
}
