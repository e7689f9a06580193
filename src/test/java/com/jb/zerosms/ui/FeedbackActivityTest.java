/*
 * Tests FeedbackActivity through its views: the type picker dialog, the body text, pictures added
 * through a content picker, the submit button that builds a mail intent, the log flag set after a
 * diagnosis, and the back key that keeps a draft. open builds the activity through its full
 * lifecycle. chooseType opens the ListDialog from the type field and clicks one of its rows.
 * picture writes a small PNG to the cache directory for use as a picker result. The tests check
 * state only through views and the intents the activity starts.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.ListDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static FeedbackActivity open() {
        // setup runs create, start and resume, so the views are ready to click.
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    private static void chooseType(FeedbackActivity feedback, int position) {
        feedback.findViewById(R.id.feedback_type).performClick();
        // The dialog is found as the latest one shown, so the click on the type field must come
        // first.
        ListView list = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view; getView with no view to recycle builds one for the
        // position, and the position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static Uri picture(Activity activity) throws Exception {
        // Uses a fixed file name, so each call overwrites the previous picture.
        File file = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40 by 40 bitmap is enough to give the picker a real image file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void typedReportWithTypeAndPictureIsMailed() throws Exception {
        FeedbackActivity feedback = open();
        // Submit starts out disabled; it is enabled once a type is chosen and a body is typed.
        assertFalse(feedback.findViewById(R.id.submit).isEnabled());
        chooseType(feedback, 0);
        assertEquals("Calls", ((TextView) feedback.findViewById(R.id.feedback_type)).getText().toString());
        ((EditText) feedback.findViewById(R.id.body)).setText("The call button does nothing");
        assertTrue(feedback.findViewById(R.id.submit).isEnabled());

        feedback.findViewById(R.id.feedback_add_picture_ly).performClick();
        // The add-picture row starts a picker for a result; that same intent is handed back
        // through receiveResult as the picker's answer.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri shot = picture(feedback);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shot));

        feedback.findViewById(R.id.submit).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject joins the app name and version with the feedback category and the chosen
        // type, here row 0, "Calls".
        assertEquals("Dialer feedback (v1.0--versionCode:1) Feedback(Problems)/Calls",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("Details: The call button does nothing\n\nProduct="));
        // The picked picture is the first attachment in EXTRA_STREAM.
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(shot, files.get(0));
    }

    @Test
    public void aFourthPictureIsNotKeptSoDeletingTheThirdEmptiesItsCell() throws Exception {
        FeedbackActivity feedback = open();
        Uri shot = picture(feedback);
        // Adds the same picture four times; the test name says the fourth is not kept.
        for (int i = 0; i < 4; i++) {
            feedback.findViewById(R.id.feedback_add_picture_ly).performClick();
            Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shot));
        }
        View cell3 = feedback.findViewById(R.id.cell3);
        // Tapping the third cell deletes its picture, and because no fourth picture moves up into
        // it, the cell goes invisible.
        cell3.performClick();
        assertEquals(View.INVISIBLE, cell3.getVisibility());
    }

    @Test
    public void openedAtTheEndOfADiagnosisShowsTheLogAdded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class)
                .putExtra("end_diagosis", true);
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        assertEquals("Log added",
                ((TextView) feedback.findViewById(R.id.feedback_add_log_title)).getText().toString());
    }

    @Test
    public void backKeepsTheDraftForTheNextOpen() {
        FeedbackActivity feedback = open();
        chooseType(feedback, 2);
        ((EditText) feedback.findViewById(R.id.body)).setText("Blocked calls still ring");
        // The back key finishes the activity, and the draft must outlive it.
        feedback.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(feedback.isFinishing());

        // A new activity instance restores the body and the type chosen in the previous one.
        FeedbackActivity again = open();
        assertEquals("Blocked calls still ring",
                ((EditText) again.findViewById(R.id.body)).getText().toString());
        assertEquals("Call blocking",
                ((TextView) again.findViewById(R.id.feedback_type)).getText().toString());
        // The restored type and body are enough to enable submit again.
        assertTrue(again.findViewById(R.id.submit).isEnabled());
    }
}
