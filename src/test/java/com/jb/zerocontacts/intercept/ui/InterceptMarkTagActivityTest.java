/*
 * Drives the tag-marking popup through Robolectric and checks its views, the local intercept
 * cache, and the marks the test server receives. Each test builds the popup with a number and a
 * mark_tag_from extra. It waits on background fetches and posts with
 * InterceptCategoryActivityTest.waitFor. The tests share state that outlives one activity: the
 * stored tag list, the DELTA_TIME_KEY preference holding the last tag-fetch time, and the cloud
 * database filled by CloudDownloadUtil. Each test calls Phone.startServer before anything fetches
 * tags or posts marks.
 */
package com.jb.zerocontacts.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.calllog.CallDetailActivity;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.dialog.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InterceptMarkTagActivityTest {

    /**
     * Builds and fully sets up the popup for one number. from becomes the mark_tag_from extra:
     * these tests pass 0, and PhoneReceiverTest shows 1 is what the call receiver sends when a
     * call ends.
     */
    private static InterceptMarkTagActivity open(String number, int from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterceptMarkTagActivity.class)
                .putExtra("number", number).putExtra("mark_tag_from", from);
        return Robolectric.buildActivity(InterceptMarkTagActivity.class, intent).setup().get();
    }

    @Test
    public void choosingATagPostsTheMarkAndBlocksTheNumber() throws Exception {
        Phone.startServer();
        InterceptMarkTagActivity activity = open("5550142", 0);
        final GridView grid = (GridView) activity.findViewById(R.id.intercept_tag_grid);
        // The grid fills only after the tags arrive, so its count is polled until the five tags
        // are present.
        InterceptCategoryActivityTest.waitFor(() -> grid.getAdapter().getCount() == 5);
        // With from 0 and no cloud mark on this number, the save button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.save).getVisibility());
        View harassment = grid.getAdapter().getView(0, null, grid);
        assertEquals("Harassment", ((TextView) harassment.findViewById(R.id.tag_item)).getText().toString());

        // Tapping position 0 (Harassment) should do four things: show the toast, finish the popup,
        // store mark type 1 with interception on, and post "number:1" to the server.
        grid.performItemClick(harassment, 0, 0);
        assertEquals("Marked as Harassment; its calls will be blocked", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry("5550142");
        assertEquals(1, entry.get_markType());
        assertTrue(entry.get_isIntercept());
        // The post completes off the main thread, so the server's record is polled rather than
        // asserted at once.
        InterceptCategoryActivityTest.waitFor(() -> Phone.serverMarks().contains("5550142:1"));
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CallDetailActivity.class)
                .putExtra("phone_number", "5550142").putExtra("num_key", "5550142");
        // The call detail screen reads the stored mark type 1 and shows its tag name.
        CallDetailActivity shown = Robolectric.buildActivity(CallDetailActivity.class, detail).setup().get();
        assertEquals("Harassment", ((TextView) shown.findViewById(R.id.tag)).getText().toString());

        // The next popup shows the stored tags once, without fetching again.
        GridView next = (GridView) open("5550143", 0).findViewById(R.id.intercept_tag_grid);
        // Asserted at once with no wait, so the five tags must already be in the adapter when
        // setup returns.
        assertEquals(5, next.getAdapter().getCount());
        // A day later the popup fetches again and still shows each stored tag once.
        PrefUtil.getPrefs(activity).edit().putLong(InterceptMarkTagActivity.DELTA_TIME_KEY, 0).commit();
        GridView later = (GridView) open("5550144", 0).findViewById(R.id.intercept_tag_grid);
        // Resetting the fetch time to 0 forces a refetch. The refetch is seen when the time is
        // written again as a value above 0, and only then is the count checked. Stored and
        // refetched tags merged with duplicates would count more than 5.
        InterceptCategoryActivityTest.waitFor(() -> PrefUtil.getPrefs(activity).getLong(InterceptMarkTagActivity.DELTA_TIME_KEY, 0) > 0);
        assertEquals(5, later.getAdapter().getCount());
    }

    @Test
    public void cloudMarkedNumberShowsTheCloudPanel() throws Exception {
        Phone.startServer();
        // Both downloads start here; the poll below waits for the number's cloud row and the tag
        // for mark type 2.
        CloudDownloadUtil.instance.downLoadTags();
        CloudDownloadUtil.instance.downLoadDb();
        InterceptCategoryActivityTest.waitFor(() -> CloudInterceptDbHelper.getInstance().getCloudNumInfo("4001234567") != null
                && ContactsInterceptCache.instance().getTagEntryByMarkType(2) != null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterceptMarkTagActivity.class)
                .putExtra("number", "4001234567").putExtra("mark_tag_from", 1);
        // The extra pause and resume run the popup through a second resume before any check.
        InterceptMarkTagActivity activity = Robolectric.buildActivity(InterceptMarkTagActivity.class, intent)
                .setup().pause().resume().get();
        // With from 1 and a cloud row for the number, the cloud confirmation panel replaces the
        // normal one. The prompt names the cloud's tag, Sales for mark type 2.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerCloud).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.containerNormal).getVisibility());
        assertEquals("4001234567 was marked as Sales by others. Is that right?",
                ((TextView) activity.findViewById(R.id.Intercept_mark_numTv)).getText().toString());
        // No swaps in the normal panel without closing the popup.
        activity.findViewById(R.id.intercept_mark_no).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.containerNormal).getVisibility());
        // The popup stays open past the 20 seconds of the first resume while the user chooses.
        Thread.sleep(20500);
        assertFalse(activity.isFinishing());

        // Save opens a list dialog. Its first row starts an ACTION_INSERT activity.
        activity.findViewById(R.id.save).performClick();
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());

        // Yes on a new popup for the same number adopts the cloud's mark type 2 locally and posts
        // "number:2".
        InterceptMarkTagActivity yes = open("4001234567", 0);
        yes.findViewById(R.id.intercept_mark_yes).performClick();
        assertEquals(2, ContactsInterceptCache.instance().getPhoneNumEntry("4001234567").get_markType());
        InterceptCategoryActivityTest.waitFor(() -> Phone.serverMarks().contains("4001234567:2"));
    }

    @Test
    public void yesStoresACloudMarkThatNoStoredTagNames() throws Exception {
        Phone.startServer();
        CloudDownloadUtil.instance.downLoadDb();
        // Only the cloud database is downloaded here, not the tags.
        InterceptCategoryActivityTest.waitFor(() -> CloudInterceptDbHelper.getInstance().getCloudNumInfo("9512345678") != null);
        // Tags were fetched today, but the stored ones lack the cloud's mark type.
        PrefUtil.getPrefs(RuntimeEnvironment.getApplication()).edit()
                .putLong(InterceptMarkTagActivity.DELTA_TIME_KEY, System.currentTimeMillis()).commit();
        open("9512345678", 0).findViewById(R.id.intercept_mark_yes).performClick();
        // The cloud's mark type 5 is stored even though no stored tag carries it.
        assertEquals(5, ContactsInterceptCache.instance().getPhoneNumEntry("9512345678").get_markType());
    }
}
