/*
 * Holds the shared polling helper that the other intercept tests use to wait for results from
 * background threads, and tests the intercept category screen against the local test server. The
 * screen lists an anonymous-number row first and server tags after it. Tapping a tag row flips its
 * check and its cached tag state, tapping the anonymous row stores a preference, and a freshly
 * created screen shows the same checks.
 */
package com.jb.zerocontacts.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterceptCategoryActivityTest {

    /** Runs the main looper until done holds; the server's replies come on other threads. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // 60_000_000_000 nanoseconds is a 60 second deadline; nanoTime is used because it does not
        // jump with the wall clock.
        long end = System.nanoTime() + 60_000_000_000L;
        // Each pass sleeps 10 ms for background threads and then idles the main looper so the
        // callbacks they posted run.
        while (!done.call() && System.nanoTime() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checking done once more after the loop makes a timeout fail the test instead of
        // returning silently.
        assertTrue(done.call());
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String tag(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tag_item)).getText().toString();
    }

    private static boolean on(ListView list, int position) {
        return ((CheckBox) row(list, position).findViewById(R.id.check)).isChecked();
    }

    @Test
    public void serverTagsFollowTheAnonymousRowAndTapsStoreTheirState() throws Exception {
        Phone.startServer();
        InterceptCategoryActivity activity = Robolectric.buildActivity(InterceptCategoryActivity.class).setup().get();
        final ListView list = activity.getListView();
        // Six rows once the server's tags arrive: the anonymous row at 0 and Harassment at 1,
        // starting unchecked.
        waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(activity.getString(R.string.intercept_anonymous_phone), tag(list, 0));
        assertEquals("Harassment", tag(list, 1));
        assertFalse(on(list, 1));

        // Row 1 maps to mark type 1 in the tag cache; row 0, the anonymous row, is kept in the
        // pref_key_contact_intercept_anonymous_num preference.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 0, 0);
        assertTrue(on(list, 1));
        assertTrue(ContactsInterceptCache.instance().getTagEntryByMarkType(1).get_isOn());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean("pref_key_contact_intercept_anonymous_num", false));
        // InterceptService learns of the anonymous setting asynchronously, so the test polls
        // isIntercepted.
        waitFor(() -> InterceptService.getInstance().isIntercepted("anonymous_num"));

        // A new activity instance reads back the stored state: rows 0 and 1 checked, row 2 still
        // unchecked.
        ListView again = Robolectric.buildActivity(InterceptCategoryActivity.class).setup().get().getListView();
        assertEquals(6, again.getAdapter().getCount());
        assertTrue(on(again, 0));
        assertTrue(on(again, 1));
        assertFalse(on(again, 2));
    }
}
