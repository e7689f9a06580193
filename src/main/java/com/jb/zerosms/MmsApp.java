/*
 * Keeps the app-wide state and drives startup. onCreate stores the static instance first, so the
 * static getters work for everything initialized after it. In every process it then sets up
 * statistics, crash reporting and the AsyncTask default executor, and then branches on the process
 * name. The crash-report process only cleans up and applies the language. Other processes run the
 * full chain of language, first-run time, theme, contact sync, config, data, contacts and version
 * check, and end by starting GOSmsThreadService with MMS_THREAD_START_ACTION. First-run time and
 * the last seen version code persist in preferences across launches.
 */
package com.jb.zerosms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import com.gau.go.gostaticsdk.StatisticsClient;
import com.jb.report.CrashReporter;
import com.jb.zerocontacts.main.ContactSyncManager;
import com.jb.zerosms.abtest.ABTest;
import com.jb.zerosms.analytic.Analytics;
import com.jb.zerosms.background.pro.BackgroundWorker;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.data.DataManager;
import com.jb.zerosms.data.ContactInfo;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.language.LanguageHelper;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;
import com.jb.zerosms.modules.lang.resource.ResourceLoader;
import com.jb.zerosms.modules.lang.resource.ResourcesWrapper;
import com.jb.zerosms.preference.AppPreferences;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.FileUtil;
import com.jb.zerosms.util.AppInitializer;
import com.jb.zerosms.util.ProcessUtil;
import com.jb.zerosms.util.ResourceManager;
import com.jiubang.commerce.utils.SystemUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Contains all of the global state of the Mms app.
 */
public class MmsApp extends Application {
    /**
     * Null until onCreate runs; the three static getters return this same object under the class
     * lock.
     */
    private static MmsApp instance = null;

    public static final String MESSAGING_PACKAGE_NAME = "com.jb.godialer";
	public static final String LOG_TAG = "Mms";
    public static final String TIME_TAG = "Time";
    /**
     * Boxed Long values: five days is 432,000,000 ms and one day is 86,400,000 ms.
     */
    public static final Long FIVE_DAY_MILLISECONDS = DateUtils.DAY_IN_MILLIS * 5;
    public static final Long ONE_DAY_MILLISECONDS = DateUtils.DAY_IN_MILLIS * 1;
    public static final String CRASHREPORT_CLASS_NAME = "com.jb.report.CrashReportDialog";

    public static boolean isSmsUpdating = false;
    public static boolean isSmsModified = false;

    public static boolean isGOShareUseFileTransfer = true;

    /**
     * Set by GOSmsThreadService.initAnalytics and reported from onTerminate in the main process;
     * it is null until then.
     */
    public static Analytics mAnalyst;
    
    private TelephonyManager telephonyManager;
    private CrashReporter crashReport = null;

    /**
     * Stays 0 until loadFirstRunTime succeeds, so it is 0 in the crash-report process and whenever
     * the stored value cannot be parsed.
     */
    private long firstRunTime = 0;

