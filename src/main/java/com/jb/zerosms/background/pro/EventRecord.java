package com.jb.zerosms.background.pro;

import android.content.ContentValues;

/**
 * One statistics event handed to BgDataProviderPro: its name ("event", required) and a count
 * ("value", 1 when absent).
 */
class EventRecord {

    /**
     * Set by parse when the values name an event.
     */
    boolean valid;

    String event;
    int value = 1;

    void parse(ContentValues values) {
        valid = false;
        if (values == null) {
            return;
        }
        event = values.getAsString("event");
        Integer v = values.getAsInteger("value");
        if (v != null) {
            value = v;
        }
        valid = event != null && event.length() > 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + event + ":" + value;
    }
}
