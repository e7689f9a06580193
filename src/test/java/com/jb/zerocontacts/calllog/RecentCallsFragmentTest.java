/*
 * Starts MainActivity under Robolectric, normally with the launcher intent, looks up the
 * recent-calls fragment by its tag, and drives its log list, type filter, dial pad, T9 search, key
 * shortcuts, secret codes, dual-SIM calling and ad header. Results are read from started intents,
 * toasts, dialogs, the clipboard and the call-log provider. Data goes in through Phone and the
 * preferences before start, because the fragment loads on start. Loads and the T9 search run off
 * the main thread, so start and most checks go through waitFor, which alternates sleeping and
 * idling the main looper until the condition holds or 60 s pass.
 */
package com.jb.zerocontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerocontacts.setting.SpeedDialSetActivity;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.ui.PrefUtil;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The recent-calls tab's jobs, driven through MainActivity as the phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentCallsFragmentTest {

    /**
     * Set by start(); each test calls start once, and the helpers read these fields afterwards.
     */
    private MainActivity activity;
    private RecentCallsFragment fragment;
    /**
     * Kept so a test can deliver a new intent to the running activity, as the ad test does with
     * controller.newIntent.
     */
    private ActivityController<MainActivity> controller;
    private Intent launcher;

    @Before
    public void setUp() {
        Phone.install();
        // the type filter lives as long as the process
        RecentCallsFragment.smCurrentCallType = -1;
    }

    /**
     * The same launcher intent the home screen sends. It is kept in launcher so it can be sent
     * again later.
     */
    private void start() {
        launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("com.jb.godialer", MainActivity.class.getName()));
        start(Robolectric.buildActivity(MainActivity.class, launcher).setup().visible());
    }

    /**
     * The first idle runs the fragment transaction that adds the tab, which has to happen before
     * the lookup by "recentcall_tab". start then waits for the log adapter's first cursor so that
     * counts reflect the inserted calls. The checked exception from waitFor is rethrown as an
     * AssertionError, so callers need no throws clause.
     */
    private void start(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        idle();
        fragment = (RecentCallsFragment) activity.getFragmentManager().findFragmentByTag("recentcall_tab");
        try {
            waitFor(() -> fragment.recentAdapter.getCursor() != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks ids up inside the fragment's own view rather than the whole activity, so only views of
     * this tab are found.
     */
    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /**
     * An exact 480×2000 layout makes the list create its visible children. getChildAt counts from
     * the first visible position, so position is an adapter position (header rows included) that
     * is turned into a child index. The result is null for a row off screen.
     */
    private static View child(AbsListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void tap(AbsListView list, int position) {
        list.performItemClick(child(list, position), position, position);
    }

    /**
     * Keys are grid positions, not digits. The tests show that position n from 0 to 8 types digit
     * n+1 (press(1, 5) types "26"), position 8 types 9 and position 10 types 0. A single idle
     * after all the clicks runs what they posted.
     */
    private void press(int... keys) {
        GridView pad = (GridView) view(R.id.gridview);
        for (int key : keys) {
            child(pad, key).performClick();
        }
        idle();
    }

    /**
     * Spaces and dashes are stripped, so checks compare bare digits however the field formats the
     * number.
     */
    private String typed() {
        return ((EditText) view(R.id.contact_search_text)).getText().toString().replace(" ", "").replace("-", "");
    }

    /** Runs the main looper until the condition holds (the T9 search runs on its own thread). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Unlike waitForLoad, this sleeps before idling and takes any condition, for example an
        // adapter count reached after a reload.
        long end = System.nanoTime() + 60_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            idle();
        }
    }

    /**
     * Pops the oldest started intent not yet read, so each click that starts something has to be
     * read in order.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logListsOneRowPerNumberFiltersByTypeAndClears() throws Exception {
        // Anna's two calls merge into one row with count 2. Together with the +44 missed call, the
        // tagged number and the "-1" number, that gives 4 rows, ordered by each number's latest
        // call: Anna (now−1000), +44 (now−2000), tagged (now−4000), private (now−5000).
        long now = System.currentTimeMillis();
        Phone.addContact("Anna Bell", "5550001");
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 3000, 10);
        Phone.addCall("+442079460000", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Phone.addCall("5550001", CallLog.Calls.OUTGOING_TYPE, now - 1000, 5);
        // a number marked with a tag, and a private number
        InterceptDBOpenHelper db = InterceptDBOpenHelper.getInstance(RuntimeEnvironment.getApplication());
        // A tag named Delivery with markType 3, plus a number entry with the same markType. That
        // number's row is expected to show the tag text in its recent_call_num field.
        TagEntry tag = new TagEntry();
        tag.set_markType(3);
        tag.set_tag("Delivery");
        db.batchTags(Arrays.asList(tag));
        PhoneNumEntry marked = new PhoneNumEntry();
        marked.set_phoneNumber("7785550300");
        marked.set_category(2);
        marked.set_markType(3);
        db.insertNumber(marked);
        Phone.addCall("7785550300", CallLog.Calls.INCOMING_TYPE, now - 4000, 3);
        // A call logged with the number "-1" is expected to be displayed as the private_num
        // string.
        Phone.addCall("-1", CallLog.Calls.INCOMING_TYPE, now - 5000, 3);
        start();
        ListView list = (ListView) view(R.id.recentlistview);
        assertEquals(4, fragment.recentAdapter.getCount());
        // Header rows come before the calls in the ListView, so list positions are adapter rows
        // offset by this count.
        int header = list.getHeaderViewsCount();
        assertEquals("Anna Bell", ((TextView) child(list, header).findViewById(R.id.recent_name)).getText().toString());
        View missed = child(list, header + 1);
        assertEquals("+442079460000", ((TextView) missed.findViewById(R.id.recent_name)).getText().toString());
        assertEquals("London", ((TextView) missed.findViewById(R.id.location)).getText().toString());
        View tagged = child(list, header + 2);
        assertEquals("7785550300", ((TextView) tagged.findViewById(R.id.recent_name)).getText().toString());
        assertEquals("Delivery", ((TextView) tagged.findViewById(R.id.recent_call_num)).getText().toString());
        assertEquals(activity.getString(R.string.private_num),
                ((TextView) child(list, header + 3).findViewById(R.id.recent_name)).getText().toString());
        // getItem returns the adapter's cursor moved to that row; its count column holds the
        // number of calls the row merges.
        Cursor anna = (Cursor) fragment.recentAdapter.getItem(0);
        assertEquals(2, anna.getInt(anna.getColumnIndex("count")));

        // Tapping the title opens the type popup. Entry 3 filters to missed calls, which leaves
        // only the +44 row, and the title then reads Missed.
        view(R.id.title).performClick();
        ListView types = fragment.calllogTypePopup.findViewById(R.id.content_list);
        tap(types, 3);
        waitFor(() -> fragment.recentAdapter.getCount() == 1);
        assertEquals("Missed", ((TextView) view(R.id.title)).getText().toString());

        view(R.id.title).performClick();
        // Entry 4 clears the calls on display, after a confirm dialog. With the missed filter
        // still on, only the one missed call is deleted: 4 of the 5 inserted calls stay in the
        // provider, and the list empties and shows the no-missed text.
        tap(types, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        idle();
        Cursor left = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(4, left.getCount());
        left.close();
        waitFor(() -> fragment.recentAdapter.getCount() == 0);
        assertEquals(activity.getString(R.string.recent_call_no_missed_record),
                ((TextView) view(R.id.empty_text)).getText().toString());
    }

    @Test
    public void recycledRowOfANumberSavedInAnotherFormShowsNoLabelOfTheEarlierRow() {
        long now = System.currentTimeMillis();
        Phone.addContact("Anna Bell", "5550001");
        // Bob's number is saved with a dash but called without one. The row first bound for Anna
        // shows a number label; reused as convertView for Bob's call, it must hide that label
        // again.
        Phone.addContact("Bob Stone", "555-0002");
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 1000, 10);
        Phone.addCall("5550002", CallLog.Calls.INCOMING_TYPE, now - 2000, 10);
        start();
        ListView list = (ListView) view(R.id.recentlistview);
        View row = fragment.recentAdapter.getView(rowOf(list, "5550001"), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.recent_call_num).getVisibility());
        fragment.recentAdapter.getView(rowOf(list, "5550002"), row, list);
        assertEquals("Bob Stone", ((TextView) row.findViewById(R.id.recent_name)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.recent_call_num).getVisibility());
    }

    @Test
    public void coldDialIntentTypesItsNumberOnce() {
        // A dial intent with a tel: URI, used as the activity's starting intent, is expected to
        // type its number into the pad field.
        start(Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0655443322"))).setup().visible());
        assertEquals("0655443322", typed());
        // what a recreated activity reads no longer carries the number
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void padTypesWithTonesAndVibrationDeletesHidesAndCalls() {
        start();
        // press(1, 5) types 2 and 6. The search bar shows, and each key is expected to play its
        // DTMF tone and vibrate for 20 ms.
        press(1, 5);
        assertEquals("26", typed());
        assertEquals(View.VISIBLE, view(R.id.search_bar).getVisibility());
        List<ShadowToneGenerator.Tone> tones = ShadowToneGenerator.getPlayedTones();
        // The tones list holds every tone played so far, so the two for these keys are read from
        // its end.
        assertEquals(ToneGenerator.TONE_DTMF_2, tones.get(tones.size() - 2).type());
        assertEquals(ToneGenerator.TONE_DTMF_6, tones.get(tones.size() - 1).type());
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(20, shadowOf(vibrator).getMilliseconds());

        // Delete removes the last digit, leaving 2. Positions 8 and 10 then add 9 and 0, and the
        // call button dials 290, empties the field and hides gridview_log_bottom.
        view(R.id.bottom_callout_layout_delete).performClick();
        assertEquals("2", typed());
        press(8, 10);
        view(R.id.bottom_callout_layout).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:290", call.getDataString());
        assertEquals("", typed());
        assertEquals(View.GONE, view(R.id.gridview_log_bottom).getVisibility());

        press(0);
        // A long press on delete empties the whole field, here after one typed digit.
        view(R.id.bottom_callout_layout_delete).performLongClick();
        assertEquals("", typed());

        // The change-dial button toggles gridview_log_bottom: visible after one click, gone after
        // the next.
        view(R.id.bottom_callout_layout_change_dial).performClick();
        assertEquals(View.VISIBLE, view(R.id.gridview_log_bottom).getVisibility());
        view(R.id.bottom_callout_layout_change_dial).performClick();
        assertEquals(View.GONE, view(R.id.gridview_log_bottom).getVisibility());
    }

    private void clear() {
        // A long press on delete empties the field; the idle lets the next press start its search
        // from nothing.
        view(R.id.bottom_callout_layout_delete).performLongClick();
        idle();
    }

    /** Waits for one search hit whose name (or number) shows this, the earlier search's hit being gone. */
    private void waitForResult(String shown) throws Exception {
        // The name is compared with spaces and dashes removed, so "Anna Bell" matches "AnnaBell".
        // Requiring exactly one hit and a visible list means the wait only ends once the earlier
        // search's hit has been replaced.
        ListView results = (ListView) view(R.id.searchlistview);
        waitFor(() -> fragment.searchAdapter.getCount() == 1 && results.getVisibility() == View.VISIBLE
                && shown.equals(((TextView) child(results, 0).findViewById(R.id.result_name)).getText()
                        .toString().replace(" ", "").replace("-", "")));
    }

    @Test
    public void t9FindsNamesPinyinAndNumbersCallsAndOffersToSave() throws Exception {
        // Three contacts and a call from an unsaved number. No clear() runs between these
        // searches, so each one expects the action before it to have left the field empty.
        Phone.addContact("Anna Bell", "5550001");
        Phone.addContact("\u5f20\u4e09", "13800138000");
        Phone.addContact("Piotr Zielinski", "2025550111", "2025550122");
        Phone.addCall("5559876", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        start();
        ListView results = (ListView) view(R.id.searchlistview);

        // Positions 1, 5, 5, 1 type 2662, the pad keys of A-N-N-A. Each of the four matched
        // letters is expected to carry its own ForegroundColorSpan.
        press(1, 5, 5, 1);
        waitForResult("AnnaBell");
        TextView name = (TextView) child(results, 0).findViewById(R.id.result_name);
        assertEquals("Anna Bell", name.getText().toString());
        Spanned marked = (Spanned) name.getText();
        assertEquals(4, marked.getSpans(0, marked.length(), ForegroundColorSpan.class).length);
        // The row's dial layout opens CallDetailActivity for the hit's number instead of calling
        // it.
        child(results, 0).findViewById(R.id.result_dial_layout).performClick();
        Intent detail = nextStarted();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5550001", detail.getStringExtra("phone_number"));

        press(8, 6);
        waitForResult("\u5f20\u4e09");
        assertEquals("\u5f20\u4e09", ((TextView) child(results, 0).findViewById(R.id.result_name)).getText().toString());
        tap(results, 0);
        Intent call = nextStarted();
        assertEquals("tel:13800138000", call.getDataString());

        // Positions 7, 6, 5 type 876, which appears inside 5559876. The hit therefore comes from
        // the call log's number, and tapping it calls that number.
        press(7, 6, 5);
        waitForResult("5559876");
        tap(results, 0);
        assertEquals("tel:5559876", nextStarted().getDataString());

        // a name hit with two numbers gives a row for each, which calls or opens that number
        press(6, 3);
        // Positions 6 and 3 type 74, the keys of P-I, so Piotr matches. Each of his numbers gets
        // its own row, and row 1 holds the second one.
        waitFor(() -> fragment.searchAdapter.getCount() == 2 && results.getVisibility() == View.VISIBLE);
        assertEquals("2025550122", ((TextView) child(results, 1).findViewById(R.id.result_info)).getText().toString());
        child(results, 1).findViewById(R.id.result_dial_layout).performClick();
        assertEquals("2025550122", nextStarted().getStringExtra("phone_number"));
        // The same search is typed again after the detail screen; this time tapping row 0 calls
        // the first number.
        press(6, 3);
        waitFor(() -> fragment.searchAdapter.getCount() == 2 && results.getVisibility() == View.VISIBLE);
        tap(results, 0);
        assertEquals("tel:2025550111", nextStarted().getDataString());

        // Positions 8, 8, 8 type 999, for which the save list appears with three entries. The
        // first entry sends an SMS to the typed number.
        press(8, 8, 8);
        waitFor(() -> view(R.id.savelistview).getVisibility() == View.VISIBLE);
        ListView save = (ListView) view(R.id.savelistview);
        assertEquals(3, save.getAdapter().getCount());
        child(save, 0).performClick();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:999", sms.getDataString());
    }

    @Test
    public void recycledSearchRowKeepsItsAvatarWhenTheEarlierRowsContactGetsAPhoto() throws Exception {
        // Anna's hit row is reused for the 5559876 hit (assertSame). Anna then gets a photo, which
        // reloads the contact cache. The reused row, now showing another number, must keep the
        // drawable it had.
        long anna = Phone.addContact("Anna Bell", "5550001");
        Phone.addCall("5559876", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        start();
        ListView results = (ListView) view(R.id.searchlistview);
        press(1, 5, 5, 1);
        waitForResult("AnnaBell");
        View row = child(results, 0);
        clear();
        press(7, 6, 5);
        waitForResult("5559876");
        assertSame(row, child(results, 0));
        ImageView avatar = (ImageView) row.findViewById(R.id.result_photo);
        Drawable shown = avatar.getDrawable();

        // The data source's item for the number is a new object after a reload, so comparing
        // identity with before shows when the photo insert has been picked up.
        ContactDataItem before = ContactManager.getInstance().getDataSource().findByNumber("5550001");
        Cursor raw = activity.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {ContactsContract.RawContacts._ID}, ContactsContract.RawContacts.CONTACT_ID + "=?",
                new String[] {String.valueOf(anna)}, null);
        raw.moveToFirst();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 3×3 PNG serves as the photo bytes stored in the Photo data row.
        Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put(ContactsContract.Data.RAW_CONTACT_ID, raw.getLong(0));
        raw.close();
        photo.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        photo.put(ContactsContract.CommonDataKinds.Photo.PHOTO, png.toByteArray());
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        waitFor(() -> ContactManager.getInstance().getDataSource().findByNumber("5550001") != before);
        idle();
        assertSame(shown, avatar.getDrawable());
    }

    /** Long press on a row, with the tap that follows it on the phone. */
    private void longPress(ListView list, int row) {
        // row counts from the first call, so the header count is added to get the list position.
        // showContextMenuForChild sets off the list's long-press handling, and the tap a phone
        // delivers afterwards follows.
        int position = list.getHeaderViewsCount() + row;
        list.showContextMenuForChild(child(list, position));
        tap(list, position);
    }

    /**
     * Scans the adapter's cursor for the row whose column 1 equals the number and returns its
     * adapter index, without headers. Callers add the header count where they need a list
     * position. A missing number fails the test.
     */
    private int rowOf(ListView list, String number) {
        for (int i = 0; i < fragment.recentAdapter.getCount(); i++) {
            if (number.equals(((Cursor) fragment.recentAdapter.getItem(i)).getString(1))) {
                return i;
            }
        }
        throw new AssertionError(number);
    }

    @Test
    public void rowsCallOpenDetailAndBatchActionsWork() throws Exception {
        long now = System.currentTimeMillis();
        Phone.addContact("Anna Bell", "5550001");
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, now - 3000, 10);
        Phone.addCall("5550002", CallLog.Calls.MISSED_TYPE, now - 2000, 0);
        Phone.addCall("5550003", CallLog.Calls.OUTGOING_TYPE, now - 1000, 5);
        start();
        ListView list = (ListView) view(R.id.recentlistview);
        int header = list.getHeaderViewsCount();

        // A plain tap on a row calls its number, while the right button opens the detail screen
        // for it.
        tap(list, header + rowOf(list, "5550001"));
        assertEquals("tel:5550001", nextStarted().getDataString());
        child(list, header + rowOf(list, "5550002")).findViewById(R.id.call_log_right_btn).performClick();
        Intent detail = nextStarted();
        assertEquals(CallDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5550002", detail.getStringExtra("phone_number"));

        // A long press on 5550002 enters edit state with that row selected, and tapping 5550003
        // adds it. The first batch action then sends one SMS to both numbers, joined by ';'.
        longPress(list, rowOf(list, "5550002"));
        assertTrue(fragment.isEditState());
        tap(list, header + rowOf(list, "5550003"));
        view(R.id.batch_layout_1).performClick();
        assertEquals("smsto:5550002;5550003", nextStarted().getDataString());

        // With one row selected, the second batch button reads copy_phone and puts that number on
        // the clipboard.
        longPress(list, rowOf(list, "5550001"));
        assertEquals(activity.getString(R.string.copy_phone),
                ((TextView) view(R.id.bottom_item_text2)).getText().toString());
        view(R.id.batch_layout_2).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5550001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(list, rowOf(list, "5550002"));
        view(R.id.batch_layout_3).performClick();
        assertEquals(activity.getString(R.string.add_to_blacklist), ShadowToast.getTextOfLatestToast());

        // The fourth batch action deletes after confirmation. 5550003's calls leave the provider,
        // the list drops to 2 rows, and the top bar leaves selection mode.
        longPress(list, rowOf(list, "5550003"));
        view(R.id.batch_layout_4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        waitFor(() -> fragment.recentAdapter.getCount() == 2);
        assertEquals(View.VISIBLE, view(R.id.top_bar).getVisibility());
        assertEquals(View.GONE, view(R.id.top_bar_selected).getVisibility());
        Cursor gone = activity.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                CallLog.Calls.NUMBER + "=?", new String[]{"5550003"}, null);
        assertEquals(0, gone.getCount());
        gone.close();
    }

    private void longPressKey(int key) {
        child((GridView) view(R.id.gridview), key).performLongClick();
        idle();
    }

    @Test
    public void longPressedKeysDoTheirShortcuts() {
        // Speed dial 3 is stored under key_dial_speeddial_3. Long-pressing position 0 (digit 1)
        // opens voicemail and position 2 (digit 3) dials the stored number. Position 1 (digit 2)
        // has nothing stored, so it asks first and then opens SpeedDialSetActivity with mClickItem
        // 2.
        PrefUtil.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putString("key_dial_speeddial_3", "5550003").commit();
        start();
        longPressKey(0);
        assertEquals("voicemail:", nextStarted().getDataString());
        longPressKey(2);
        assertEquals("tel:5550003", nextStarted().getDataString());
        longPressKey(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Intent set = nextStarted();
        assertEquals(SpeedDialSetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(2, set.getIntExtra("mClickItem", 0));

        // With nothing typed, position 9's long press only shows the dial_copy_no_num toast.
        // Position 10's long press types +, position 1 then adds 2, and the same long press on
        // position 9 now copies +2.
        longPressKey(9);
        assertEquals(activity.getString(R.string.dial_copy_no_num), ShadowToast.getTextOfLatestToast());
        longPressKey(10);
        assertEquals("+", typed());
        press(1);
        longPressKey(9);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("+2", clipboard.getPrimaryClip().getItemAt(0).getText().toString().replace(" ", ""));

        clear();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "call me on +44 20 7946 0000"));
        // Position 11's long press pastes from the clipboard. Only the number inside the text is
        // expected to be typed, with its spaces dropped: +442079460000.
        longPressKey(11);
        assertEquals("+442079460000", typed());
    }

    @Test
    public void secretCodesShowTheDeviceIdOrAreBroadcast() {
        // The device id is set on the telephony shadow, and READ_PHONE_STATE is granted so the app
        // can read it. The first key sequence is expected to show the id in a dialog, and the
        // second to go out as a SECRET_CODE broadcast; both leave the field empty.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setDeviceId("490154203237518");
        start();
        press(9, 11, 10, 5, 11);
        AlertDialog imei = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("490154203237518", shadowOf(imei).getMessage().toString());
        assertEquals("", typed());

        press(9, 11, 9, 11, 3, 5, 2, 5, 11, 9, 11, 9);
        // The last broadcast sent is the one the typed code produced.
        Intent code = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("android.provider.Telephony.SECRET_CODE", code.getAction());
        assertEquals("android_secret_code://4636", code.getDataString());
        assertEquals("", typed());
    }

    @Test
    public void oneHandModeFollowsTheSettingAndTheMoreMenuOpensScreens() {
        // key_dial_dial_onehand_mode turns on one-hand mode at start. The right button moves the
        // pad to the other side, swaps which side button shows, and stores false under
        // key_dial_dial_hand_type.
        PrefUtil.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("key_dial_dial_onehand_mode", true).commit();
        start();
        assertEquals(View.VISIBLE, view(R.id.right_btn).getVisibility());
        view(R.id.right_btn).performClick();
        assertEquals(View.VISIBLE, view(R.id.left_btn).getVisibility());
        assertEquals(View.GONE, view(R.id.right_btn).getVisibility());
        assertEquals(false, PrefUtil.getPrefs(activity).getBoolean("key_dial_dial_hand_type", true));

        view(R.id.paste_menu).performClick();
        // Entry 0 of the more popup opens InterceptActivity and entry 1 opens
        // ContactSetPreference; the popup is opened again before the second tap.
        tap((ListView) fragment.morePopup.findViewById(R.id.content_list), 0);
        assertEquals(InterceptActivity.class.getName(), nextStarted().getComponent().getClassName());
        view(R.id.paste_menu).performClick();
        tap((ListView) fragment.morePopup.findViewById(R.id.content_list), 1);
        assertEquals(ContactSetPreference.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void dualSimRowsShowTheirCardAndEachCardButtonCallsThroughIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Two modems, two active subscriptions in slots 0 and 1, and two enabled call-provider
        // accounts with ids 1 and 2 make the phone look dual SIM to the app.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setActiveModemCount(2);
        shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        TelecomManager telecom = (TelecomManager) app.getSystemService(Context.TELECOM_SERVICE);
        ComponentName sims = new ComponentName("com.android.phone", "Telephony");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        for (String id : new String[] {"1", "2"}) {
            PhoneAccountHandle handle = new PhoneAccountHandle(sims, id);
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + id)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).build());
            shadowOf(telecom).enablePhoneAccount(handle, true);
        }
        // The row is inserted directly rather than through Phone.addCall so it can carry
        // PHONE_ACCOUNT_ID 2. The log row is expected to show a SIM badge for it.
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "5550002");
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        call.put(CallLog.Calls.DURATION, 3);
        call.put(CallLog.Calls.PHONE_ACCOUNT_ID, "2");
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        start();
        ListView list = (ListView) view(R.id.recentlistview);
        assertEquals(1, fragment.recentAdapter.getCount());
        assertEquals(View.VISIBLE, child(list, list.getHeaderViewsCount()).findViewById(R.id.sim_card_number).getVisibility());

        // The typed 2 is placed through the second card's button. The call intent carries a handle
        // with id 2 in EXTRA_PHONE_ACCOUNT_HANDLE.
        press(1);
        view(R.id.bottom_callout_button_sim2).performClick();
        Intent placed = nextStarted();
        assertEquals("tel:2", placed.getDataString());
        PhoneAccountHandle through = placed.getParcelableExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE);
        assertEquals("2", through.getId());
    }

    @Test
    public void adHeaderShowsAnOfferedAdAndStaysHiddenWithout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ANDROID_ID is given a value before the ad SDK is reset and a single native ad is offered
        // under id 1398, all before start.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AdSdkApi.reset();
        AdSdkApi.offerAd(1398, AdModuleInfoBean.sdkAd(new NativeAd("Cloud backup", "Keep your contacts", "Get", null, null)));
        start();
        waitFor(() -> fragment.headerView.getVisibility() == View.VISIBLE);
        assertEquals("Cloud backup", ((TextView) fragment.headerView.findViewById(R.id.textView_ad_title)).getText().toString());
        // num_call_ad in the default shared preferences is expected to read 1 after the first ad
        // shows.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("num_call_ad", 0));

        // leaving the tab and coming back by the launcher loads again: no ad offered, the header stays hidden
        activity.findViewById(R.id.layout_dock_favorite).performClick();
        // newIntent delivers the launcher intent again. The test waits for adShown to turn false,
        // then idles so the header's visibility change has run before it is checked.
        controller.newIntent(launcher);
        waitFor(() -> !fragment.adShown);
        idle();
        assertEquals(View.GONE, fragment.headerView.getVisibility());
    }
}
