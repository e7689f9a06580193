/*
 * Recognises special dialpad strings after separators are stripped. The code *#06# opens a
 * non-cancelable dialog showing the device id, titled IMEI or MEID by GSM or CDMA phone type.
 * Strings of the form *#*#code#*#* are broadcast as a SECRET_CODE intent. handleInput tries the
 * device code first and reports whether either path consumed the input.
 */
package com.jb.zerocontacts.dialer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.view.WindowManager;
import android.widget.EditText;

import com.jb.godialer.R;

public class SecretCodeHandler {

    /**
     * Shortcut for input typed outside a call screen.
     */
    public static boolean handleInput(Context context, String input, EditText editText) {
        return handleInput(context, input, false, editText);
    }

    /**
     * @param inCallScreen 是否是在通话中
     */
    static boolean handleInput(Context context, String input, boolean inCallScreen, EditText editText) {
        // Separators are removed first, so "*#06#" typed with spaces or dashes still matches.
        String strippedInput = PhoneNumberUtils.stripSeparators(input);
        return handleDeviceCode(context, strippedInput, inCallScreen)
                || handleSecretCode(context, strippedInput);
    }

    static boolean handleSecretCode(Context context, String input) {
        boolean isDone = false;
        int len = input.length();
        if (len > 8 && input.startsWith("*#*#")
                && input.endsWith("#*#*")) {
            Intent intent = new Intent("android.provider.Telephony.SECRET_CODE",
                    Uri.parse("android_secret_code://" + input.substring(4, len - 4)));
            context.sendBroadcast(intent);
            isDone = true;
        }
        return isDone;
    }

    static boolean handleDeviceCode(Context context, String input, boolean inCallScreen) {
        boolean isDone = false;
        if (input.equals("*#06#")) {
            final int type = ((TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType();
            // Phone types other than GSM and CDMA leave the code unhandled, so handleInput goes on
            // to the secret-code check.
            switch (type) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    showImei(context, inCallScreen);
                    isDone = true;
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    showMeid(context, inCallScreen);
                    isDone = true;
                    break;
                default:
                    break;
            }
        }
        return isDone;
    }

    static void showImei(Context context, boolean inCallScreen) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.imei)
                .setMessage(((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId())
                .setPositiveButton(android.R.string.ok, null).setCancelable(false)
                .show();
    }

    static void showMeid(Context context, boolean inCallScreen) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.meid)
                .setMessage(((TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId())
                .setPositiveButton(android.R.string.ok, null).setCancelable(false)
                .show();
        // The MEID dialog's window is switched to TYPE_PHONE after it is shown; the IMEI dialog
        // keeps the default type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
    }
}
