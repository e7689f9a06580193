package com.jb.zerosms.modules.lang.resource;

import android.content.res.Resources;

/**
 * The resources every lookup of the app goes through. The app ships its languages in its own
 * resources, so these are the app's resources.
 */
public class ResourcesWrapper {

    public static Resources wrap(Resources res) {
        return res;
    }
}
