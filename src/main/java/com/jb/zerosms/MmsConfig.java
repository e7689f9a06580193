/*
 * Holds static configuration: fixed level and size values, the rate-dialog flag loaded from
 * PrefUtil preferences, and accessors for the language download tip, the stored system language
 * and arbitrary boolean keys in the default preferences. init marks the class as initialized and
 * sets PreferenceDefaults.defaultMode. The language methods replace a null context with the
 * application context.
 */
package com.jb.zerosms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.preference.PreferenceDefaults;
import com.jb.zerosms.util.Loger;

public class MmsConfig {
    private static boolean initialized = false;

	/**
	 * Built once when the class loads and ends in a slash; getUserType checks whether this
	 * directory exists.
	 */
	public static final String GODIALER_DIR = Environment.getExternalStorageDirectory().toString() + "/GODIALER/";

    /**
     * No code here changes these two values; getLevel and getSize return them as they are.
     */
    private static int defaultLevel = 2;
    private static int defaultSize = 48;
    
    /**
     * False until loadRateDialogFlag runs, which GOSmsThreadService.initServices calls; a missing
     * preference also gives false.
     */
    public static boolean needRateDialog = false;

    public static void init(Context context) {
        if (Loger.isD()) {
            Loger.v("MmsConfig", "MmsConfig.init()");
        }

        initDefaults();
        initialized = true;
    }
    
    private static void initDefaults() {
        PreferenceDefaults.defaultMode = 1;
    }
    
    public static boolean isInitialized() {
        return initialized;
    }
    
    public static int getLevel() {
        return defaultLevel;
    }
    
    public static int getSize() {
        return defaultSize;
    }
    
    public static void loadRateDialogFlag() {
        Context context = MmsApp.getApplication();
        SharedPreferences settings = PrefUtil.getPrefs(context);
        needRateDialog = settings.getBoolean("pref_key_need_rate_dialog", false);
    }
    
    public static boolean isLanguageDownloadTipEnabled(Context context) {
        if (context == null) {
        	context = MmsApp.getApplication().getApplicationContext();
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean ret = true;
        if (sp != null) {
            // Defaults to true, so the tip stays on until setLanguageDownloadTip stores false.
            ret = sp.getBoolean("language_download_tip", true);
        }
        return ret;
    }
    
    public static void setLanguageDownloadTip(Context context, boolean status) {
        if (context == null) {
        	context = MmsApp.getApplication().getApplicationContext();
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            sp.edit().putBoolean("language_download_tip", status).commit();
        }
    }

    public static String getSysDefaultLanguage(Context context) {
        if (context == null) {
        	context = MmsApp.getApplication().getApplicationContext();
        }
        String ret = null;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        if (sp != null) {
            // Null when the key was never stored.
            ret = sp.getString("language_sys_default", null);
        }
        return ret;
    }
	/**
	 * 获取系统配置信息
	 */
	public static boolean getBooleanPref(Context context, String key) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (key == null) {
			return false;
		}

		// A null key gives false, but a key that was never stored gives true.
		return preferences.getBoolean(key, true);
	}

	/**
	 * 设置系统配置信息
	 */
	public static boolean setBooleanPref(Context context, String key, boolean value) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (key == null) {
			return false;
		}
		// Returns the commit result, which is false when the write fails.
		return preferences.edit().putBoolean(key, value).commit();
	}
}
