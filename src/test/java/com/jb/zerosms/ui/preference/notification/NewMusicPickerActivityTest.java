package com.jb.zerosms.ui.preference.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.widget.ListView;

import com.jb.godialer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewMusicPickerActivityTest {

    /** The phone's media store for this test: two system sounds and one local song. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA});
            if (uri.getPathSegments().get(0).equals("internal")) {
                c.addRow(new Object[] {7, "Bell", "/system/media/bell.ogg"});
                c.addRow(new Object[] {8, "Chime", "/system/media/chime.ogg"});
            } else {
                c.addRow(new Object[] {21, "My song", "/sdcard/Music/song.mp3"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static ActivityController<NewMusicPickerActivity> open() {
        Robolectric.buildContentProvider(Media.class).create("media");
        Intent intent = new Intent().putExtra("key_name", "pref_key_receive_call_ringtone");
        return Robolectric.buildActivity(NewMusicPickerActivity.class, intent).setup();
    }

    @Test
    public void pickedSystemSoundIsSavedAndReturned() {
        NewMusicPickerActivity picker = open().get();
        ListView list = (ListView) picker.findViewById(R.id.sys_ringtone_listview);
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the Default/Silent header; 2 is "Chime".
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, list.getAdapter().getItemId(2));
        picker.findViewById(R.id.music_picker_ok).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals("content://media/internal/audio/media/8",
                prefs.getString("pref_key_receive_call_ringtone", null));
        assertEquals("Chime", prefs.getString("key_contact_ringtone_save_name", null));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Uri.parse("content://media/internal/audio/media/8"), shadowOf(picker)
                .getResultIntent().getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void silentIsSavedAsEmptyAndReturnedAsNoUri() {
        NewMusicPickerActivity picker = open().get();
        picker.findViewById(R.id.slient_item).performClick();
        picker.findViewById(R.id.music_picker_ok).performClick();
        ShadowLooper.idleMainLooper();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(picker);
        assertEquals("", prefs.getString("pref_key_receive_call_ringtone", null));
        assertEquals("Silent", prefs.getString("key_contact_ringtone_save_name", null));
        assertNull(shadowOf(picker).getResultIntent()
                .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI));
    }
}
