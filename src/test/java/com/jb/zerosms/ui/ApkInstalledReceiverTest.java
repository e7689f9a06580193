/*
 * Tests the receiver that the manifest declares for package broadcasts. Installing an ordinary
 * package records its name in ClipboardUtil and starts InstallMonitorService with it. Only the
 * launcher package named by InterceptSettings reaches registered ApkObservers. Installing the
 * package saved as the default language shows a toast, sets the app language and restarts the main
 * activity. Each test sends its broadcast through the broadcast helper, which calls the receiver
 * directly and then drains the main looper, so the asserts see any work the receiver posted.
 */
package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jb.zerosms.data.InterceptSettings;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;
import com.jb.zerosms.monitor.InstallMonitorService;
import com.jb.zerosms.util.ClipboardUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ApkInstalledReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each observer callback is recorded as "isInstall:type", so a test can check the whole
     * sequence with one string compare.
     */
    private final List<String> changes = new ArrayList<String>();
    private final ApkObserver observer = new ApkObserver() {
        @Override
        public void onApkStateChanged(boolean isInstall, String type) {
            changes.add(isInstall + ":" + type);
        }
    };

    @After
    public void tearDown() {
        // Observers are registered through static methods, so a registration outlives the test
        // instance; removing it here stops later tests from seeing stray callbacks.
        ApkInstalledReceiver.removeApkObserver(observer);
    }

    /**
     * Delivers the broadcast to the receivers the manifest names for it, as the phone does
     * (Robolectric registers manifest receivers without their data filter, so sendBroadcast
     * can't reach them).
     */
    private void broadcast(String action, String pkg) throws Exception {
        // The "package:<name>" data URI carries the package name the same way the system's package
        // broadcasts do.
        Intent intent = new Intent(action, Uri.parse("package:" + pkg));
        // Limiting the query to this app's package leaves only its own receivers; exactly one must
        // match, so the test fails instead of silently picking one.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(
                new Intent(intent).setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        ((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance())
                .onReceive(app, intent);
        // Runs anything the receiver posted to the main looper before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Takes started-service intents off the queue until one targets the given class; any intents
     * before it are dropped, and an empty queue fails the test.
     */
    private Intent startedService(Class<?> type) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    @Test
    public void installAndRemovalOfTheLauncherReachObservers() throws Exception {
        ApkInstalledReceiver.addApkObserver(observer);

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.notes");
        assertEquals("com.example.notes", ClipboardUtil.packageName);
        assertEquals("com.example.notes", startedService(InstallMonitorService.class).getStringExtra("pkg"));
        // Installing a package other than the launcher notifies no observer.
        assertTrue(changes.isEmpty());

        broadcast(Intent.ACTION_PACKAGE_ADDED, InterceptSettings.zeroLauncherPackage);
        broadcast(Intent.ACTION_PACKAGE_REMOVED, InterceptSettings.zeroLauncherPackage);
        // After the launcher is added and then removed, the recorded package name is the
        // launcher's.
        assertEquals(InterceptSettings.zeroLauncherPackage, ClipboardUtil.packageName);
        // The install and the removal each reach the observer once, in that order, both with type
        // zero_launcher_type.
        assertEquals("[true:zero_launcher_type, false:zero_launcher_type]", changes.toString());
    }

    @Test
    public void installedLanguagePackRestartsTheAppInItsLanguage() throws Exception {
        // commit writes synchronously, so the saved language package is already stored when the
        // receiver reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("language_sys_default", "com.example.langpack").commit();

        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.langpack");

        assertEquals(app.getString(com.jb.godialer.R.string.using_language), ShadowToast.getTextOfLatestToast());
        // The app's language setting now matches the device locale's language.
        assertEquals(Locale.getDefault().getLanguage(), LanguageSettings.get(app).getLanguage());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jb.zerocontacts.main.MainActivity", restart.getComponent().getClassName());
        // The restart intent targets the main activity and carries restart=true.
        assertTrue(restart.getBooleanExtra("restart", false));
    }
}
