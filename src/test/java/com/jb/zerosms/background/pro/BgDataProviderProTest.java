package com.jb.zerosms.background.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgDataProviderProTest {

    @Test
    public void validRecordsReachTheTrackerAndInvalidOnesAreDropped() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("event", "call_made");
        values.put("value", 2);
        resolver.insert(BgDataProviderPro.UPLOAD_URI, values);
        resolver.insert(BgDataProviderPro.POST_URI, values);
        resolver.insert(BgDataProviderPro.PUSH_URI, values);
        ContentValues empty = new ContentValues();
        empty.put("value", 5);
        resolver.insert(BgDataProviderPro.FLUSH_URI, empty);

        List<String> events = EventTracker.getEvents();
        assertTrue(events.contains("UploadRecord:call_made:2"));
        assertTrue(events.contains("post:UploadRecord:call_made:2"));
        assertTrue(events.contains("PushRecord:call_made:2"));
        assertFalse(events.toString().contains("FlushRecord"));
    }
}
