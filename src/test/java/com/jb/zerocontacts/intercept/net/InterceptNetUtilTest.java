package com.jb.zerocontacts.intercept.net;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterceptNetUtilTest {

    @Test
    public void markUploadCarriesNumberTypeAndName() throws Exception {
        JSONObject json = InterceptNetUtil.assembleMarkPhoneTypeJson("5551234", 3, "Spam");
        assertEquals("5551234", json.getString("phoneNumber"));
        assertEquals(3, json.getInt("markType"));
        assertEquals("Spam", json.getString("markName"));
    }
}
