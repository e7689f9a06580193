/*
 * Starts the local test server, creates the thread service, and checks that startup downloads both
 * the mark tags into the in-memory tag cache and the per-number cloud marks into the cloud
 * database.
 */
package com.jb.zerocontacts.intercept.net;

import static org.junit.Assert.assertEquals;

import com.jb.godialer.Phone;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.ui.InterceptCategoryActivityTest;
import com.jb.zerosms.GOSmsThreadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CloudDownloadUtilTest {

    @Test
    public void startUpFillsTheTagsAndTheCloudNumbersFromTheServer() throws Exception {
        Phone.startServer();
        Robolectric.buildService(GOSmsThreadService.class).create();
        // Polls until both results are present, since they are looked up separately and either may
        // land first.
        InterceptCategoryActivityTest.waitFor(() -> ContactsInterceptCache.instance().getTagEntryByMarkType(5) != null
                && CloudInterceptDbHelper.getInstance().getCloudNumInfo("9512345678") != null);
        assertEquals("Fraud", ContactsInterceptCache.instance().getTagEntryByMarkType(5).get_tag());
        PhoneNumEntry cloud = CloudInterceptDbHelper.getInstance().getCloudNumInfo("9512345678");
        // The cloud entry carries mark type 5, the same type whose tag reads Fraud above, with the
        // server's count of 130 marks.
        assertEquals(5, cloud.get_markType());
        assertEquals(130, cloud.get_markCount());
    }
}
