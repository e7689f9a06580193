/*
 * Counts, on a background thread, how often each contact's numbers appear in the call log and
 * keeps the resulting list of frequent contacts. refresh queues the count on a single loader
 * thread, which reloads the shared ContactDataSource first, stores the list in a volatile field
 * and records the time of the count in the default shared preferences; the listeners are then told
 * on the main thread. getContacts reads that field without waiting, so it returns an empty list
 * until the first refresh has finished. Listeners sit in a synchronized list that is copied before
 * each notification, so one may add or remove itself while being told.
 */
package com.jb.zerosms.contact;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * The frequent contacts: the contacts whose numbers the call log holds most often, most first.
 * Each item carries the number called most as its number.
 */
public class ContactCache {

    /**
     * Preference key under which refresh stores the time of its last count, in milliseconds since
     * the epoch.
     */
    static final String PREF_LAST_CHECK = "pref_key_last_check_frequent_time";

    private final Context context;
    private final ContactDataSource dataSource;
    /**
     * Posts the listener calls to the main thread, since the counting itself runs on the loader
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Its own single loader thread, apart from the data source's, so refreshes run one at a time
     * in the order they were asked for.
     */
    private final ExecutorService executor = ContactDataSource.newLoader();
    private final List<ContactChangeListener> listeners = new ArrayList<ContactChangeListener>();
    /**
     * Written only on the loader thread and read from any thread; volatile so a reader sees a
     * finished list, and null until the first count.
     */
    private volatile List<ContactDataItem> frequent;

    ContactCache(Context context, ContactDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    public void addListener(ContactChangeListener listener) {
        synchronized (listeners) {
            // Null and duplicate listeners are ignored, so each registered listener is told once
            // per refresh.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ContactChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Counts the call log again when forced or not yet counted, stores the time of the count, and
     * tells the listeners.
     */
    public void refresh(final boolean force, boolean unused) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Without force, a list already counted is kept, yet the listeners below are still
                // told.
                if (force || frequent == null) {
                    // The data source is reloaded first so the call log's numbers are matched
                    // against the current contacts.
                    dataSource.reload();
                    frequent = count();
                    // commit writes the time at once, here on the background thread.
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putLong(PREF_LAST_CHECK, System.currentTimeMillis()).commit();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copying under the lock lets a listener add or remove listeners while it
                        // is being called.
                        List<ContactChangeListener> copy;
                        synchronized (listeners) {
                            copy = new ArrayList<ContactChangeListener>(listeners);
                        }
                        for (ContactChangeListener listener : copy) {
                            listener.onContactsChanged(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the frequent list: maps each logged number to a contact, counts calls per contact and
     * per number, then picks each contact's most called number. Example: logged numbers A, A, B of
     * one contact give it a total of 3 and A as its number.
     */
    private List<ContactDataItem> count() {
        // Calls per contact id across all of its numbers; final because the comparator below reads
        // it.
        final Map<Long, Integer> total = new HashMap<Long, Integer>();
        Map<Long, Map<String, Integer>> perNumber = new HashMap<Long, Map<String, Integer>>();
        // Remembers the lookup of each distinct number, a miss stored as null too, so findByNumber
        // runs once per number rather than once per call.
        Map<String, ContactDataItem> known = new HashMap<String, ContactDataItem>();
        Cursor cursor = context.getContentResolver().query(Calls.CONTENT_URI, new String[] { Calls.NUMBER },
                null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (number == null) {
                    continue;
                }
                ContactDataItem item = known.containsKey(number) ? known.get(number) : dataSource.findByNumber(number);
                known.put(number, item);
                if (item == null) {
                    continue;
                }
                // Numbers that match no contact were skipped above, so only known contacts are
                // counted.
                Integer sum = total.get(item.getId());
                total.put(item.getId(), sum == null ? 1 : sum + 1);
                Map<String, Integer> numbers = perNumber.get(item.getId());
                if (numbers == null) {
                    numbers = new HashMap<String, Integer>();
                    perNumber.put(item.getId(), numbers);
                }
                Integer times = numbers.get(number);
                numbers.put(number, times == null ? 1 : times + 1);
            }
            cursor.close();
        }
        List<ContactDataItem> list = new ArrayList<ContactDataItem>();
        // For each contact the number with the highest count wins; on a tie the first one met in
        // the map's iteration order stays, since only a strictly greater count replaces it.
        for (Map.Entry<Long, Map<String, Integer>> entry : perNumber.entrySet()) {
            String best = null;
            int most = 0;
            for (Map.Entry<String, Integer> number : entry.getValue().entrySet()) {
                if (number.getValue() > most) {
                    most = number.getValue();
                    best = number.getKey();
                }
            }
            // withNumber builds a copy, so the data source's own item keeps its number order.
            list.add(dataSource.getContact(entry.getKey()).withNumber(best));
        }
        Collections.sort(list, new Comparator<ContactDataItem>() {
            @Override
            public int compare(ContactDataItem a, ContactDataItem b) {
                // Descending by total: with totals 5 and 3 the result is negative for the contact
                // with 5, so it comes first; equal totals fall back to the pinyin order of
                // ContactDataItem.
                int result = total.get(b.getId()) - total.get(a.getId());
                return result != 0 ? result : a.compareTo(b);
            }
        });
        return list;
    }

    /**
     * The cache's own list of the frequent contacts, most called first, so that what a caller
     * removes stays removed until the next count; empty before the first refresh.
     */
    public List<ContactDataItem> getContacts() {
        // The volatile field is read once, so the null check and the return see the same list.
        List<ContactDataItem> list = frequent;
        return list != null ? list : new ArrayList<ContactDataItem>();
    }
}
