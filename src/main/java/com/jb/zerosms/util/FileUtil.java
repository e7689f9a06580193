package com.jb.zerosms.util;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the app's folders on external storage, all under &lt;storage&gt;/GODIALER/.
 */
public class FileUtil {

    private static final String ROOT = "/GODIALER/";

    /**
     * The path of the named folder, whether or not it exists, e.g. ".theme" gives
     * "&lt;storage&gt;/GODIALER/.theme".
     */
    public static String getStoragePath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + ROOT + name;
    }

    /**
     * The path of the named folder, created when missing; null when external storage is not
     * mounted or the folder can't be made.
     */
    public static String getDirectory(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(getStoragePath(name));
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }

    /**
     * Like getDirectory, but gives the path even when the folder can't be made.
     */
    public static String getDir(String name) {
        String dir = getDirectory(name);
        return dir != null ? dir : getStoragePath(name);
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }
}
