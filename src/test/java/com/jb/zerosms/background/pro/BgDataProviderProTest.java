/*
 * Tests inserts into BgDataProviderPro across its URIs. Six inserts carry full, partly null or
 * empty values, and exactly four must add entries to EventTracker's list, in insert order and with
 * the given text. An insert on the log URI with external storage mounted must then append its text
 * to the log file without adding an event.
 */
package com.jb.zerosms.background.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;

import com.jb.zerosms.util.LogFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BgDataProviderProTest {

    /**
     * Builds the values for one record. A null name or value is put in as a null column.
     */
    private static ContentValues event(String name, Integer value) {
        ContentValues values = new ContentValues();
        values.put("event", name);
        values.put("value", value);
        return values;
    }

    @Test
    public void validRecordsReachTheTrackerAndInvalidOnesAreDropped() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Counting from the size before the inserts lets the check pass whatever events earlier
        // code already left.
        int before = EventTracker.getEvents().size();

        // The null-name insert and the empty insert leave no event. The post insert with a null
        // value is still recorded, under a post: prefix and with value 1. The old URI yields an
        // OldRecord.
        resolver.insert(BgDataProviderPro.UPLOAD_URI, event("dial_open", 2));
        resolver.insert(BgDataProviderPro.MESSAGE_URI, event(null, 3));
        resolver.insert(BgDataProviderPro.SCAN_URI, event("contacts_scan", 4));
        resolver.insert(BgDataProviderPro.POST_URI, event("sms_sent", null));
        resolver.insert(BgDataProviderPro.PUSH_URI, new ContentValues());
        resolver.insert(BgDataProviderPro.OLD_URI, event("old_theme", 1));

        List<String> events = EventTracker.getEvents();
        assertEquals(before + 4, events.size());
        assertEquals("[UploadRecord:dial_open:2, ScanRecord:contacts_scan:4, post:UploadRecord:sms_sent:1, OldRecord:old_theme:1]",
                events.subList(before, events.size()).toString());

        // External storage is marked mounted before the log insert. The file must end with a
        // space, the text and a newline.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentValues log = new ContentValues();
        log.put(BgDataProviderPro.LOG_KEY, "widget updated");
        resolver.insert(BgDataProviderPro.LOG_URI, log);
        assertTrue(read(LogFileUtil.getLogFilePath()).endsWith(" widget updated\n"));
        // The log insert adds no event, so the count stays at before plus 4.
        assertEquals(before + 4, EventTracker.getEvents().size());
    }

    /**
     * Reads the whole file and decodes it as UTF-8.
     */
    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), "UTF-8");
    }
}
