/*
 * Foreground service that shows a full-width floating overlay at the bottom of the screen for a
 * number's mark, with the mark tag, mark count and the number's location. onCreate starts the
 * service in the foreground with a minimal notification and adds the inflated overlay to the
 * window manager. Each start intent re-adds the overlay and reads its extras. The overlay becomes
 * visible only when the mark type maps to a tag entry with a nonzero type. Package-visible drag
 * fields feed updateLayoutPosition, and onDestroy removes the overlay.
 */
package com.jb.zerocontacts.interfaces.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import com.jb.godialer.R;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationQueryManager;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

public class PhoneFloatService extends Service {

    /**
     * Pointer and grab-offset coordinates, package-visible so helpers can set them;
     * updateLayoutPosition puts the window at raw minus offset.
     */
    float offsetY;
    float rawX;
    float offsetX;
    float rawY;

    RelativeLayout floatView;
    TextView locationText;

    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private TextView numberText;
    private String number;
    private int markType;
    private int markCount;
    private TextView noteText;
    private ImageView cancelButton;

    /**
     * Receives LocationUpdateTask posts from FloatLocationCallback, which reaches locationText
     * through this service.
     */
    Handler handler = new FloatHandler(this);

    /**
     * Default display height in pixels, captured once in initWindow.
     */
    int screenHeight;

