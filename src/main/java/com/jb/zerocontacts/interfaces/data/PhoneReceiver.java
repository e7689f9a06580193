/*
 * Receives call broadcasts and drives the call-interception features. Phone-state and
 * outgoing-call broadcasts store the current number in static fields, run interception on ringing,
 * show a floating view for unknown outgoing numbers, and offer a mark dialog on hang-up for
 * unknown incoming numbers. A separate call-log-changed broadcast posts a summary notification of
 * all new missed calls. When the previous ring was intercepted, that broadcast instead deletes the
 * matching newest call-log row. The static flags carry state from one broadcast to the next, so a
 * ringing broadcast must come before idle for the dialog and the call-log cleanup to happen.
 */
package com.jb.zerocontacts.interfaces.data;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.intercept.handler.HandleListStart;
import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.MissedCallCounter;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;
import com.jb.zerosms.util.Loger;

import java.util.HashSet;

public class PhoneReceiver extends BroadcastReceiver {

    /**
     * Set on every onReceive; falls back to the application when the broadcast context is null.
     */
    private Context appContext;

    private TelephonyManager telephonyManager;
    /**
     * Number of the current or last call. Written by outgoing and ringing broadcasts, read by
     * later idle and call-log broadcasts.
     */
    private static String phoneNumber;
    private static boolean incomingCallPending = false; // intercept
    private static boolean needPopMarkTag = false; // mark intercept
    /**
     * True after a ringing call was intercepted. The next call-log-changed broadcast then deletes
     * that call's row instead of notifying, and clears the flag.
     */
    private static volatile boolean selfChange = false;
    /**
     * Mirrors selfChange for the idle handler, which clears it; while it is true the mark dialog
     * is not shown.
     */
    private static volatile boolean interceptHandled = false; // interrupt call
    /**
     * Date of the newest missed call already notified. A broadcast whose newest new missed call
     * has this same date posts nothing.
     */
    private static long lastMissedCallDate = 0;

