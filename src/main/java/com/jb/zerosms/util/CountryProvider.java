package com.jb.zerosms.util;

import java.util.Locale;

/**
 * The user's country, as an ISO 3166 code (e.g. "US").
 */
public class CountryProvider {

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
