package com.jb.zerosms.info;

/**
 * Facts of this build of the app: name, version, build number, channel.
 */
public class AppInfo {

    private static final String NAME = "Dialer";
    private static final String VERSION_NAME = "1.0";
    private static final int VERSION_CODE = 1;
    private static final int BUILD = 1;
    private static final String CHANNEL = "200";
    /**
     * Version of the first-run setup pages; a newer one than stored would show them again.
     */
    private static final int SETUP_VERSION = 1;

    public static String getName() {
        return NAME;
    }

    public static String getVersion() {
        return VERSION_NAME;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static int getBuild() {
        return BUILD;
    }

    public static String getChannel() {
        return CHANNEL;
    }

    public static int getSetupVersion() {
        return SETUP_VERSION;
    }

    /**
     * "versionName,versionCode,channel", e.g. "1.0,1,200".
     */
    public static String getInfo() {
        return VERSION_NAME + "," + VERSION_CODE + "," + CHANNEL;
    }
}
