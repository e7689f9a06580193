/*
 * Builds a JSON object describing the device and app, and checks whether any network is usable.
 * generateClientInfo gathers display density, device identifiers, app version and channel, country
 * and language into one object. enable asks the ConnectivityManager for the active network. The
 * two success and fail constants are Message.what codes for a request's reply.
 */
package com.jb.zerocontacts.intercept.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.gau.go.gostaticsdk.GoIdProvider;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.modules.device.DeviceInfo;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;
import com.jb.zerosms.util.CountryProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class InterceptHttpUtil {
	/** Message.what of a request's reply: the body came back. */
	public static final int NETREQUEST_SUCCESS = 1;
	/** Message.what of a request's reply: the request failed. */
	public static final int NETREQUEST_FAIL = 2;

	public static JSONObject generateClientInfo(Context context) {
		JSONObject jsonObject = new JSONObject();
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		// Joins the horizontal and vertical densities as floats, for example "403.411*403.041".
		String dpi = dm.xdpi + "*" + dm.ydpi;

		// If any put throws, the keys after it are skipped and the partly filled object is still
		// returned.
		try {
			jsonObject.put("pversion", 3);
			jsonObject.put("aid", DeviceInfo.getAndroidId());
			jsonObject.put("imei", DeviceInfo.getImei(context));
			jsonObject.put("goid", GoIdProvider.getGoId(context));
			// uid carries the same GoId value as goid.
			jsonObject.put("uid", GoIdProvider.getGoId(context));
			jsonObject.put("cid", 1);
			jsonObject.put("cversion", AppInfo.getVersionCode());
			jsonObject.put("cversionname", AppInfo.getVersionName());
			jsonObject.put("channel", AppInfo.getChannel());
			jsonObject.put("local", CountryProvider.getCountry());
			jsonObject.put("lang", LanguageSettings.get(
					MmsApp.getApplication()).getLanguage());
			jsonObject.put("imsi", DeviceInfo.getImsi(context));
			jsonObject.put("dpi", dpi);
			jsonObject.put("sdk", Build.VERSION.SDK_INT);
			jsonObject.put("sys", android.os.Build.VERSION.RELEASE);
			jsonObject.put("model", android.os.Build.MODEL);
			// Stamped in milliseconds when the object is built, so each call gives a fresh value.
			jsonObject.put("requesttime", System.currentTimeMillis());
			// This key and the three after it are constants, the same on every call.
			jsonObject.put("official", 0);
			jsonObject.put("hasmarket", 1);
			jsonObject.put("net", "wifi");
			jsonObject.put("sbuy", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Returns true only when an active network exists and reports itself available; with no active
	 * network the result is false.
	 */
	public static boolean enable(Context context) {
		boolean enable = false;
		ConnectivityManager connManag = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManag.getActiveNetworkInfo();
		if (networkInfo != null) {
			enable = networkInfo.isAvailable();
		}
		return enable;
	}
}
