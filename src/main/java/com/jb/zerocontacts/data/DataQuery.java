package com.jb.zerocontacts.data;

/**
 * Start-up queries of the dialer's data. Every screen queries the providers when it opens, so
 * there is nothing to query ahead of them.
 */
public class DataQuery {

    private static DataQuery instance;

    public static synchronized DataQuery getInstance() {
        if (instance == null) {
            instance = new DataQuery();
        }
        return instance;
    }

    public void query() {
    }
}
