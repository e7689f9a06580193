/*
 * Tests what application start leaves behind. The application already exists when the test runs,
 * so the test first checks the language, first-run time and version stored in default preferences.
 * It then takes the service start queued by the app and runs it through GOSmsThreadService.
 * Because that service works on its own thread, the test polls the static MmsApp.mAnalyst. It then
 * looks for the read-contacts broadcast and the start of ZeroDialerService.
 */
package com.jb.zerosms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.godialer.Phone;
import com.jb.zerocontacts.main.ZeroDialerService;
import com.jb.zerosms.info.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startStoresSettingsAndRunsTheBackgroundStart() throws Exception {
        MmsApp app = (MmsApp) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(Locale.getDefault().getLanguage(),
                prefs.getString("pref_key_setting_zerosmslanguage", null));
        // The first-run time is stored as text and compared with getFirstRunTime as a string. The
        // NotSetYet default makes a missing key fail.
        String firstRun = prefs.getString("pref_key_first_run_mili_sec", "NotSetYet");
        assertEquals(firstRun, String.valueOf(app.getFirstRunTime()));
        assertEquals(AppInfo.getVersionCode(), prefs.getInt("pref_key_start_check_version", -1));

        ShadowApplication shadowApp = shadowOf(app);
        // getNextStartedService takes the oldest queued start. The first must carry the
        // thread-start action, and the next one, taken at the end, must be ZeroDialerService.
        Intent start = shadowApp.getNextStartedService();
        assertEquals(GOSmsThreadService.MMS_THREAD_START_ACTION, start.getAction());

        // The service runs the start action on its own thread.
        Phone.install();
        Phone.startServer();
        // The field is cleared so the poll sees only a value set by this start. The poll allows up
        // to 1200 waits of 50 ms, about a minute.
        MmsApp.mAnalyst = null;
        Robolectric.buildService(GOSmsThreadService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 1200 && MmsApp.mAnalyst == null; i++) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertNotNull(MmsApp.mAnalyst);
        boolean readContacts = false;
        // Any broadcast with the read-contacts action passes, whatever its position or how many
        // others were sent.
        for (Intent sent : shadowApp.getBroadcastIntents()) {
            readContacts |= "com.jb.zerodialer.ACTION_START_READ_CONTACT".equals(sent.getAction());
        }
        assertTrue(readContacts);
        assertEquals(ZeroDialerService.class.getName(),
                shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
