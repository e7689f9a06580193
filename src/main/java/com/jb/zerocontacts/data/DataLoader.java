package com.jb.zerocontacts.data;

/**
 * Start-up loading of the dialer's data. The screens load contacts and calls themselves, through
 * the contact manager and their loaders, so there is nothing to load ahead of them.
 */
public class DataLoader {

    private static DataLoader instance;

    public static synchronized DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    public void load() {
    }
}