    /**
     * Every read below looks these columns up by name, so their order here does not matter.
     */
    private static final String[] CALL_LOG_PROJECTION = new String[]{
            CallLog.Calls.CACHED_NAME,
            CallLog.Calls.NUMBER,
            CallLog.Calls.TYPE,
            CallLog.Calls.NEW,
            CallLog.Calls.DATE
    };

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }

        appContext = context;
        if (appContext == null) {
            appContext = MmsApp.getApplication();
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // App-specific broadcast that reports a call-log change.
        if (action.equals("com.jb.zerodialer.ACTION_CALLLOG_CHANGED")) {
            if (Loger.isD()) {
                Loger.e("PhoneReceiver===>", "observer receiver broadcast");
            }

            if (!selfChange) {
                Cursor latestCursor = null;
                try {
                    // Only the newest row is read; the notification path runs only when that row
                    // is a missed call still flagged NEW.
                    latestCursor = context.getContentResolver()
                            .query(CallLog.Calls.CONTENT_URI,
                                    CALL_LOG_PROJECTION, null, null,
                                    CallLog.Calls.DATE + " DESC LIMIT 1");

                    if (latestCursor != null && latestCursor.moveToFirst()) {
                        int type = latestCursor.getInt(latestCursor.getColumnIndex(CallLog.Calls.TYPE));
                        switch (type) {
                            case CallLog.Calls.MISSED_TYPE:
                                int isNew = latestCursor.getInt(latestCursor.getColumnIndex(CallLog.Calls.NEW));
                                if (isNew == 1) {
                                    long currentMissedCallDate = latestCursor.getLong(latestCursor.getColumnIndex(CallLog.Calls.DATE));

                                    // 粗略过滤已经出现的搜索到的未接电话
                                    if (lastMissedCallDate != currentMissedCallDate) {
                                        lastMissedCallDate = currentMissedCallDate;

                                        // Selects every missed call still flagged NEW, newest
                                        // first; the row count becomes the notification count.
                                        StringBuilder selection = new StringBuilder()
                                                .append(CallLog.Calls.TYPE + " = " + CallLog.Calls.MISSED_TYPE)
                                                .append(" AND " + CallLog.Calls.NEW + " = 1");
                                        Cursor cursor = null;
                                        try {
                                            cursor = context.getContentResolver()
                                                    .query(CallLog.Calls.CONTENT_URI,
                                                            CALL_LOG_PROJECTION,
                                                            selection.toString(),
                                                            null,
                                                            CallLog.Calls.DATE + " DESC");
                                            if (cursor != null) {
                                                int missedCalls = cursor.getCount();
                                                StringBuilder tipBuilder = new StringBuilder();
                                                HashSet<String> hashSetNumbers = new HashSet();

                                                // The first row is handled before the loop so its
                                                // number seeds the duplicate set.
                                                cursor.moveToFirst();
                                                String tempStr;
                                                tempStr = cursor.getString(cursor
                                                        .getColumnIndex(CallLog.Calls.CACHED_NAME));
                                                hashSetNumbers.add(cursor.getString(cursor
                                                        .getColumnIndex(CallLog.Calls.NUMBER)));
                                                if (!TextUtils.isEmpty(tempStr)) {
                                                    tipBuilder.append(tempStr).append(",");
                                                } else {
                                                    tempStr = cursor
                                                            .getString(cursor
                                                                    .getColumnIndex(CallLog.Calls.NUMBER));
                                                    if (!TextUtils.isEmpty(tempStr)) {
                                                        tipBuilder.append(tempStr).append(",");
                                                    }
                                                }

                                                cursor.moveToNext();
                                                while (!cursor.isAfterLast()) {
                                                    String name = cursor
                                                            .getString(cursor
                                                                    .getColumnIndex(CallLog.Calls.CACHED_NAME));
                                                    String number = cursor
                                                            .getString(cursor
                                                                    .getColumnIndex(CallLog.Calls.NUMBER));
                                                    // Numbers already listed are skipped. Three missed
                                                    // calls from A and one from B list "A,B", while the
                                                    // count stays 4.
                                                    if (!hashSetNumbers.contains(number)) {
                                                        hashSetNumbers.add(number);

                                                        if (!TextUtils.isEmpty(name)) {
                                                            tipBuilder.append(name).append(",");
                                                        } else if (!TextUtils.isEmpty(number)) {
                                                            tipBuilder.append(number).append(",");
                                                        }
                                                    }

                                                    cursor.moveToNext();
                                                }
                                                // Drops the trailing comma, so "A,B," becomes "A,B".
                                                // With nothing appended, lastIndex is -1 and nothing
                                                // changes.
                                                int lastIndex = tipBuilder.lastIndexOf(",");
                                                if (lastIndex >= 0) {
                                                    tipBuilder.delete(lastIndex, lastIndex + 1);
                                                }

                                                String missedCallTip = appContext.getResources()
                                                        .getString(
                                                                R.string.intercept_missed_calls);

                                                // English plural: an "s" is appended to the format
                                                // string when more than one call is missed; other
                                                // languages keep it as is.
                                                if (missedCalls > 1 && "en".equals(LanguageSettings.getInstance(
                                                                appContext)
                                                                .getLanguage())) {
                                                    missedCallTip += "s";
                                                }

                                                // The format string takes the count, e.g. 4 for four
                                                // new missed calls.
                                                String aTitle = String.format(missedCallTip,
                                                        missedCalls);

                                                // The name list is passed as the title and the count
                                                // line as the text.
                                                NotificationUtil
                                                        .showMissedPhoneNotification(
                                                                appContext,
                                                                tipBuilder.toString(),
                                                                aTitle);

                                                // The counter holds all new missed calls, not only
                                                // the distinct numbers listed.
                                                MissedCallCounter.setCount(missedCalls);
                                                ContactActions.refreshCallLog(appContext);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            if (cursor != null) {
                                                cursor.close();
                                                cursor = null;
                                            }
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (latestCursor != null && !latestCursor.isClosed()) {
                        latestCursor.close();
                        latestCursor = null;
                    }
                }
            } else {
                // Runs when the last ringing call was intercepted. The newest call-log row is
                // deleted only if its number equals the stored number, so an unrelated newer call
                // is kept.
                Cursor cursor = MmsApp
                        .getApplication()
                        .getContentResolver()
                        .query(CallLog.Calls.CONTENT_URI,
                                new String[]{CallLog.Calls._ID,
                                        CallLog.Calls.NUMBER, "date"}, null,
                                null, "date DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    String number = cursor.getString(1);
                    String id = cursor.getString(0);
                    if (number != null && phoneNumber != null
                            && number.equals(phoneNumber)) {
                        MmsApp.getApplication().getContentResolver()
                                .delete(CallLog.Calls.CONTENT_URI, "_id=" + id, null);
                    }

                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                // Cleared so that later call-log changes post notifications again.
                selfChange = false;
            }
        } else {
            telephonyManager = (TelephonyManager) appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // The outgoing-call broadcast carries the dialed number in an extra; every other
            // action is handled as a phone-state broadcast.
            if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
                phoneNumber = intent
                        .getStringExtra("android.intent.extra.PHONE_NUMBER");

                if (!TextUtils.isEmpty(phoneNumber)) {
                    handleOutgoingCall(phoneNumber);
                }
            } else {
                // The state extra comes from the intent, while the switch uses TelephonyManager's
                // current state, so both are checked below.
                String state = intent.getStringExtra("state"); // 等同于
                                                               // TelephonyManager.EXTRA_STATE

                switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // A ringing call state paired with an idle extra is ignored.
                    if (!TextUtils.isEmpty(state)
                            && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                        return;
                    }

                    phoneNumber = intent
                            .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    handleIncomingCall();
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    handleCallIdle(state);
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;

                default:
                    break;
                }
            }

        }

    }

    /**
     * Saved contacts and intercepted numbers get nothing; any other dialed number shows the
     * floating view.
     */
    private void handleOutgoingCall(String phoneNumber) {
        ContactDataItem contact = ContactManager.getInstance().getDataSource()
                .findByNumber(phoneNumber);
        PhoneNumEntry entry = ContactsInterceptCache.instance()
                .getPhoneNumEntry(phoneNumber);
        if (contact != null || (entry != null && entry.get_isIntercept())) {
        } else {
            PhoneManager.getInstance().startFloatView(appContext, phoneNumber);
        }
    }

    /**
     * Records that a ringing call was seen, so the idle handler may offer the mark dialog. The
     * result of handleIntercept sets both flags: true makes the next call-log change delete the
     * row and suppresses the dialog.
     */
    private void handleIncomingCall() {
        incomingCallPending = true;

        HandleListStart handleListStart = new HandleListStart(appContext,
                phoneNumber);
        selfChange = handleListStart.handleIntercept();
        interceptHandled = selfChange;
    }

    /**
     * The floating view is stopped only when the state extra is "idle", in any letter case.
     */
    private void handleCallIdle(String state) {
        if (!TextUtils.isEmpty(state) && state.equalsIgnoreCase("idle")) {
            PhoneManager.getInstance().stopFloatView(appContext);
        }

        needPopMarkTag = isNeedPopMarkTag();

        // The dialog needs an unknown number, no interception, the exact IDLE state extra and a
        // ringing broadcast seen first, so an outgoing call alone does not show it.
        if (needPopMarkTag && !interceptHandled
                && TelephonyManager.EXTRA_STATE_IDLE.equals(state)
                && incomingCallPending) {
            PhoneManager.showMarkDialog(appContext, phoneNumber, 1);
            EventTracker.track("call_log_014");
        }

        // Both flags are reset on every idle broadcast, so the next call starts with neither set.
        interceptHandled = false;
        incomingCallPending = false;

    }

    /**
     * Marks every missed call still flagged NEW as read and not new. The query only checks that
     * such rows exist before the update runs with the same selection.
     */
    public static void resetMissedCallIsRead(Context context) {

        Cursor cursor = context.getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                CALL_LOG_PROJECTION,
                CallLog.Calls.NEW + " =? AND "
                        + CallLog.Calls.TYPE + " =?",
                new String[]{String.valueOf(1),
                        String.valueOf(CallLog.Calls.MISSED_TYPE)}, null);
        try {
            if ((cursor != null) && (cursor.getCount() > 0)) {
                ContentValues values = new ContentValues();
                values.put(CallLog.Calls.IS_READ, 1);
                values.put(CallLog.Calls.NEW, 0);
                context.getContentResolver().update(
                        CallLog.Calls.CONTENT_URI,
                        values,
                        CallLog.Calls.NEW + " =? AND "
                                + CallLog.Calls.TYPE + " =?",
                        new String[]{String.valueOf(1),
                                String.valueOf(CallLog.Calls.MISSED_TYPE)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

    }

    /**
     * True only for a non-empty stored number that is neither a saved contact nor an entry in the
     * intercept cache.
     */
    public static boolean isNeedPopMarkTag() {
        boolean result = false;

        if ((phoneNumber != null) && (!phoneNumber.equals(""))) {
            ContactDataItem contact = ContactManager.getInstance()
                    .getDataSource()
                    .findByNumber(phoneNumber);
            PhoneNumEntry entry = ContactsInterceptCache.instance()
                    .getPhoneNumEntry(phoneNumber);
            if (entry == null && contact == null) {
                result = true;
            }
        }

        return result;
    }
    
}
