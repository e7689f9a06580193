package com.jb.zerosms.abtest;

/**
 * The A/B test groups of this install; no test is running, so every install sees the same app.
 */
public class ABTest {

    private static ABTest instance;

    public static synchronized ABTest getInstance() {
        if (instance == null) {
            instance = new ABTest();
        }
        return instance;
    }
}
