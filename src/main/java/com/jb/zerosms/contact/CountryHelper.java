package com.jb.zerosms.contact;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * The country the phone is in, as an upper-case ISO code.
 */
public class CountryHelper {

    /** From the network, else the SIM, else the locale. */
    public static String getCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = null;
        if (tm != null) {
            country = tm.getNetworkCountryIso();
            if (country == null || country.length() == 0) {
                country = tm.getSimCountryIso();
            }
        }
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return country.toUpperCase(Locale.US);
    }
}
