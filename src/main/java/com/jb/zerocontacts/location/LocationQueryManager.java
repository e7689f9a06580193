package com.jb.zerocontacts.location;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.jb.zerosms.util.CountryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Number-to-place service. The places come from libphonenumber's offline geocoder; numbers
 * without a country code are read as numbers of the phone's country. The geocoder's data is
 * loaded once in the background, then the listeners are told on the main thread.
 */
public class LocationQueryManager {
    private static LocationQueryManager instance;

    private final List<ReloadListener> listeners = new ArrayList<ReloadListener>();
    private final Map<String, LocationInfo> cache = new HashMap<String, LocationInfo>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean loaded;
    private boolean loading;

    private LocationQueryManager() {
    }

    public static synchronized LocationQueryManager getInstance() {
        if (instance == null) {
            instance = new LocationQueryManager();
        }
        return instance;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Adds a listener (null is ignored) and starts loading the place data if it isn't loaded.
     */
    public void addListener(ReloadListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
            if (loaded || loading) {
                return;
            }
            loading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the first look-up reads the geocoder's data for the phone's country
                find("+" + PhoneNumberUtil.getInstance().getCountryCodeForRegion(region()) + "1");
                loaded = true;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ReloadListener> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<ReloadListener>(listeners);
                        }
                        for (ReloadListener l : copy) {
                            l.onReload();
                        }
                    }
                });
            }
        }, "LocationLoad").start();
    }

    public void removeListener(ReloadListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * True for numbers that have no place: empty, hidden ("-1", "-2") or without digits.
     */
    public boolean isInvalidNumber(String number) {
        return number == null || number.startsWith("-") || !number.matches(".*\\d.*");
    }

    /**
     * Looks up the places of the call log's numbers in the background, so the list finds them
     * ready.
     */
    public void updateCallLogs(ArrayList<String> numbers, ArrayList<Long> times, ArrayList<String> types,
            Activity activity) {
        final ArrayList<String> copy = new ArrayList<String>(numbers);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String number : copy) {
                    queryLocation(number);
                }
            }
        }, "LocationUpdate").start();
    }

    /**
     * The place of the number, or null when it has none.
     */
    public LocationInfo queryLocation(String number) {
        if (isInvalidNumber(number)) {
            return null;
        }
        synchronized (cache) {
            if (cache.containsKey(number)) {
                return cache.get(number);
            }
        }
        LocationInfo info = find(number);
        synchronized (cache) {
            cache.put(number, info);
        }
        return info;
    }

    /**
     * Gives the place at once when it is known; else looks it up in the background, hands it to
     * the callback and returns null.
     */
    public LocationInfo queryLocation(final String number, final LocationCallback callback) {
        synchronized (cache) {
            if (cache.containsKey(number)) {
                return cache.get(number);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLocationResult(number, queryLocation(number));
            }
        }, "LocationQuery").start();
        return null;
    }

    private static String region() {
        String country = CountryProvider.getCountry();
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }

    private static LocationInfo find(String number) {
        try {
            PhoneNumber parsed = PhoneNumberUtil.getInstance().parse(number, region());
            String place = PhoneNumberOfflineGeocoder.getInstance()
                    .getDescriptionForNumber(parsed, Locale.getDefault());
            String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(parsed);
            String country = regionCode == null ? ""
                    : new Locale("", regionCode).getDisplayCountry(Locale.getDefault());
            if (TextUtils.isEmpty(place) && TextUtils.isEmpty(country)) {
                return null;
            }
            LocationInfo info = new LocationInfo();
            info.location = place;
            info.fallbackLocation = country;
            return info;
        } catch (NumberParseException e) {
            return null;
        }
    }
}