	@Override
    public void onCreate() {
		// Both stamps are taken only when debug logging is on. Each numbered log below shows the
		// time since the previous checkpoint, and the last one shows the total since appStartTime.
		long currentTime = 0;
		long appStartTime = 0;

		if (Loger.isD()) {
			currentTime = System.currentTimeMillis();
			appStartTime = System.currentTimeMillis();
		}

		// Set before anything else, so getApplication() does not return null to code called during
		// the rest of onCreate.
		instance = this;

		if (Loger.isD()) {
			Loger.i(TIME_TAG, "1 takes time: "
					+ (System.currentTimeMillis() - currentTime));
			currentTime = System.currentTimeMillis();
		}

		super.onCreate();

		StatisticsClient.init(getPackageName(), AppInfo.getVersionName(),
				SystemUtils.getVirtualIMEI(this.getApplication()),
				"com.jb.godialer.staticsdkprovider");

		crashReport = new CrashReporter();
		crashReport.init(this);

		if (Loger.isD()) {
			Loger.i(TIME_TAG, "2 takes time: "
					+ (System.currentTimeMillis() - currentTime));
			currentTime = System.currentTimeMillis();
		}

		// Done early so that AsyncTasks started by the later steps already use the pool executor.
		useThreadPoolExecutor();

		LanguageHelper.getInstance().init();

		ABTest.getInstance();

		if (Loger.isD()) {
			Loger.i(TIME_TAG, "3 takes time: "
					+ (System.currentTimeMillis() - currentTime));
			currentTime = System.currentTimeMillis();
		}

		String curProcess = null;
		try {
			curProcess = AppInitializer.getInstance().getCurrentProcessName();
		} catch (Throwable t) {
			// If the process name cannot be read, a placeholder name is used. It never matches the
			// crash-report name, so the full startup path runs.
			curProcess = "unknow";
		}

		if (Loger.isD()) {
			Loger.i(TIME_TAG, "4 takes time: "
					+ (System.currentTimeMillis() - currentTime));
			currentTime = System.currentTimeMillis();
		}

		// The crash-report process skips config, data, contacts and the service start; it only
		// cleans up and applies language resources.
		if (curProcess != null && curProcess.equals("com.jb.godialer:CrashReport")) {
			ProcessUtil.cleanup();
			updateLanguage();

			Loger.i("MmsApp", "onCreate() finished for curProcess: "
					+ curProcess);
		} else {

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "5 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}
			
			if (Loger.isD()) {
				Loger.i(TIME_TAG, "6 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			// Applies the first-start language choice and initializes ResourceLoader before theme
			// and data setup.
			updateLanguage();

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "7 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			loadFirstRunTime();

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "8 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			ThemeManager.getInstance().initResources();

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "9 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			ContactSyncManager.getInstance().register(this);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "10 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			// Marks MmsConfig as initialized and sets its preference default mode.
			MmsConfig.init(this);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "11 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			DataManager.init(false);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "12 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			ContactInfo.init(this);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "13 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			ContactManager.init(this);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "14 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			// Compares the stored version code with the current one before the background service
			// is started.
			checkVersionUpgrade();

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "15 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			Intent intent = new Intent(getApplicationContext(),
					GOSmsThreadService.class);
			intent.setAction(GOSmsThreadService.MMS_THREAD_START_ACTION);
			// Goes through beginStartingService, so this start request shares the service's lock
			// with stopSelfResult.
			GOSmsThreadService.beginStartingService(this, intent);

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "16 takes time: "
						+ (System.currentTimeMillis() - currentTime));
				currentTime = System.currentTimeMillis();
			}

			if (Loger.isD()) {
				Loger.i(TIME_TAG, "MmsApp onCreate takes time: "
						+ (System.currentTimeMillis() - appStartTime));
				Loger.i("morgan", "density: "
						+ getResources().getDisplayMetrics().density);
			}
		}
    }

    public static synchronized Context getApplication() {
        return instance;
    }
    
    public static synchronized Application getRealApplication() {
    	return instance;
    }
    
    public static synchronized MmsApp getMmsApp() {
    	return instance;
    }
    
    /**
     * Android calls onTerminate only in emulated processes, not on real devices, so this release
     * and report cannot be relied on at shutdown.
     */
    @Override
    public void onTerminate() {
    	ResourceManager.getInstance().release();
    	
    	if (AppInitializer.getInstance().isMainProcess()) {
    		if (mAnalyst != null) {
    			mAnalyst.report();
    		}
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String curProcess = AppInitializer.getInstance()
                .getCurrentProcessName();
        if (curProcess != null
                && "com.jb.godialer:CrashReport".equals(curProcess)) {

        }
    }

    /**
     * Fetched lazily on the first call and cached in the field for later calls.
     */
    public TelephonyManager getTelephonyManager() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
        }
        return telephonyManager;
    }

    public CrashReporter getCrashReport() {
        return crashReport;
    }

	@Override
	public Resources getResources() {
		// Every call wraps the base resources anew with ResourcesWrapper, so callers never get the
		// plain Resources object.
		Resources res = super.getResources();

		return ResourcesWrapper.wrap(res);
	}

	/**
	 * Runs only when StartupState.isFirstStart. "en" is stored as is and the download tip is turned
	 * off. "zh" and "pt" get the country appended, e.g. "zh_CN" or "pt_BR". Other languages are
	 * stored as the bare code, e.g. "fr".
	 */
	private void updateLanguage() {
		if (StartupState.isFirstStart(getApplicationContext())) {
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			if ("en".equals(language)) {
				LanguageSettings
						.getInstance(this)
						.putString(
								"pref_key_setting_zerosmslanguage",
								language);
				MmsConfig.setLanguageDownloadTip(getApplication(), false);
			} else {
				// The directory name comes from the bare code, before any country suffix is
				// appended.
				String dirName = ClipboardUtil.getLanguageDir(language);
				if ("zh".equals(language) || "pt".equals(language)) {
					// A zh_TW locale stores "zh_TW", and a pt locale in Portugal stores "pt_PT".
					language += "_" + locale.getCountry();
				}

				LanguageSettings
						.getInstance(this)
						.putString(
								"pref_key_setting_zerosmslanguage",
								language);

				String fileStr = FileUtil.getDir("language") + "/" + dirName;
				// The download tip is turned off only when the pack in this directory is ready;
				// otherwise the setting is left as it was.
				if (ClipboardUtil.isLanguagePackReady(fileStr)) {
					MmsConfig.setLanguageDownloadTip(getApplication(), false);
				}
			}
		}
		// Runs on every call, whether or not this is the first start.
		ResourceLoader.init(this);
	}

    /**
     * "NotSetYet" marks a missing value. The first call stores the current time as a decimal
     * millisecond string, and later calls parse it back. Any exception, such as an unparsable
     * stored string, is ignored and leaves firstRunTime at 0.
     */
    private void loadFirstRunTime() {
        try {
            AppPreferences pref = AppPreferences.getInstance(this);
            String timeStr = pref
                    .getString("pref_key_first_run_mili_sec", "NotSetYet");

            if (timeStr.equals("NotSetYet")) {
                firstRunTime = System.currentTimeMillis();
                pref.putString("pref_key_first_run_mili_sec", new Long(firstRunTime).toString());
                pref.save(this);
            } else {
                firstRunTime = Long.parseLong(timeStr);
            }
        } catch (Exception e) {

        }
    }

    public long getFirstRunTime() {
        return firstRunTime;
    }

    /**
     * Returns 2 when this is not the first start, 1 when GODIALER_DIR exists, and 0 otherwise.
     */
    public int getUserType() {
    	if(!StartupState.isFirstStart(this))
    		return 2;
		File file = new File(MmsConfig.GODIALER_DIR);
		if (file.exists()) {
			return 1;
		} else {
			return 0;
		}
    }

    public static void stop(boolean force) {

    	if (AppInitializer.getInstance().isMainProcess()) {
    		BackgroundWorker.getInstance().stop();
    	}

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * A stored -1 means no version has been recorded yet, so the current code is stored with no
     * callback. For example, stored 10 and current 12 writes 12 and then calls onAppUpgrade(10,
     * 12). Stored 12 and current 10 calls onAppDowngrade, and equal codes change nothing. The new
     * code is committed before each callback, and any throwable is logged.
     */
    private void checkVersionUpgrade() {
        try {
            int curVersionCode = AppInfo.getVersionCode();

            SharedPreferences prefs = PreferenceManager
                    .getDefaultSharedPreferences(this);
            final int prevVersionCode = prefs.getInt(
                    "pref_key_start_check_version", -1);
            if (prevVersionCode < 0) {
                prefs.edit()
                        .putInt("pref_key_start_check_version", curVersionCode)
                        .commit();
            } else if (prevVersionCode < curVersionCode) {

                // App Upgraded
                prefs.edit()
                        .putInt("pref_key_start_check_version", curVersionCode)
                        .commit();
                onAppUpgrade(prevVersionCode, curVersionCode);
            } else if (prevVersionCode > curVersionCode) {

                // App Downgraded
                prefs.edit()
                        .putInt("pref_key_start_check_version", curVersionCode)
                        .commit();
                onAppDowngrade(prevVersionCode, curVersionCode);
            }
        } catch (Throwable t) {
            Loger.e(LOG_TAG, "", t);
        }
    }

    private void onAppUpgrade(int prevVersionCode, int curVersionCode) {
        // Mark the subject code for a fresh check after an upgrade
        try {
            SharedPreferences prefs = PrefUtil.getPrefs(this);
            // Set on every upgrade; commit writes the change synchronously.
            prefs.edit().putBoolean("pref_key_need_to_check_subject_code", true).commit();
        } catch (Throwable t) {
            Loger.e(LOG_TAG, "", t);
        }

        if (Loger.isD()) {
            Loger.d(LOG_TAG, "App Upgrade from " + prevVersionCode + " to "
                    + curVersionCode);
        }
    }

    private void onAppDowngrade(int prevVersionCode, int curVersionCode) {
        if (Loger.isD()) {
            Loger.d(LOG_TAG, "App Downgrade from " + prevVersionCode + " to "
                    + curVersionCode);
        }
    }

    // Makes AsyncTask run on the thread pool executor by default
    private static void useThreadPoolExecutor() {
        try {
            Method ptr;
            // setDefaultExecutor is a hidden AsyncTask method, so it is looked up by reflection
            // and made accessible. If that fails, the stack trace is printed and AsyncTask keeps
            // its own default executor.
            ptr = AsyncTask.class.getDeclaredMethod(
                    "setDefaultExecutor", Executor.class);
            ptr.setAccessible(true);
            ptr.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
