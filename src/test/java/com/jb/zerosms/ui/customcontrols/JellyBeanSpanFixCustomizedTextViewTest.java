/*
 * Checks that setTextCustom swaps the URLSpans in the given text for the app's CustomUrlSpan,
 * keeping the URL and leaving exactly one link.
 */
package com.jb.zerosms.ui.customcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JellyBeanSpanFixCustomizedTextViewTest {

    @Test
    public void linksAreSwappedForTheAppsOwn() {
        JellyBeanSpanFixCustomizedTextView view =
                new JellyBeanSpanFixCustomizedTextView(RuntimeEnvironment.getApplication());
        SpannableString text = new SpannableString("Call 5550100 now");
        // The span covers characters 5 to 12, the digits "5550100", exclusive at both ends.
        text.setSpan(new URLSpan("tel:5550100"), 5, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setTextCustom(text);

        // getSpans matches by type, so subclasses such as CustomUrlSpan are returned along with
        // plain URLSpans.
        URLSpan[] links = ((Spanned) view.getText()).getSpans(0, view.getText().length(), URLSpan.class);
        assertEquals(1, links.length);
        // The one link left is the app's subclass, not the original URLSpan.
        assertTrue(links[0] instanceof CustomUrlSpan);
        assertEquals("tel:5550100", links[0].getURL());
    }
}
