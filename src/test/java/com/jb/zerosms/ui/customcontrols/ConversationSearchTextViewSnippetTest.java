/*
 * Checks that ConversationSearchTextViewSnippet, given an empty query, lays out in finite time and
 * keeps its whole text. Layout runs on a daemon thread that is joined for at most 20 seconds, so a
 * hang fails the assert instead of blocking the run, and the daemon flag lets the JVM exit even if
 * that thread never ends.
 */
package com.jb.zerosms.ui.customcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationSearchTextViewSnippetTest {

    @Test
    public void emptyQueryShowsTheWholeText() throws Exception {
        ConversationSearchTextViewSnippet snippet =
                new ConversationSearchTextViewSnippet(RuntimeEnvironment.getApplication());
        // The empty second argument is the search query this test is about.
        snippet.setText("See you at noon", "", 0);
        // Laid out on its own thread, so a layout that never ends fails the test.
        Thread layout = new Thread(() -> snippet.layout(0, 0, 300, 40));
        layout.setDaemon(true);
        layout.start();
        layout.join(20000);
        assertFalse(layout.isAlive());
        assertEquals("See you at noon", snippet.getText().toString());
    }
}
