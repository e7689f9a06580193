package com.jb.zerocontacts.intercept.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jb.godialer.R;
import com.jb.zerocontacts.main.MainActivity;

/**
 * Each method posts under its own fixed ID, so a new notification replaces the previous one of the
 * same kind.
 */
public class NotificationUtil {

    /**
     * These IDs must stay distinct, or missed-call and intercept notifications would replace each
     * other.
     */
    public static int NOTIFY_ID = 111111;

    public static int NOTIFY_INTERCEPT_ID = 111112;

    public static void showMissedPhoneNotification(Context context, String title,
                                                   String text) {
        Notification notification = new Notification(R.drawable.intercept_missed_call,
                text, System.currentTimeMillis());

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_notification", true);
        // setClassName replaces the component set by the constructor, so the activity named by
        // this string is launched instead of MainActivity.
        intent.setClassName(context, "com.jb.zerocontacts.viewCalls");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                0);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.flags = notification.flags
                | Notification.FLAG_AUTO_CANCEL;
        // Every post plays the default sound and vibrates.
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;
        // The text argument is also the ticker passed to the constructor above.
        notification.setLatestEventInfo(context, title, text, pendingIntent);

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_ID, notification);
    }

    public static void showInterceptNotification(Context context, String title,
                                                 String text) {
        Notification notification = new Notification(
                R.drawable.intercept_notify_interception, text,
                System.currentTimeMillis());

        Intent intent = new Intent(context, InterceptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                0);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.flags = notification.flags
                | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;
        notification.setLatestEventInfo(context, title, text, pendingIntent);

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_INTERCEPT_ID, notification);
    }
}
