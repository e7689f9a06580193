/*
 * Checks that adding a call-log entry while ZeroDialerService runs ends in a broadcast to the
 * dialer package. Phone.install is called before the service is created and started. Then a missed
 * call is added, the main looper is drained, and the action and target package of the last
 * recorded broadcast are checked.
 */
package com.jb.zerocontacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.CallLog;

import com.jb.godialer.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZeroDialerServiceTest {

    @Test
    public void callLogChangeIsBroadcastToTheApp() {
        Phone.install();
        Robolectric.buildService(ZeroDialerService.class).create().startCommand(0, 1);
        Phone.addCall("5550100", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        // Work posted to the main thread is run here, so a broadcast sent from it is recorded
        // before the list is read.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.size() > 0);
        // Only the newest broadcast is checked, so any earlier broadcasts do not change the
        // result.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.jb.zerodialer.ACTION_CALLLOG_CHANGED", last.getAction());
        assertEquals("com.jb.godialer", last.getPackage());
    }
}