    public static Notification getForegroundNotification(Context context) {
        Notification notification;
        // At API 17 or lower an empty Notification is returned; above it, a titled notification
        // whose tap opens MainActivity.
        if (Build.VERSION.SDK_INT > 17) {
            String title = context.getResources().getString(R.string.foreground_notification_title);
            String description = context.getResources().getString(R.string.foreground_notification_description);

            final long when = System.currentTimeMillis();
            PendingIntent intent = null;
            Intent notificationIntent = context.getPackageManager().getLaunchIntentForPackage(
                    context.getPackageName());
            // With no launcher intent the PendingIntent stays null and tapping does nothing.
            if (notificationIntent != null) {
                notificationIntent.setClassName("com.jb.godialer", "com.jb.zerocontacts.main.MainActivity");
                notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with request code 0 take
                // this intent's extras.
                intent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
           // From API 26 a notification needs a channel.
           Notification.Builder builder = (Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(context, foregroundChannel(context))
                    : new Notification.Builder(context)).setContentIntent(intent)
                    .setSmallIcon(R.drawable.state_notify_msg).setWhen(when).setAutoCancel(false);
            builder.setContentTitle(title);
            builder.setContentText(description);
            notification = builder.build();
            try {
                // Any failure here is swallowed and the notification is returned unchanged.
                Field field = notification.getClass().getField("priority");
                field.setInt(notification, Notification.PRIORITY_MIN);
            } catch (Throwable e) {
            }
        } else {
            notification = new Notification();
        }
        return notification;
    }

    /** The quiet channel of the service's notification; returns its id. */
    private static String foregroundChannel(Context context) {
        // IMPORTANCE_MIN keeps the channel quiet; creating a channel whose id already exists does
        // not change its importance.
        NotificationChannel channel = new NotificationChannel("caller_id",
                context.getString(R.string.foreground_notification_title), NotificationManager.IMPORTANCE_MIN);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        return channel.getId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onCreate");
        }
        // startForeground needs a non-zero id; 291 is used.
        startForeground(291, getForegroundNotification(this));
        // onCreate runs before any onStartCommand, so the views exist by the time intents are
        // handled.
        initViews();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent skips all view work.
        if (intent != null) {
            if (windowManager != null && floatView != null) {
                // Removing and adding again puts the overlay above windows added since.
                // removeViewImmediate detaches at once, so addView does not meet a view that is
                // still attached.
                windowManager.removeViewImmediate(floatView);
                windowManager.addView(floatView, layoutParams);
            }
            updateFromIntent(intent);
        }
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onStartCommand");
        }
        // If the process is killed, the service is not recreated until started again.
        return START_NOT_STICKY;
    }

    private void updateFromIntent(Intent intent) {
        // Missing int extras default to 0.
        number = intent.getStringExtra("number");
        markCount = intent.getIntExtra("mark_count", 0);
        markType = intent.getIntExtra("mark_type", 0);

        // Both branches hide the overlay; only the number text differs, and the overlay stays
        // hidden unless the mark check below passes.
        if (!TextUtils.isEmpty(number)) {
            numberText.setText(number);
            floatView.setVisibility(View.GONE);
        } else {
            floatView.setVisibility(View.GONE);
        }
        TagEntry tagEntry =  ContactsInterceptCache.instance().getTagEntryByMarkType(markType);
        // A null entry or one with mark type 0 returns early: no note, no location lookup.
        if (tagEntry == null || tagEntry.get_markType() == 0) {
            return;
        }
        String tag = tagEntry.get_tag();
        if (Loger.isD()) {
            Loger.e("PhoneFloatService===>", "type=>" + markType);
            Loger.e("PhoneFloatService===>", "tag=>" + tag);
        }
        String note = MmsApp.getApplication().getString(R.string.intercept_pop_note);
        // The count goes in as a string; with tag "Spam" and count 12, both fill the two
        // placeholders of the note resource.
        String noteMessage = String.format(note, tag, String.valueOf(markCount));

        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "handle set visible");
        }
        floatView.setVisibility(View.VISIBLE);
        // Runs after the overlay is shown, so an immediate result is visible at once.
        queryLocation();
        noteText.setText(noteMessage);
    }

    private void queryLocation() {
        // A non-null return is shown right away; a later answer arrives through the callback and
        // is posted to the handler.
        LocationInfo  result = LocationQueryManager.getInstance().queryLocation(number, new FloatLocationCallback(this));
        if (result != null) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setText(result.location);
        }
    }

    /**
     * Updates the layout position.
     */
    final void updateLayoutPosition() {
        // E.g. rawX 300 and offsetX 40 give x 260; casts truncate, and y counts up from the bottom
        // edge because of the BOTTOM gravity.
        layoutParams.x = (int) (rawX - offsetX);
        layoutParams.y = (int) (rawY - offsetY);
        windowManager.updateViewLayout(floatView, layoutParams);
    }

    /**
     * Gets the display width.
     */
    public int getDisplayWidth() {
        // Uses the current resources, so the value follows orientation changes.
        return getResources().getDisplayMetrics().widthPixels;
    }

    private void initViews() {
        // Must run first: it creates floatView, which the lookups below depend on.
        initWindow();
        numberText = (TextView) floatView.findViewById(R.id.float_id);
        // number is still unset here, so the label starts empty.
        numberText.setText(number);
        noteText = (TextView) floatView.findViewById(R.id.float_note);
        cancelButton = (ImageView) floatView.findViewById(R.id.Intercept_cancel);
        locationText = (TextView) floatView.findViewById(R.id.float_loc);

        cancelButton.setOnClickListener(new CancelClickListener(this));
        floatView.setOnTouchListener(new TouchListener(this));
    }

    private void initWindow() {
        layoutParams = new LayoutParams();
        windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        //获取屏幕高度
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Overlays need the SYSTEM_ALERT_WINDOW permission; from API 26 only the overlay type is
        // allowed.
        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? LayoutParams.TYPE_APPLICATION_OVERLAY
                : LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys go to the window beneath; not touch-modal, so touches outside the
        // overlay pass through.
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With x and y at 0, this gravity places the overlay flush against the bottom-left corner.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;

        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将xml布局渲染出来并添加进窗口中
        floatView = (RelativeLayout) LayoutInflater.from(getApplication()).inflate(R.layout.phone_float_layout, null);
        windowManager.addView(floatView, layoutParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Loger.isD()) {
            Loger.e("PhoneFloatService=====>", "onDestroy");
        }
        // The null check guards the case where initWindow did not finish.
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
        // true also removes the notification.
        stopForeground(true);
    }
}
