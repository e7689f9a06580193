/*
 * Formats phone numbers, extracts geographic area codes and creates formatting text watchers, all
 * keyed to a default country taken from CountryProvider or from the device locale. The static
 * block looks up the two-argument formatNumber and the country-taking watcher constructor by
 * reflection once, and stores null when either is absent. formatNumber and createWatcher check
 * those fields and fall back to the single-argument or no-argument forms. getAreaCode reaches the
 * platform's internal libphonenumber classes by reflection on every call. Every failure is
 * swallowed and yields the input number, an empty string or a default watcher.
 */
package com.jb.zerocontacts.dialer;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.widget.TextView;

import com.jb.zerosms.util.CountryProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Locale;

public class PhoneNumberHelper {
	private static Method formatNumberMethod;
	private static Constructor watcherConstructor;

	/**
	 * 升级API 后增加的方法，为了兼容低版本，在此反射
	 */
	static {
		try {
			formatNumberMethod = PhoneNumberUtils.class.getDeclaredMethod("formatNumber", String.class, String.class);
			formatNumberMethod.setAccessible(true);
		} catch (Throwable e) {
			formatNumberMethod = null;
		}

		try {
			watcherConstructor = PhoneNumberFormattingTextWatcher.class
					.getConstructor(String.class);
			watcherConstructor.setAccessible(true);
		} catch (Throwable e) {
			watcherConstructor = null;
		}

	}



	public static final void applyWatcher(Context context, TextView view) {
		// Returns before the watcher is attached; NumberWatcherTask adds it later in
		// onPostExecute.
		new NumberWatcherTask(view).execute(new Void[0]);
	}


	public static String formatNumber(String phoneNumber) {
		if (!TextUtils.isEmpty(phoneNumber)) {
			String result = null;
			try {
				if (formatNumberMethod != null) {
					// formatNumber is static, so invoke gets a null receiver; the country comes
					// from getDefaultCountry.
					result = (String) formatNumberMethod.invoke(null,
							phoneNumber, getDefaultCountry());
				} else {
					result = PhoneNumberUtils.formatNumber(phoneNumber);
				}
			} catch (Throwable e) {
			}
			// A null or empty result, including one left by an exception, falls back to the
			// unformatted input.
			return TextUtils.isEmpty(result) ? phoneNumber : result;
		}

		return phoneNumber;
	}

	public static String getAreaCode(String number) {
		// Service codes starting with # or * have no area code and return "".
		if (!TextUtils.isEmpty(number) &&
				!number.startsWith("#") &&
				!number.startsWith("*")) {
			// The reflected classes are only looked up on Ice Cream Sandwich and later; older
			// releases always get "".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				try {
					String countryCode = getDefaultCountry();
					Class<?> phoneNumberUtilClass = Class.forName("com.android.i18n.phonenumbers.PhoneNumberUtil");
					Method getInstance = phoneNumberUtilClass.getDeclaredMethod("getInstance");
					getInstance.setAccessible(true);
					Method parse = phoneNumberUtilClass.getDeclaredMethod(
							"parseAndKeepRawInput", String.class, String.class);
					parse.setAccessible(true);
					Class<?> phoneNumberClass = Class
							.forName("com.android.i18n.phonenumbers.Phonenumber$PhoneNumber");
					Method getNationalSignificantNumber = phoneNumberUtilClass.getDeclaredMethod(
									"getNationalSignificantNumber", phoneNumberClass);
					getNationalSignificantNumber.setAccessible(true);
					Method getLengthOfGeographicalAreaCode = phoneNumberUtilClass
							.getDeclaredMethod("getLengthOfGeographicalAreaCode",
									phoneNumberClass);
					getLengthOfGeographicalAreaCode.setAccessible(true);
					Object phoneUtil = getInstance.invoke(null);
					Object phoneNumber = parse.invoke(phoneUtil, number, countryCode);
					String result = (String) getNationalSignificantNumber.invoke(phoneUtil, phoneNumber);
					int locationLength = (Integer) getLengthOfGeographicalAreaCode.invoke(phoneUtil, phoneNumber);
					// Takes the leading digits of the national significant number. For example, a
					// 10-digit national number with an area-code length of 3 gives its first 3
					// digits, while a length of 0 gives "".
					return locationLength > 0? result.substring(0, locationLength) : "";
				} catch (Throwable e) { }
			}
		}
		return "";
	}

	static PhoneNumberFormattingTextWatcher createWatcher() {
		PhoneNumberFormattingTextWatcher watcher = null;
		// Any failure in the reflective constructor leaves watcher null, so the no-argument
		// constructor below is used.
		if (watcherConstructor != null) {
			try {
				watcher = (PhoneNumberFormattingTextWatcher) watcherConstructor
						.newInstance(getDefaultCountry());
			} catch (Throwable e) {
			}
		}

		if (watcher == null) {
			watcher = new PhoneNumberFormattingTextWatcher();
		}

		return watcher;
	}

	private static String getDefaultCountry() {
		String country = CountryProvider.getCountry();
		// Falls back to the locale's country, which may itself be empty; a country from
		// CountryProvider is upper-cased before use.
		if (TextUtils.isEmpty(country)){
			country = Locale.getDefault().getCountry();
		} else {
			country = country.toUpperCase();
		}
		return country;
	}
}
