package com.jb.zerocontacts.dialer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;

import java.util.List;

/**
 * Call, SMS, share and contact intents used by the dialer, the contacts screens and call blocking.
 * Each intent is built in one place.
 */
public class ContactActions {
    private static ContactActions instance;

    private ContactActions() {
    }

    public static synchronized ContactActions getInstance() {
        if (instance == null) {
            instance = new ContactActions();
        }
        return instance;
    }

    /**
     * Calls the number at once (ACTION_CALL "tel:").
     */
    public void call(Activity activity, String number) {
        callWithSim(activity, number, -1);
    }

    /**
     * Calls the number at once; a subId of 0 or more asks for the SIM whose phone account has that
     * id, -1 leaves the choice to the phone.
     */
    public void callWithSim(Activity activity, String number, int subId) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        if (subId >= 0 && Build.VERSION.SDK_INT >= 23) {
            try {
                TelecomManager telecom = (TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE);
                for (PhoneAccountHandle account : telecom.getCallCapablePhoneAccounts()) {
                    if (String.valueOf(subId).equals(account.getId())) {
                        intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, account);
                    }
                }
            } catch (SecurityException e) {
                // without READ_PHONE_STATE the phone asks which SIM to use
            }
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the SMS editor (ACTION_SENDTO "smsto:") for the recipients, with the body when it is
     * not null. A null recipient opens an editor without one.
     */
    public void sendMessage(Activity activity, String to, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (to == null ? "" : to)));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens the SMS editor for several numbers, e.g. "smsto:123;456".
     */
    public void sendMessages(Activity activity, List<?> numbers) {
        StringBuilder sb = new StringBuilder();
        for (Object number : numbers) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(number);
        }
        sendMessage(activity, sb.toString(), null);
    }

    /**
     * Shares the text (ACTION_SEND, text/plain), with the subject when it is not null.
     */
    public void shareText(Activity activity, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }

    /**
     * New contact editor (ACTION_INSERT), with the number filled in when it is not null.
     */
    public static Intent createNewContactIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        if (number != null) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        }
        return intent;
    }

    /**
     * Adds the number to a new or an existing contact (ACTION_INSERT_OR_EDIT).
     */
    public static Intent createAddToContactIntent(String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        return intent;
    }

    /**
     * Dial pad with the number typed in, not yet called (ACTION_DIAL "tel:").
     */
    public static Intent createDialIntent(String number) {
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
    }

    /**
     * Opens the new contact editor without a number.
     */
    public static void addContact(Activity activity) {
        activity.startActivity(createNewContactIntent(null));
    }

    /**
     * Tells the call log's observers (the recent-calls loader) that the log has changed.
     */
    public static void refreshCallLog(Context context) {
        context.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
    }

    /**
     * Marks the activity's dialer intent as handled, so a recreated activity does not type its
     * number again. The data goes once the work already queued has run: on a cold start the
     * recent-calls fragment keeps this very intent and types its number when its view exists.
     */
    public static void handleActivity(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            final Intent intent = activity.getIntent();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    intent.setData(null);
                }
            });
        }
    }
}
