/*
 * Posts the intercept feature's two status-bar notifications, one for missed calls and one for
 * intercepted calls. Each kind has its own fixed id, so a new post replaces the previous one of
 * that kind. Both are built through the shared builder helper, which from API 26 first registers
 * the notification channel. Each then gets an immutable PendingIntent, auto-cancel on tap, and
 * default sound and vibration.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jb.godialer.R;
import com.jb.zerocontacts.main.MainActivity;

public class NotificationUtil {

    /**
     * Fixed ids: notifying again with the same id updates the shown notification rather than
     * adding another.
     */
    public static int NOTIFY_ID = 111111;

    public static int NOTIFY_INTERCEPT_ID = 111112;

    public static void showMissedPhoneNotification(Context context, String title,
                                                   String text) {
        // setClassName below replaces the MainActivity component set here, so a tap opens the
        // class named there; the extra and the CLEAR_TOP flag still apply.
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("from_notification", true);
        intent.setClassName(context, "com.jb.zerocontacts.viewCalls");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE fixes the intent's contents once posted and is required when targeting
        // API 31 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // The text is also passed as the ticker.
        Notification notification = builder(context, R.drawable.intercept_missed_call, text)
                .setContentTitle(title).setContentText(text).build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.flags = notification.flags
                | Notification.FLAG_AUTO_CANCEL;
        // Every post plays the default sound and vibrates (from API 26 the channel decides).
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_ID, notification);
    }

    public static void showInterceptNotification(Context context, String title,
                                                 String text) {
        // Tapping opens InterceptActivity; CLEAR_TOP closes any activities above an existing
        // instance instead of stacking a new one.
        Intent intent = new Intent(context, InterceptActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        Notification notification = builder(context, R.drawable.intercept_notify_interception, text)
                .setContentTitle(title).setContentText(text).build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.contentIntent = pendingIntent;
        notification.flags = notification.flags
                | Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE;

        ((NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(NOTIFY_INTERCEPT_ID, notification);
    }

    /**
     * Channel id shared by both notifications from API 26 on.
     */
    static final String CHANNEL_ID = "intercept";

    /** A builder with the icon, ticker and time; from API 26 on the app's call channel. */
    private static Notification.Builder builder(Context context, int icon, String ticker) {
        Notification.Builder builder;
        // Creating a channel with an id that already exists does not reset the user's settings for
        // it, so this runs on every post.
        if (Build.VERSION.SDK_INT >= 26) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.intercept_channel_name),
                            NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setWhen stamps the notification with the time it is built.
        return builder.setSmallIcon(icon).setTicker(ticker).setWhen(System.currentTimeMillis());
    }
}
