/*
 * Robolectric tests for the contact picker, run against contacts that seed adds through Phone
 * before each test. Each test starts the activity through open, with contactlist_mode and an
 * optional select_person extra, waits for the progress view to hide, and then drives the list, the
 * ruler, the search box or the OK button. Mode 2 picks several contacts and confirms with OK,
 * while mode 1 finishes on one number's row. Either way the chosen items land in the
 * BatchSelectionManager singleton under the mode number, which seed clears first. The ruler checks
 * lay the list out at a fixed small height, so the row scrolled to the top can be read back.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The contact picker as speed dial, the groups and the block lists open it. */
@RunWith(RobolectricTestRunner.class)
public class ZeroSelectContactsActivityTest {

    /**
     * Contact id of Ann Lee, kept so the picked-ids assertion can compare against it.
     */
    private long ann;

    @Before
    public void seed() {
        ann = Phone.addContact("Ann Lee", "555-0100");
        // Bob Stone is starred and has two numbers, so he shows in the star section as well as
        // under B, and 5550200 can be picked apart from 5550199.
        Phone.star(Phone.addContactInAccount("com.google", "me@example.com", "Bob Stone", "5550199", "5550200"));
        // A Chinese name gives a Z section and lets the search test match by initials.
        Phone.addContact("张伟", "13800138000");
        // The selection manager is a singleton, so picks left over from an earlier test would
        // otherwise show up in getCache.
        BatchSelectionManager.getInstance().clear();
    }

    /**
     * A null selectPerson leaves the extra out entirely rather than sending some default value.
     */
    private ZeroSelectContactsActivity open(Integer selectPerson, int mode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZeroSelectContactsActivity.class);
        intent.putExtra("contactlist_mode", mode);
        if (selectPerson != null) {
            intent.putExtra("select_person", selectPerson);
        }
        ActivityController<ZeroSelectContactsActivity> controller =
                Robolectric.buildActivity(ZeroSelectContactsActivity.class, intent).setup();
        final ZeroSelectContactsActivity activity = controller.get();
        // The list loads in the background, so assertions only start once the progress view is
        // GONE.
        Screens.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void picksContactsAndSearchesByNameDigitsAndPinyin() throws Exception {
        ZeroSelectContactsActivity activity = open(10, 2);
        ListView list = activity.findViewById(R.id.list);
        // Bob Stone appears twice: first as the starred row, then again in his alphabetical place.
        assertEquals(Arrays.asList("Bob Stone", "Ann Lee", "Bob Stone", "张伟"), Screens.rowTexts(list, R.id.name));
        // The ruler's Z brings the Z letter row (after the search box, the star and A, B rows) into a short list.
        activity.onRulerChange(0, "Z", 0);
        // A 60-pixel-high list shows only a few rows, so the ruler must really scroll for the Z
        // header to be laid out at all.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 60);
        // Counting the search box, the star header, Bob, A, Ann, B and Bob, the Z header is
        // adapter position 7; subtracting the first visible position turns that into a child
        // index.
        TextView letter = list.getChildAt(7 - list.getFirstVisiblePosition()).findViewById(R.id.headerText);
        assertEquals("Z", letter.getText().toString());
        assertEquals("Z", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        Screens.clickRow(list, R.id.name, "Ann Lee");
        Button ok = activity.findViewById(R.id.submit);
        // The button text counts the rows picked so far.
        assertEquals("OK(1)", ok.getText().toString());
        ok.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result is stored under cache key 2, the mode the activity was opened with.
        assertEquals(Arrays.asList(ann), BatchSelectionManager.getInstance().getCache(2).getIds());
    }

    @Test
    public void rulerLettersKeepTheirRowsOnARepeatedLoad() throws Exception {
        ZeroSelectContactsActivity activity = open(10, 2);
        // A second load onto the pinned list that already holds its star row.
        activity.contactAdapter.setContacts(ContactManager.getInstance().getDataSource().getContacts());
        assertEquals("Z", rowAfterRuler(activity, "Z", R.id.headerText));

        // The number list of mode 1 is fed through altAdapter instead of contactAdapter.
        ZeroSelectContactsActivity numbers = open(null, 1);
        numbers.altAdapter.setContactItems(ContactManager.getInstance().getDataSource().getPhoneEntries());
        assertEquals("Z", rowAfterRuler(numbers, "Z", R.id.headerText));
    }

    @Test
    public void rulerFindsItsLetterInTheListLoadedDuringASearch() throws Exception {
        ZeroSelectContactsActivity activity = open(10, 2);
        activity.findViewById(R.id.center_tip).performClick();
        ((EditText) activity.findViewById(R.id.search_box)).setText("b");
        // A contact added meanwhile reloads the list, still without letter or star rows.
        Phone.addContact("Amy Day", "5550111");
        ListView list = activity.findViewById(R.id.list);
        // Five rows mark that the reload triggered by the new contact has reached the adapter.
        Screens.waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("Bob Stone", rowAfterRuler(activity, "B", R.id.name));
    }

    /** Touches the ruler's letter and gives the text of the row the list then starts with (one row high). */
    private static String rowAfterRuler(ZeroSelectContactsActivity activity, String letter, int textId) {
        // The list is laid out one pixel high, so child 0 is exactly the row the ruler scrolled to
        // the top.
        activity.onRulerChange(0, letter, 0);
        ListView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1);
        return ((TextView) list.getChildAt(0).findViewById(textId)).getText().toString();
    }

    @Test
    public void searchNarrowsTheListOrShowsNoMatch() throws Exception {
        ZeroSelectContactsActivity activity = open(10, 2);
        ListView list = activity.findViewById(R.id.list);
        activity.findViewById(R.id.center_tip).performClick();
        EditText search = activity.findViewById(R.id.search_box);
        assertEquals(View.VISIBLE, search.getVisibility());

        // "zw" matches by pinyin initials, "0199" by digits inside 5550199, and "ann" by name
        // regardless of case.
        search.setText("zw");
        assertEquals(Arrays.asList("张伟"), Screens.rowTexts(list, R.id.name));
        search.setText("0199");
        assertEquals(Arrays.asList("Bob Stone"), Screens.rowTexts(list, R.id.name));
        search.setText("ann");
        assertEquals(Arrays.asList("Ann Lee"), Screens.rowTexts(list, R.id.name));
        search.setText("zzz");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nocontact).getVisibility());
    }

    @Test
    public void picksOneNumberForSpeedDial() throws Exception {
        ZeroSelectContactsActivity activity = open(null, 1);
        ListView list = activity.findViewById(R.id.list);
        // In mode 1, one click on a number row finishes the activity with no OK step.
        Screens.clickRow(list, R.id.number, "5550200");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("5550200", BatchSelectionManager.getInstance().getCache(1).getEntries().get(0).number);
    }
}
