package com.jb.zerosms.util;

import com.jb.zerosms.modules.lang.resource.ResourceLoader;

/**
 * Owner of the resources loaded besides the app's own (language packs); release drops them.
 */
public class ResourceManager {

    private static ResourceManager instance;

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void release() {
        ResourceLoader.release();
    }
}
