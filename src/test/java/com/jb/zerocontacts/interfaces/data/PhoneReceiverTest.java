/*
 * Exercises the app's call handling with ZeroDialerService running. Phone-state and outgoing-call
 * broadcasts are sent through the application as the system would send them. The tests then check
 * which calls are ended, what reaches the intercept log and call log, the notifications posted,
 * the float window service, and the mark popup. EndingTelecom counts endCall invocations, and
 * setUp installs the fake phone, zeroes that count and creates the service before each test. Every
 * helper that broadcasts also drains the main looper, so the receivers' work is done before the
 * assertions run.
 */
package com.jb.zerocontacts.interfaces.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.jb.godialer.Phone;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.intercept.ui.InterceptConfigManager;
import com.jb.zerocontacts.intercept.ui.InterceptService;
import com.jb.zerocontacts.interfaces.ui.PhoneFloatService;
import com.jb.zerocontacts.main.ZeroDialerService;
import com.jb.zerosms.MissedCallCounter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.Arrays;

/**
 * Registers EndingTelecom as TelecomManager's shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneReceiverTest.EndingTelecom.class)
public class PhoneReceiverTest {

    /** Counts the calls the app ends (Robolectric's own records none). */
    @Implements(TelecomManager.class)
    public static class EndingTelecom extends ShadowTelecomManager {
        /**
         * Static so the test reads it without reaching the shadow instance; setUp zeroes it before
         * each test.
         */
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            // Each ended call adds one; reporting true means the end always succeeds.
            ended++;
            return true;
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.install();
        EndingTelecom.ended = 0;
        // ZeroDialerService is created before each test, so every broadcast below reaches the app
        // with that service running.
        Robolectric.buildService(ZeroDialerService.class).create();
    }

    /** The phone's PHONE_STATE broadcast, with the telephony state it reports. */
    private void phoneState(int callState, String state, String number) {
        // The call state is set on the TelephonyManager shadow as well as carried in the extras,
        // so code reading either source sees the same call.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(callState, number);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        ShadowLooper.idleMainLooper();
    }

    private void ring(String number) {
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
    }

    /**
     * Counts a provider's rows and closes the cursor even when getCount throws.
     */
    private int rows(Uri uri) {
        Cursor c = app.getContentResolver().query(uri, null, null, null, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    @Test
    public void blackListedCallIsEndedLoggedAndLeftOutOfTheCallLog() {
        Phone.addContact("Ann", "5550555");
        InterceptDBOpenHelper db = InterceptDBOpenHelper.getInstance(app);
        // 5550666 and 0900 are added with true, and calls from them are ended, including 09001234
        // through the 0900 entry. 5550667 is added with false and rings through.
        db.addEntitiesToPhoneNumTable(Arrays.asList("5550666"), 2, true, null);
        db.addEntitiesToPhoneNumTable(Arrays.asList("5550667"), 3, false, null);
        db.addEntitiesToPhoneNumTable(Arrays.asList("0900"), 0, true, null);

        ring("5550666");

        // One blocked ring gives one ended call, one intercept-log row and notification 111112,
        // whose tap opens InterceptActivity.
        assertEquals(1, EndingTelecom.ended);
        assertEquals(1, rows(Uri.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptLogs")));
        assertEquals("5550666", notification(111112).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(InterceptActivity.class.getName(),
                shadowOf(notification(111112).contentIntent).getSavedIntent().getComponent().getClassName());
        // The missed-call row the system adds for the blocked number is taken out of the call log
        // once the looper runs.
        Phone.addCall("5550666", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(CallLog.Calls.CONTENT_URI));
        // Returning to idle between rings makes the next ring a new call.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        // The same number again within 10 s: ended too, but not logged twice.
        ring("5550666");
        assertEquals(2, EndingTelecom.ended);
        assertEquals(1, rows(Uri.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptLogs")));
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        // 09001234 begins with the stored 0900 entry, so it is ended, the third.
        ring("09001234");
        assertEquals(3, EndingTelecom.ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        ring("5550667");
        // Still 3: the entry added with false does not end 5550667's call.
        assertEquals(3, EndingTelecom.ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        // A number marked with a blocked tag, and a call without a number while that rule is on.
        TagEntry tag = new TagEntry();
        tag.set_markType(3);
        tag.set_tag("Delivery");
        tag.set_isOn(true);
        // Tag 3 is stored switched on, so a number carrying mark type 3 is ended through the tag
        // rule even though it is on no list.
        db.batchTags(Arrays.asList(tag));
        PhoneNumEntry marked = new PhoneNumEntry();
        marked.set_phoneNumber("5550333");
        marked.set_category(2);
        marked.set_markType(3);
        db.insertNumber(marked);
        ring("5550333");
        assertEquals(4, EndingTelecom.ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        // The anonymous_num entry with MATCH_ALL and true makes a ring with an empty number be
        // ended.
        InterceptService.getInstance().addInterceptedNumber("anonymous_num", InterceptService.MATCH_ALL, true);
        ring("");
        assertEquals(5, EndingTelecom.ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

        // Only contacts and the white list may call: a stranger is blocked, a contact rings through.
        InterceptConfigManager.getInstance(app).setShowStranger(true);
        ring("5550444");
        // 5550444 is neither a contact nor white-listed, so it is ended, the sixth.
        assertEquals(6, EndingTelecom.ended);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        ring("5550555");
        // Ann's number is a contact, so the count stays 6.
        assertEquals(6, EndingTelecom.ended);
    }

    @Test
    public void outgoingCallToAStrangerStartsTheFloatWindowUntilTheCallEnds() {
        // An outgoing call to a number that is not a contact should start PhoneFloatService with
        // that number.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550444"));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedService();
        // Other services may be started first, so recorded starts are consumed until the float
        // service's start appears.
        while (!PhoneFloatService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals("5550444", start.getStringExtra("number"));
        // The return to idle stops the float service.
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(PhoneFloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newMissedCallsRaiseTheMissedCallNotification() {
        Phone.addContact("Ann", "5550111");
        long now = System.currentTimeMillis();
        // Three missed calls from two numbers. The title lists each caller once, the contact as
        // Ann and the stranger by number, while the text counts all three.
        Phone.addCall("5550111", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Phone.addCall("5550888", CallLog.Calls.MISSED_TYPE, now - 1000, 0);
        Phone.addCall("5550111", CallLog.Calls.MISSED_TYPE, now, 0);
        // Lets the app react to the new call-log rows before the notification is read.
        ShadowLooper.idleMainLooper();

        Notification missed = notification(111111);
        assertEquals("Ann,5550888", missed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 missed calls", missed.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(3, MissedCallCounter.getCount());
        Intent tap = shadowOf(missed.contentIntent).getSavedIntent();
        // The tap targets the viewCalls component alias with from_notification set, the route
        // MainActivityTest follows to clear the notification.
        assertEquals("com.jb.zerocontacts.viewCalls", tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("from_notification", false));
    }

    @Test
    public void unknownCallerGetsTheMarkPopupWhenTheCallEnds() {
        ring("5550999");
        // Nothing starts while the call is ringing. The popup is started only on the switch to
        // idle, with the number and mark_tag_from 1.
        assertNull(shadowOf(app).getNextStartedActivity());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertNotNull(popup);
        assertEquals("com.jb.zerocontacts.intercept.ui.InterceptMarkTagActivity", popup.getComponent().getClassName());
        assertEquals("5550999", popup.getStringExtra("number"));
        assertEquals(1, popup.getIntExtra("mark_tag_from", 0));
    }
}
