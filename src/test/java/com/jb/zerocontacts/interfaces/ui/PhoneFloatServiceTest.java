/*
 * Checks the floating caller window for a number the cloud has tagged. Cloud tags and the cloud
 * database are downloaded from the test server, then PhoneManager.startFloatView must start
 * PhoneFloatService with the cloud's mark type. The service is run from that captured intent so
 * its window can be inspected, dragged and closed. Last, stopFloatView must stop the service.
 */
package com.jb.zerocontacts.interfaces.ui;

import static com.jb.zerocontacts.intercept.ui.InterceptCategoryActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneFloatServiceTest {

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void taggedNumberShowsTheFloatWindowUntilClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.install();
        Phone.startServer();
        CloudDownloadUtil.instance.downLoadTags();
        CloudDownloadUtil.instance.downLoadDb();
        // Waits for both the number's cloud row and the tag for mark type 5, since the window's
        // note uses both.
        waitFor(() -> CloudInterceptDbHelper.getInstance().getCloudNumInfo("9512345678") != null
                && ContactsInterceptCache.instance().getTagEntryByMarkType(5) != null);

        PhoneManager.getInstance().startFloatView(app, "9512345678");
        Intent start = shadowOf(app).getNextStartedService();
        // Other recorded service starts are skipped until PhoneFloatService's.
        while (!PhoneFloatService.class.getName().equals(start.getComponent().getClassName())) {
            start = shadowOf(app).getNextStartedService();
        }
        assertEquals(5, start.getIntExtra("mark_type", 0));
        // Robolectric records service starts without running them, so the service is built from
        // the captured intent. startCommand(0, 1) passes flags 0 and start id 1.
        PhoneFloatService service = Robolectric.buildService(PhoneFloatService.class, start).create()
                .startCommand(0, 1).get();
        final View window = service.floatView;
        assertEquals(View.VISIBLE, window.getVisibility());
        assertEquals("9512345678", text(window, R.id.float_id));
        // The note joins the tag name for mark type 5 with the count of users from the cloud row.
        assertEquals("Fraud, marked by 130 users", text(window, R.id.float_note));
        // The location is filled later than the other fields, so its visibility is polled before
        // the text is read.
        waitFor(() -> window.findViewById(R.id.float_loc).getVisibility() == View.VISIBLE);
        assertEquals("California", text(window, R.id.float_loc));

        long t = SystemClock.uptimeMillis();
        // A press at x 10 then a move to x 60 is a 50-pixel drag, which shows up as the window's
        // layout x of 50.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 10, 0));
        assertEquals(50, ((WindowManager.LayoutParams) window.getLayoutParams()).x);

        // The cancel button makes the service stop itself.
        window.findViewById(R.id.Intercept_cancel).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // stopFloatView then records a stop request for PhoneFloatService.
        PhoneManager.getInstance().stopFloatView(app);
        assertEquals(PhoneFloatService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
