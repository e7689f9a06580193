/*
 * Reacts to package broadcasts. It takes the package name from the intent data and passes it to
 * ClipboardUtil; on an install it starts InstallMonitorService with that name in the "pkg" extra.
 * Installing or removing the package named in InterceptSettings.zeroLauncherPackage notifies the
 * registered observers with ZERO_LAUNCHER_TYPE and true or false. When the installed package
 * equals the value MmsConfig.getSysDefaultLanguage returns, the current locale's language is saved
 * to the language settings and the app's launch activity is started again with a "restart" extra.
 */
package com.jb.zerosms.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.data.InterceptSettings;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;
import com.jb.zerosms.monitor.InstallMonitorService;

import java.util.ArrayList;
import java.util.Locale;

public class ApkInstalledReceiver extends BroadcastReceiver {
    public static final String TAG = "ApkInstalled";
    public static final String GO_LAUNCHER_TYPE = "go_launcher_type";
    public static final String ZERO_LAUNCHER_TYPE = "zero_launcher_type";
    /**
     * Static, so registrations outlive any single receiver instance; entries stay until they are
     * removed.
     */
    private static ArrayList observers = new ArrayList();

    /**
     * This method is called when the BroadcastReceiver is receiving an Intent
     * broadcast.
     * 
     * @param context
     *            The Context in which the receiver is running get.
     * @param intent
     *            The Intent being received.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {

        if (intent != null) {
            String action = intent.getAction();
            String pkgName = intent.getDataString();
            // Drops the 8-character "package:" prefix, so "package:com.example.app" becomes
            // "com.example.app". A string of 8 characters or fewer is kept as it is.
            if (pkgName != null && pkgName.length() > 8) {
                pkgName = pkgName.substring(8); // package:
            }
            // Runs for every action, before the action is checked, and may pass null.
            ClipboardUtil.setPackageName(pkgName);
            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                if (pkgName != null) {
                    Intent serviceIntent = new Intent(context.getApplicationContext(),
                            InstallMonitorService.class);
                    serviceIntent.putExtra("pkg", pkgName);
                    context.getApplicationContext().startService(serviceIntent);
                }

                if (pkgName != null
                        && pkgName.equals(InterceptSettings.zeroLauncherPackage)) {
                    notifyApkObserver(true, ZERO_LAUNCHER_TYPE);
                }

                if (pkgName != null) {
                    // Whatever the call's name suggests, its result is compared here with the
                    // installed package's name.
                    final String pkg = MmsConfig.getSysDefaultLanguage(context.getApplicationContext());

                    if (pkg != null && pkg.equals(pkgName)) {
                        Toast.makeText(context.getApplicationContext(), R.string.using_language,
                                Toast.LENGTH_SHORT).show();
                        String lang = Locale.getDefault().getLanguage();
                        LanguageSettings.getInstance(context.getApplicationContext())
                                .putString("pref_key_setting_zerosmslanguage", lang);
                        Intent i = context.getPackageManager().getLaunchIntentForPackage(
                                context.getPackageName());
                        // CLEAR_TOP together with the restart extra means that if the launch
                        // activity is already in the task, the activities above it are removed.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("restart", true);
                        context.startActivity(i);
                    }
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                if (pkgName != null && pkgName.equals(InterceptSettings.zeroLauncherPackage)) {
                    notifyApkObserver(false, ZERO_LAUNCHER_TYPE);
                }

            }

        }
    }

    /**
     * 添加APP安装和列别回调
     * 
     * @param observer
     */
    public static void addApkObserver(ApkObserver observer) {
        // Null is ignored and duplicates are not checked, so an observer added twice is notified
        // twice and needs two removals.
        if (observer != null) {
            observers.add(observer);
        }
    }

    /**
     * 移除APP安装和列别回调
     * 
     * @param observer
     */
    public static void removeApkObserver(ApkObserver observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    /**
     * 回调通知
     * 
     * @param isInstall
     *            true表示安装，false表示移除
     * @param type
     */
    public static void notifyApkObserver(boolean isInstall, String type) {
        ApkObserver observer;
        int size = observers.size();
        // Observers are called in registration order, on the thread that calls this method.
        for (int i = 0; i < size; i++) {
            observer = (ApkObserver)observers.get(i);
            if (observer != null) {
                observer.onApkStateChanged(isInstall, type);
            }
        }
    }

}
