/*
 * Drives the contacts and favourites tabs under Robolectric by starting MainActivity as the
 * launcher would, tapping a dock button, and working the tab's ListView with clicks, long clicks,
 * swipes, ruler touches and the back key. Each test then checks the Intents that were started, the
 * rows shown, the preferences and the contacts provider. open() sets the shared fields main, root
 * and list, and every row helper reads them, so each test must call openContacts or openFavourites
 * before using those helpers. The helpers idle the main looper after each action so that posted
 * work runs before any assertion, while loads that run on background threads are awaited with
 * Screens.waitFor.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerocontacts.setting.ContactSetPreferenceTest;
import com.jb.zerosms.data.ContactInfo;
import com.jb.zerosms.ui.RulerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The contacts and favourites tabs, reached from the main screen's dock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class ContactTabsTest {

    /**
     * The application's shadow records every activity start, and next() takes those starts out one
     * at a time.
     */
    private Application app;
    /**
     * Kept so that a test can drive the same activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The shown tab fragment's view and its list, either R.id.list or R.id.frequent_list; each
     * call to open() replaces both.
     */
    private View root;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before any contact, call or group is added in the test.
        Phone.install();
        // The selection manager is one shared instance, so clearing it keeps an earlier test's
        // selection from changing this test's batch mode.
        BatchSelectionManager.getInstance().clear();
    }

    @Test
    public void contactsTabShowsGroupsStarredAndSectionsAndOpensThem() throws Exception {
        long ann = Phone.addContact("Ann Lee", "5550100");
        Phone.star(Phone.addContact("Zoe Park", "5550200"));
        // Adds 24 contacts, "Bob" through "Yob", so that every letter from B to Y gets a section.
        // 'B' is 66, so its number is "5550366", and every number differs.
        for (char c = 'B'; c <= 'Y'; c++) {
            Phone.addContact(c + "ob", "55503" + (int) c);
        }
        // A finger on the screen puts it in touch mode, as on a phone.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // The wait ends once at least 3 name rows are laid out, not once the whole list has
        // loaded.
        openContacts(3);
        List<String> rows = rows();
        // The groups row comes first, then the ☆ section holding the starred Zoe, then the letter
        // sections. Zoe is listed under ☆ even though her name starts with Z.
        assertEquals(Arrays.asList("Groups", "☆", "Zoe Park", "A", "Ann Lee", "B", "Bob"), rows.subList(0, 7));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ruler).getVisibility());

        // The touch must raise a toast showing the letter and scroll the list so that the M header
        // is the first child and also the pinned header, which is read from the private field
        // headerView.
        touchRuler("M");
        assertEquals("M", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals("M", rows().get(0));
        TextView pinned = ReflectionHelpers.getField(list, "headerView");
        assertEquals("M", pinned.getText().toString());

        // Touching the up-arrow entry must bring the top back into view, because clickRow only
        // finds rows that are currently laid out.
        touchRuler("\u2191");
        clickRow("Ann Lee");
        Intent detail = next();
        assertEquals(ZeroContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The contact id is sent as an int extra, so the long id is narrowed before comparing.
        assertEquals((int) ann, detail.getIntExtra("contact_id", -1));
        clickRow("Groups");
        assertEquals(ZeroGroupsListActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.add_contact).performClick();
        Intent add = next();
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, add.getData());
    }

    @Test
    public void searchNarrowsByLettersInitialsAndDigitsAndBackClears() throws Exception {
        Phone.addContact("Ann Lee", "5550100");
        Phone.addContact("Bob Stone", "5550199");
        Phone.addContact("李小明", "5550300");
        openContacts(3);
        // Tapping the tip has to give the search box focus before any text is typed.
        root.findViewById(R.id.center_tip).performClick();
        EditText box = (EditText) root.findViewById(R.id.search_box);
        assertTrue(box.isFocused());
        box.setText("ann");
        assertEquals(Arrays.asList("Ann Lee"), rows());
        // A Han-script name is expected to match the initials of its syllables.
        box.setText("lxm");
        assertEquals(Arrays.asList("李小明"), rows());
        // A digit query matches inside a number. "0199" is found in 5550199 but not in 5550100.
        box.setText("0199");
        assertEquals(Arrays.asList("Bob Stone"), rows());
        // When no contact matches, the nocontact view must be visible.
        box.setText("zzz");
        assertEquals(View.VISIBLE, root.findViewById(R.id.nocontact).getVisibility());

        back();
        back();
        assertEquals("", box.getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.nocontact).getVisibility());
        // containsAll is used rather than equals because the section header rows are also among
        // the texts.
        assertTrue(rows().containsAll(Arrays.asList("Groups", "Ann Lee", "Bob Stone", "李小明")));
    }

    @Test
    public void closedContactsTabLeavesNoListenerBehind() throws Exception {
        Phone.addContact("Ann Lee", "5550100");
        openContacts(1);
        // The tab fragment is taken before teardown so the check below can compare listeners to it
        // by identity.
        BaseFragment tab = fragment(MainActivity.CONTACTS_TAB);
        controller.pause().stop().destroy();
        // Reads ContactInfo's private static listener list through reflection. The test fails if
        // any DataChangeCallback still points at the destroyed fragment.
        List<?> listeners = ReflectionHelpers.getStaticField(ContactInfo.class, "listeners");
        for (Object listener : listeners) {
            assertFalse(listener instanceof DataChangeCallback && ((DataChangeCallback) listener).fragment == tab);
        }
    }

    @Test
    public void batchModeSelectsSendsSharesAndDeletes() throws Exception {
        Phone.addContact("Ann Lee", "5550100");
        Phone.addContact("Bob Stone", "5550199");
        openContacts(2);
        // A long click turns on batch mode and checks Ann; after that, a plain click on Bob adds
        // him instead of opening his detail.
        longClickRow("Ann Lee");
        clickRow("Bob Stone");
        assertTrue(fragment(MainActivity.CONTACTS_TAB).isEditState());
        assertTrue(checked("Ann Lee") && checked("Bob Stone"));
        // The list's bottom must not reach below the top of the button bar, so the bar never
        // covers a row.
        assertTrue(list.getBottom() <= root.findViewById(R.id.batch_button_bar).getTop());
        // The tap goes through the window, so if another view were drawn over the button it would
        // take the tap and no SMS intent would start.
        Screens.tap(root.findViewById(R.id.batch_layout_1));
        Intent sms = next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Both checked numbers are joined with ';' in one smsto URI, and sending ends batch mode.
        assertEquals("smsto:5550100;5550199", sms.getData().toString());
        assertFalse(fragment(MainActivity.CONTACTS_TAB).isEditState());

        // Select all, then none: the second tap leaves batch mode.
        longClickRow("Ann Lee");
        root.findViewById(R.id.batch_all).performClick();
        root.findViewById(R.id.batch_layout_2).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String vcards = share.getStringExtra(Intent.EXTRA_TEXT);
        // Counts the vCards. The text begins with the marker, so splitting on it gives one empty
        // leading part: two cards give 3 parts, and 3 - 1 = 2.
        assertEquals(2, vcards.split("BEGIN:VCARD").length - 1);
        assertTrue(vcards, vcards.contains("FN:Ann Lee") && vcards.contains("TEL:5550199"));
        longClickRow("Ann Lee");
        root.findViewById(R.id.batch_all).performClick();
        root.findViewById(R.id.batch_all).performClick();
        assertFalse(fragment(MainActivity.CONTACTS_TAB).isEditState());

        longClickRow("Bob Stone");
        root.findViewById(R.id.batch_layout_3).performClick();
        // Confirms the delete in the dialog that the batch_layout_3 button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        // Deleted off the UI thread; then the list reloads and batch mode ends.
        Screens.waitFor(() -> !rows().contains("Bob Stone") && !fragment(MainActivity.CONTACTS_TAB).isEditState());
        assertEquals(Arrays.asList("Ann Lee"), texts(R.id.name));
        Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        // The provider must hold only Ann, so the row was removed from storage and not just from
        // the list.
        assertEquals(1, c.getCount());
        c.close();
    }

    @Test
    public void swipeCallsOrTextsAndTheMoreMenuOpensBlockingAndSettings() throws Exception {
        Phone.addContact("Ann Lee", "5550100");
        // Dan has no phone number, which lets the settings switch below show or hide him.
        Phone.addContact("Dan Roe");
        openContacts(2);
        // Swiping right by 300 px must vibrate for 30 ms and place a call to the row's number,
        // while swiping left opens an SMS to it.
        swipe("Ann Lee", 300);
        assertEquals(30, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550100", call.getData().toString());
        swipe("Ann Lee", -300);
        assertEquals("smsto:5550100", next().getData().toString());

        root.findViewById(R.id.more).performClick();
        // Menu position 0 opens call blocking and position 1 opens the settings screen.
        menuItem(0);
        assertEquals(InterceptActivity.class.getName(), next().getComponent().getClassName());
        root.findViewById(R.id.more).performClick();
        menuItem(1);
        Intent settings = next();
        assertEquals(ContactSetPreference.class.getName(), settings.getComponent().getClassName());
        // The switch for contacts without numbers: off leaves Dan out, on brings him back.
        ContactSetPreference set = Robolectric.buildActivity(ContactSetPreference.class, settings).setup().get();
        ContactSetPreferenceTest.tapRow(set, "pref_key_show_no_phone_bar");
        // The tab reloads asynchronously after the switch changes, so the rows are awaited instead
        // of read right away.
        Screens.waitFor(() -> texts(R.id.name).equals(Arrays.asList("Ann Lee")));
        ContactSetPreferenceTest.tapRow(set, "pref_key_show_no_phone_bar");
        Screens.waitFor(() -> texts(R.id.name).equals(Arrays.asList("Ann Lee", "Dan Roe")));
    }

    @Test
    public void favouritesListTheMostCalledAndOpenThem() throws Exception {
        long ann = Phone.addContact("Ann Lee", "5550100");
        Phone.addContact("Bob Stone", "5550199");
        Phone.addContact("Carl Oak", "5550300");
        // Bob is called once, Ann twice and Carl never, so the favourites are expected in
        // call-count order, Ann then Bob, with Carl left out.
        call("5550199", 1);
        call("5550100", 2);
        openFavourites(2);
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), texts(R.id.name));
        // Counting the call log stores the time of the check, which must be later than 0.
        assertTrue(prefs().getLong("pref_key_last_check_frequent_time", 0) > 0);

        clickRow("Ann Lee");
        Intent detail = next();
        assertEquals(ZeroContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) ann, detail.getIntExtra("contact_id", -1));
        swipe("Bob Stone", 300);
        assertEquals("tel:5550199", next().getData().toString());
        swipe("Bob Stone", -300);
        assertEquals("smsto:5550199", next().getData().toString());
    }

    @Test
    public void emptyFavouritesButtonGoesToTheDialPadAndTipsShowOnce() throws Exception {
        // A minimum of 0 rows ends the wait at once, so the empty view is awaited separately
        // below.
        openFavourites(0);
        View empty = root.findViewById(R.id.frequent_list_empty);
        Screens.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof TipsDialog && tips.isShowing());
        // The tips flag is already false while the tips are shown, so they are not shown a second
        // time.
        assertFalse(prefs().getBoolean("pref_key_frequent_need_show_tips", true));
        tips.findViewById(R.id.tips_ok).performClick();
        assertFalse(tips.isShowing());
        root.findViewById(R.id.frequent_empty_btn).performClick();
        idle();
        // The empty-list button must switch the main screen to the recent-calls tab.
        assertFalse(fragment(MainActivity.RECENTCALL_TAB).isHidden());
        // Clearing the recorded dialogs lets the null check below prove that reopening favourites
        // shows no tips.
        ShadowDialog.reset();
        main.findViewById(R.id.layout_dock_favorite).performClick();
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void favouritesBatchSendsSharesAndHidesForGood() throws Exception {
        Phone.addContact("Ann Lee", "5550100");
        Phone.addContact("Bob Stone", "5550199");
        Phone.addContact("Carl Oak", "5550300");
        // Ann is called 2 times and Bob and Carl once each, so all three appear with Ann first.
        call("5550100", 2);
        call("5550199", 1);
        call("5550300", 1);
        openFavourites(3);
        longClickRow("Ann Lee");
        clickRow("Bob Stone");
        assertTrue(checked("Ann Lee") && checked("Bob Stone"));
        root.findViewById(R.id.batch_layout_1).performClick();
        assertEquals("smsto:5550100;5550199", next().getData().toString());
        longClickRow("Ann Lee");
        root.findViewById(R.id.batch_all).performClick();
        root.findViewById(R.id.batch_layout_2).performClick();
        // Sharing from favourites sends plain "name:number" lines, one per selected contact,
        // rather than vCards.
        assertEquals("Ann Lee:5550100\nBob Stone:5550199\nCarl Oak:5550300\n", next().getStringExtra(Intent.EXTRA_TEXT));

        hideSelected("Ann Lee");
        // The hidden contact must drop out of the favourites list.
        assertEquals(Arrays.asList("Bob Stone", "Carl Oak"), texts(R.id.name));
        // Select all takes only the contacts shown.
        longClickRow("Bob Stone");
        root.findViewById(R.id.batch_all).performClick();
        root.findViewById(R.id.batch_layout_1).performClick();
        assertEquals("smsto:5550199;5550300", next().getData().toString());
        // A day later a new main screen counts the call log again: Ann stays hidden.
        prefs().edit().putLong("pref_key_last_check_frequent_time", 0).commit();
        // Opens a new main screen. Because the check time is set to 0, the call log is counted
        // again, and Ann still has the most calls.
        openFavourites(2);
        assertEquals(Arrays.asList("Bob Stone", "Carl Oak"), texts(R.id.name));
    }

    /**
     * Hides one favourite through batch mode: a long click selects it, then the batch_layout_3
     * button and a confirmation follow, and the method waits until the name leaves the list.
     */
    private void hideSelected(String name) throws Exception {
        longClickRow(name);
        root.findViewById(R.id.batch_layout_3).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Screens.waitFor(() -> !texts(R.id.name).contains(name));
    }

    /**
     * Logs `times` outgoing calls of length 30 to the number, spaced one minute apart going back
     * from now; for times = 2, one call is now and one is 60000 ms earlier.
     */
    private void call(String number, int times) {
        for (int i = 0; i < times; i++) {
            Phone.addCall(number, CallLog.Calls.OUTGOING_TYPE, System.currentTimeMillis() - i * 60000L, 30);
        }
    }

    private void openContacts(int contacts) throws Exception {
        open(R.id.layout_dock_contact, MainActivity.CONTACTS_TAB, R.id.list, contacts);
    }

    private void openFavourites(int contacts) throws Exception {
        open(R.id.layout_dock_favorite, MainActivity.FAVORITE_TAB, R.id.frequent_list, contacts);
    }

    /** Starts the main screen as the launcher does, taps the dock and waits for the tab's rows. */
    private void open(int dock, String tab, int listId, int contacts) throws Exception {
        // An explicit launcher Intent starts MainActivity as the home screen does.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setComponent(new ComponentName(app, MainActivity.class)))
                .setup();
        main = controller.get();
        // Idling before the dock click lets the work posted during startup finish first.
        idle();
        main.findViewById(dock).performClick();
        idle();
        root = fragment(tab).getView();
        list = (ListView) root.findViewById(listId);
        Screens.waitFor(() -> texts(R.id.name).size() >= contacts);
        // Drains every start made during launch, so next() only sees Intents caused by the test's
        // own actions.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops what the start opened
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private BaseFragment fragment(String tab) {
        // Looks the tab up by its tag in the activity's fragment manager; the cast assumes every
        // tab is a BaseFragment.
        return (BaseFragment) main.getFragmentManager().findFragmentByTag(tab);
    }

    /** The texts the list's rows show: groups row, section letters and names. */
    private List<String> rows() {
        return texts(R.id.group_name, R.id.headerText, R.id.name);
    }

    /**
     * Collects text only from children that are currently laid out, row by row and, within a row,
     * in the order of ids, skipping views that are not shown; rows scrolled off screen are left
     * out.
     */
    private List<String> texts(int... ids) {
        idle();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                View v = list.getChildAt(i).findViewById(id);
                if (v instanceof TextView && v.isShown()) {
                    texts.add(((TextView) v).getText().toString());
                }
            }
        }
        return texts;
    }

    /**
     * Matches only group names and contact names, never section headers, and fails with the
     * current rows in the message when nothing matches.
     */
    private View row(String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int id : new int[] {R.id.group_name, R.id.name}) {
                View v = row.findViewById(id);
                if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + text + " in " + rows());
    }

    private boolean checked(String name) {
        return ((CheckBox) row(name).findViewById(R.id.checkbox)).isChecked();
    }

    private void clickRow(String text) {
        View row = row(text);
        // The adapter position is taken from the child view, so the item id passed on is the one
        // the adapter has at that position.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle();
    }

    private void longClickRow(String text) {
        // Long-clicks the row view itself rather than calling the list's item long-click listener.
        row(text).performLongClick();
        idle();
    }

    private void swipe(String text, int dx) {
        View row = row(text);
        // Starts at x = 100 on the row's vertical middle and sends a single move of dx pixels; a
        // positive dx swipes right and a negative one swipes left.
        touch(list, MotionEvent.ACTION_DOWN, 100, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_MOVE, 100 + dx, row.getTop() + row.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, 100 + dx, row.getTop() + row.getHeight() / 2f);
    }

    private void touchRuler(String letter) {
        RulerView ruler = (RulerView) root.findViewById(R.id.ruler);
        // Each ruler entry gets an equal share of the height inside the padding. A 560 px ruler
        // with no padding and 28 entries gives a step of 20, so the entry at index 2 is touched at
        // y = 50, the middle of its slot.
        float step = (ruler.getHeight() - ruler.getPaddingTop() - ruler.getPaddingBottom())
                / (float) ruler.getRuleLength();
        // A letter that is not in the ruler gives index -1, which places the touch half a step
        // above the first entry.
        float y = ruler.getPaddingTop() + (ruler.getValues().indexOf(letter) + 0.5f) * step;
        touch(ruler, MotionEvent.ACTION_DOWN, 5, y);
        touch(ruler, MotionEvent.ACTION_UP, 5, y);
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and event time are equal, and meta state 0 means no modifier keys; the
        // looper is idled after every event.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        idle();
    }

    private void menuItem(int position) {
        ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // The menu is the latest dialog's content_list, and the position is also passed as the
        // item id.
        items.performItemClick(items.getChildAt(position), position, position);
        idle();
    }

    private void back() {
        // Sends both key down and key up, since the activity may act on either one.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    private Intent next() {
        // Removes one recorded activity start and fails if none is left.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertTrue("nothing started", i != null);
        return i;
    }

    private static void idle() {
        // Runs only the tasks already queued on the main looper and does not wait for background
        // threads; Screens.waitFor covers those.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
