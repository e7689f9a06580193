package com.jb.zerocontacts.intercept.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;

/**
 * Starts the call-time screens: the caller float window (PhoneFloatService) and the mark popup
 * (InterceptMarkTagActivity).
 */
public class PhoneManager {

    static final String FLOAT_SERVICE = "com.jb.zerocontacts.interfaces.ui.PhoneFloatService";
    static final String MARK_ACTIVITY = "com.jb.zerocontacts.intercept.ui.InterceptMarkTagActivity";

    private static final PhoneManager INSTANCE = new PhoneManager();

    private PhoneManager() {
    }

    public static PhoneManager getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the float window for the number, with its own mark or else the cloud's mark and how
     * many marked it.
     */
    public void startFloatView(Context context, String number) {
        int markType = 0;
        int markCount = 0;
        PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(number);
        if (entry != null && entry.get_markType() > 0) {
            markType = entry.get_markType();
        } else {
            CloudInterceptDbHelper cloud = CloudInterceptDbHelper.getInstance();
            PhoneNumEntry cloudEntry = cloud != null ? cloud.getCloudNumInfo(number) : null;
            if (cloudEntry != null) {
                markType = cloudEntry.get_markType();
                markCount = cloudEntry.get_markCount();
            }
        }
        Intent intent = new Intent().setClassName(context, FLOAT_SERVICE);
        intent.putExtra("number", number);
        intent.putExtra("mark_type", markType);
        intent.putExtra("mark_count", markCount);
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void stopFloatView(Context context) {
        context.stopService(new Intent().setClassName(context, FLOAT_SERVICE));
    }

    public static void showMarkDialog(Context context, String number) {
        showMarkDialog(context, number, 0);
    }

    /** Opens the mark popup for the number; from 1 offers to save it as a contact. */
    public static void showMarkDialog(Context context, String number, int from) {
        Intent intent = new Intent().setClassName(context, MARK_ACTIVITY);
        intent.putExtra("number", number);
        intent.putExtra("mark_tag_from", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
