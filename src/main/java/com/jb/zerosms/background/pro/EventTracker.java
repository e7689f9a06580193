package com.jb.zerosms.background.pro;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's statistics: keeps the events of this run, newest last, until they are sent. Each
 * event is written as "name", "name:value" or, for a provider record, "Type:name:value".
 */
public class EventTracker {

    private static final int MAX_EVENTS = 500;

    private static final List<String> events = new ArrayList<String>();

    private static synchronized void add(String event) {
        if (events.size() >= MAX_EVENTS) {
            events.remove(0);
        }
        events.add(event);
    }

    /**
     * The events kept so far, oldest first.
     */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public static void track(String event) {
        add(event);
    }

    public static void track(String event, int value) {
        add(event + ":" + value);
    }

    public static void track(String event, int value, Object extra) {
        track(event, value);
    }

    public static void track(String event, Object extra) {
        add(event);
    }

    public static void logEvent(String event) {
        add(event);
    }

    public static void logEvent(String event, Object extra) {
        add(event);
    }

    /**
     * Records an event once per run: a repeat of the same name is not added again.
     */
    public static synchronized void record(String event) {
        if (!events.contains(event)) {
            add(event);
        }
    }

    /**
     * A record handed to BgDataProviderPro by another component.
     */
    static void track(EventRecord record) {
        add(record.toString());
    }

    /**
     * An upload record posted for sending at once.
     */
    static void post(UploadRecord record) {
        add("post:" + record.toString());
    }
}
