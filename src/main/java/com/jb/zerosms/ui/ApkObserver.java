package com.jb.zerosms.ui;

/**
 * Told by ApkInstalledReceiver when a watched package is installed or removed.
 */
public interface ApkObserver {

    /**
     * isInstall: true when added, false when removed; type names the package, e.g.
     * "zero_launcher_type".
     */
    void onApkStateChanged(boolean isInstall, String type);
}
