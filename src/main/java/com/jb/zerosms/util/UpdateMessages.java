package com.jb.zerosms.util;

/**
 * Texts of the last update check, read by the About screen's new-version dialog.
 */
public class UpdateMessages {

    /**
     * Description of the newer version the update check found.
     */
    public static String newVersionMessage;
}
