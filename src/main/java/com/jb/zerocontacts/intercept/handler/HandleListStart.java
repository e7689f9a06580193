package com.jb.zerocontacts.intercept.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.intercept.ui.InterceptConfigManager;
import com.jb.zerocontacts.intercept.ui.InterceptService;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationQueryManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.data.InterceptSettings;
import com.jb.zerosms.util.ClipboardUtil;

import java.util.List;

/**
 * Decides whether a ringing call is blocked and, if so, ends it, logs it and tells the user.
 * With blocking switched on: a white-listed number (or prefix) rings through; a black-listed
 * number (or prefix) is blocked; then a contact rings through; a call without a number is blocked
 * while the anonymous rule is on; a stranger is blocked while only contacts may call; a number
 * whose own or cloud mark is a blocked tag is blocked.
 */
public class HandleListStart {

    /** The rule key of calls without a number (see InterceptCategoryActivity). */
    static final String ANONYMOUS = "anonymous_num";

    /** The last blocked call, so a repeated RINGING broadcast is not logged twice. */
    private static String lastNumber;
    private static long lastTime;

    private final Context mContext;
    private final String mNumber;

    /** number is null when the broadcast carried none, "" for a call without a number. */
    public HandleListStart(Context context, String number) {
        mContext = context;
        mNumber = number;
    }

    /** Returns true when the call was blocked. */
    public boolean handleIntercept() {
        if (mNumber == null || !ClipboardUtil.isSet(mContext, InterceptSettings.interceptKey)) {
            return false;
        }
        String number = PhoneNumberUtils.stripSeparators(mNumber);
        ContactsInterceptCache cache = ContactsInterceptCache.instance();
        String name = null;
        String note = null;
        boolean block;
        if (TextUtils.isEmpty(number)) {
            block = InterceptService.getInstance().isIntercepted(ANONYMOUS);
        } else if (find(cache.getAllWhitesNums(), number) != null) {
            return false;
        } else {
            PhoneNumEntry black = find(cache.getAllBlacksNums(), number);
            ContactDataItem contact = ContactManager.getInstance().getDataSource().findByNumber(number);
            if (black != null) {
                block = true;
                name = black.get_name();
                if (contact != null) {
                    name = contact.getName();
                }
            } else if (contact != null) {
                return false;
            } else {
                block = InterceptConfigManager.getInstance(mContext).getShowStranger();
            }
            TagEntry tag = blockedTag(number);
            if (tag != null) {
                note = tag.get_tag();
                block |= tag.get_isOn();
            }
        }
        if (!block) {
            return false;
        }
        endCall();
        synchronized (HandleListStart.class) {
            long now = System.currentTimeMillis();
            if (number.equals(lastNumber) && now - lastTime < 10000) {
                return true;
            }
            lastNumber = number;
            lastTime = now;
        }
        log(number, name, note);
        return true;
    }

    /** The entry of exactly this number (black/white number, tagged number), or a prefix it starts with. */
    private static PhoneNumEntry find(List entries, String number) {
        PhoneNumEntry prefix = null;
        for (Object o : entries) {
            PhoneNumEntry entry = (PhoneNumEntry) o;
            String stored = entry.get_phoneNumber();
            if ((entry.get_category() & 2) != 0) {
                if (number.equals(stored)) {
                    return entry;
                }
            } else if (!TextUtils.isEmpty(stored) && number.startsWith(stored)) {
                prefix = entry;
            }
        }
        return prefix;
    }

    /** The tag of the number's own mark, else of its cloud mark; null if none. */
    private static TagEntry blockedTag(String number) {
        PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(number);
        if (entry == null || entry.get_markType() <= 0) {
            CloudInterceptDbHelper cloud = CloudInterceptDbHelper.getInstance();
            entry = cloud != null ? cloud.getCloudNumInfo(number) : null;
        }
        if (entry == null || entry.get_markType() <= 0) {
            return null;
        }
        return ContactsInterceptCache.instance().getTagEntryByMarkType(entry.get_markType());
    }

    private void endCall() {
        if (Build.VERSION.SDK_INT >= 28) {
            TelecomManager telecom = (TelecomManager) mContext.getSystemService(Context.TELECOM_SERVICE);
            try {
                telecom.endCall();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void log(String number, String name, String note) {
        InterceptLogEntry entry = new InterceptLogEntry();
        entry.set_phoneNumber(number);
        entry.set_name(name);
        entry.set_cloudNote(note);
        LocationInfo place = TextUtils.isEmpty(number) ? null : LocationQueryManager.getInstance().queryLocation(number);
        if (place != null) {
            entry.set_phoneLocation(!TextUtils.isEmpty(place.location) ? place.location : place.fallbackLocation);
        }
        entry.set_date(System.currentTimeMillis());
        entry.set_isRead(1);
        InterceptDBOpenHelper.getInstance(mContext).insertInterceptLog(entry);
        mContext.sendBroadcast(new Intent(InterceptActivity.RECEIVER_ACTION).setPackage(mContext.getPackageName()));
        String who = !TextUtils.isEmpty(name) ? name
                : TextUtils.isEmpty(number) ? mContext.getString(R.string.intercept_anonymous_phone) : number;
        NotificationUtil.showInterceptNotification(mContext, mContext.getString(R.string.intercept_notify_title), who);
    }
}
