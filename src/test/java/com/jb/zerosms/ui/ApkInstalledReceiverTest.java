package com.jb.zerosms.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.jb.zerosms.monitor.InstallMonitorService;
import com.jb.zerosms.util.ClipboardUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApkInstalledReceiverTest {

    /** The phone's package broadcast, handed to the receiver (Robolectric drops the manifest filter's data scheme). */
    private static void broadcast(String action, String pkg) {
        new ApkInstalledReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent(action, Uri.parse("package:" + pkg)));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherInstallAndRemovalReachObservers() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<String>();
        ApkObserver observer = new ApkObserver() {
            @Override
            public void onApkStateChanged(boolean isInstall, String type) {
                seen.add(isInstall + ":" + type);
            }
        };
        ApkInstalledReceiver.addApkObserver(observer);
        shadowOf(app).clearStartedServices();
        try {
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.jb.zerolauncher");
            assertEquals("com.jb.zerolauncher", ClipboardUtil.packageName);
            Intent monitor = shadowOf(app).getNextStartedService();
            assertEquals(InstallMonitorService.class.getName(), monitor.getComponent().getClassName());
            assertEquals("com.jb.zerolauncher", monitor.getStringExtra("pkg"));

            broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.jb.zerolauncher");
            broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.other");
        } finally {
            ApkInstalledReceiver.removeApkObserver(observer);
        }
        assertEquals("[true:zero_launcher_type, false:zero_launcher_type]", seen.toString());
    }

    @Test
    public void installedLanguagePackRestartsTheAppInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("language_sys_default", "com.example.langpack").commit();
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.langpack");
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertTrue(restart.getBooleanExtra("restart", false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
