package com.jb.zerocontacts.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jb.godialer.Phone;
import com.jb.zerocontacts.sync.broadcast.BroadcastSyncer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's jobs, driven through MainActivity as the phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.install();
    }

    @Test
    public void syncBroadcastRunsOneSyncAtATime() throws Exception {
        Phone.addContact("Ann", "5551001");
        Phone.addContact("Bob", "5551002");
        Intent read = new Intent("com.jb.zerodialer.ACTION_START_READ_CONTACT").setPackage(app.getPackageName());
        app.sendBroadcast(read);
        app.sendBroadcast(read);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> synced().size() == 1);
        Thread.sleep(200);
        assertEquals(1, synced().size());
        assertEquals(2, synced().get(0).getIntExtra("count", -1));

        // Once that sync is over, the next broadcast syncs again.
        app.sendBroadcast(read);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> synced().size() == 2);
    }

    private List<Intent> synced() {
        List<Intent> out = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BroadcastSyncer.ACTION_CONTACTS_SYNCED.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    /** Runs the main looper until the condition holds (at most 5 s of real time). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 5_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
