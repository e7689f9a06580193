/*
 * Tests NewMusicPickerActivity, which offers a system ringtone page and a local audio page in a
 * ViewPager and saves the chosen sound when OK is pressed. setUp fills the media table with three
 * internal sounds and two external ones and gives Chime a known length so the shadow player can
 * play it. It also records every player created, with EMULATE so that calls made in a wrong state
 * fail. Each test opens the activity with the preference key to write, then checks the page rows,
 * the stored URI and display name, the selected tab and the result intent.
 */
package com.jb.zerosms.ui.preference.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jb.godialer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewMusicPickerActivityTest {

    /**
     * Shadows of every MediaPlayer created, in creation order; the last one is the newest preview.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private Uri chime;
    private Uri beta;
    private Activity activity;

    @Before
    public void setUp() {
        MediaProvider.install();
        // Chime is flagged as a notification and Bell as a ringtone, while Hum has neither flag;
        // the system page lists Bell and Chime but not Hum.
        chime = MediaProvider.addAudio("internal", "Chime", false, true);
        MediaProvider.addAudio("internal", "Hum", false, false);
        MediaProvider.addAudio("internal", "Bell", true, false);
        // Beta is inserted before Alpha, yet the local page lists Alpha first, so the page does
        // not follow insertion order.
        beta = MediaProvider.addAudio("external", "Beta", false, false);
        MediaProvider.addAudio("external", "Alpha", false, false);
        // MediaInfo(1000, 0) gives Chime a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), chime),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Runs for each player created during a test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // Calls in a wrong state fail as on a phone.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(shadow);
        });
    }

    private void open(String key) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMusicPickerActivity.class)
                .putExtra(NewMusicPickerBaseView.KEY_INTENT_NAME, key);
        activity = Robolectric.buildActivity(NewMusicPickerActivity.class, intent).setup().visible().get();
        // Idling the looper lets the pages load their rows before the test reads them.
        ShadowLooper.idleMainLooper();
    }

    /** The list of the page of this class in the pager. */
    private ListView page(Class<?> type) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.container_view);
        // Only pages currently attached to the pager as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (type.isInstance(pager.getChildAt(i))) {
                return (ListView) pager.getChildAt(i).findViewById(R.id.sys_ringtone_listview);
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static String text(View row) {
        // The mid text view holds the row's title.
        return ((TextView) row.findViewById(R.id.mid)).getText().toString();
    }

    private static boolean checked(View row) {
        return ((RadioButton) row.findViewById(R.id.check)).isChecked();
    }

    private void ok() {
        activity.findViewById(R.id.music_picker_ok).performClick();
        ShadowLooper.idleMainLooper();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void systemRingtoneIsPreviewedAndSaved() {
        open("pref_key_receive_call_ringtone");
        ListView list = page(MusicPickerSysRingtoneView.class);
        // The list's parent is the page view, which holds the default and silent rows outside the
        // list.
        MusicPickerSysRingtoneView sys = (MusicPickerSysRingtoneView) list.getParent();
        assertEquals("Default", text(sys.defaultItem));
        assertEquals("Silent", text(sys.silentItem));
        assertEquals(3, list.getCount());
        // Bell and Chime sit at positions 1 and 2 of the system list.
        assertEquals("Bell", text(list.getChildAt(1)));
        assertEquals("Chime", text(list.getChildAt(2)));

        // Clicking Chime checks its radio button and starts a preview of it.
        shadowOf(list).performItemClick(2);
        assertTrue(checked(list.getChildAt(2)));
        // The newest player is the preview started by the click.
        ShadowMediaPlayer preview = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(activity, chime), preview.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, preview.getState());

        ok();
        // The URI is stored as a string; for this call ringtone key the display name goes under
        // KEY_CONTACT_RINGTONE_SAVE_NAME, so the name key depends on the preference key.
        assertEquals(chime.toString(), prefs().getString("pref_key_receive_call_ringtone", null));
        assertEquals("Chime", prefs().getString(NewMusicPickerBaseView.KEY_CONTACT_RINGTONE_SAVE_NAME, null));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(chime, shadowOf(activity).getResultIntent()
                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
    }

    @Test
    public void localAudioIsSavedWithItsTab() {
        open("pref_key_receive_msg_ringtone");
        // This layout switches the pager to the local audio tab.
        activity.findViewById(R.id.relativelayout1).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = page(MusicPickerLocalRingtoneView.class);
        assertEquals("Alpha", text(list.getChildAt(0)));
        assertEquals("Beta", text(list.getChildAt(1)));

        shadowOf(list).performItemClick(1);
        ok();
        assertEquals(beta.toString(), prefs().getString("pref_key_receive_msg_ringtone", null));
        assertEquals("Beta", prefs().getString(NewMusicPickerBaseView.KEY_PREF_RINGTONE_SAVE_NAME, null));
        // The tab that was open is stored along with the sound.
        assertEquals(NewMusicPickerActivity.TAB_LOCAL_RINGTONE,
                prefs().getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB, -1));
        assertEquals(beta, shadowOf(activity).getResultIntent()
                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
    }

    @Test
    public void localPageInflatedFromALayoutHoldsOneList() {
        open("pref_key_receive_msg_ringtone");
        // As a layout inflater builds it: the attribute constructor, then onFinishInflate.
        MusicPickerLocalRingtoneView local = new MusicPickerLocalRingtoneView(activity,
                Robolectric.buildAttributeSet().build());
        // onFinishInflate is protected, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(local, "onFinishInflate");
        // After onFinishInflate the page holds exactly one child, its list.
        assertEquals(1, local.getChildCount());
    }

    @Test
    public void silentSavesAnEmptyRingtone() {
        open("pref_key_private_box_ringtone");
        MusicPickerSysRingtoneView sys = (MusicPickerSysRingtoneView) page(MusicPickerSysRingtoneView.class).getParent();
        // With nothing saved for this key, the default row starts out checked.
        assertTrue(checked(sys.defaultItem));

        sys.silentItem.performClick();
        assertTrue(checked(sys.silentItem));
        // Checking silent unchecks default; only one of the two can be checked.
        assertFalse(checked(sys.defaultItem));
        ok();
        // Silent is stored as an empty string, and the result intent carries no picked URI.
        assertEquals("", prefs().getString("pref_key_private_box_ringtone", null));
        assertEquals("Silent", prefs().getString(NewMusicPickerBaseView.PRIVATE_KEY_PREF_RINGTONE_SAVE_NAME, null));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
    }
}
