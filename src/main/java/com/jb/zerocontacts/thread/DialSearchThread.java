/*
 * Keeps one cached list of entries, each a name and its numbers, which load fills from phone
 * contacts and then from call-log numbers that no contact has. run waits for a request, reloads
 * the list when it is dirty, searches with the key read once, and publishes only if
 * MainData.searchKey still holds that key. Only run touches entries, so the list needs no lock.
 */
package com.jb.zerocontacts.thread;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jb.zerocontacts.main.data.MainData;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerocontacts.search.ContactMatch;
import com.jb.zerosms.MmsApp;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dial pad's T9 search. It waits on itself until startSearch and notify, searches the contacts'
 * names and numbers and the call log's other numbers for MainData.searchKey, puts the rows in
 * MainData.results and sends 1101 to the main screen. Contacts and call log are read again after
 * markDirty.
 */
public class DialSearchThread extends Thread {
    /**
     * Guarded by this thread's monitor. Several requests that come before the loop wakes fold into
     * one search.
     */
    private boolean searchPending;
    /**
     * Starts true so the first search loads. It is volatile because markDirty runs on other
     * threads.
     */
    private volatile boolean dirty = true;
    /** name (null for call-log numbers) -> numbers */
    private List<Object[]> entries = new ArrayList<Object[]>();

    public DialSearchThread() {
        super("DialSearchThread");
        setDaemon(true);
    }

    /**
     * Asks for a search of MainData.searchKey; the caller holds this thread's monitor and notifies.
     */
    public void startSearch() {
        searchPending = true;
    }

    public void markDirty() {
        dirty = true;
    }

    @Override
    public void run() {
        while (true) {
            synchronized (this) {
                // A request made while a search is running leaves this true, so the loop skips the
                // wait and is not lost.
                while (!searchPending) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Cleared before leaving the monitor, so a request arriving during the search
                // triggers another pass.
                searchPending = false;
            }
            if (dirty) {
                // Cleared before the load, so a markDirty that arrives during the load causes one
                // more reload.
                dirty = false;
                entries = load();
            }
            String key = MainData.searchKey;
            ArrayList results = search(entries, key);
            // If the key changed during the search, these rows belong to an older key and are
            // dropped. A null key is never published.
            if (key != null && key.equals(MainData.searchKey)) {
                MainData.results = results;
                Handler target = mainScreenHandler();
                // When the lookup fails, the results are still stored but no message is sent.
                if (target != null) {
                    target.sendEmptyMessage(1101);
                }
            }
        }
    }

    /**
     * MainActivity.sHandler, looked up when a search ends: the main screen is built on this
     * thread's package, so it is reached by name.
     */
    private static Handler mainScreenHandler() {
        try {
            return (Handler) Class.forName("com.jb.zerocontacts.main.MainActivity")
                    .getField("sHandler").get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    private List<Object[]> load() {
        // The same list object is stored in the entry, so numbers added on later rows of that
        // contact appear in it.
        Map<String, List<String>> contacts = new LinkedHashMap<String, List<String>>();
        Set<String> known = new HashSet<String>();
        List<Object[]> list = new ArrayList<Object[]>();
        Context context = MmsApp.getApplication();
        try {
            // Sorted by display name, so contact entries come in name order. Keying by contact id
            // merges a contact's rows even if they are not adjacent.
            Cursor c = context.getContentResolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null,
                    Phone.DISPLAY_NAME);
            if (c != null) {
                while (c.moveToNext()) {
                    String id = c.getString(0);
                    if (!contacts.containsKey(id)) {
                        contacts.put(id, new ArrayList<String>());
                        list.add(new Object[]{c.getString(1), contacts.get(id)});
                    }
                    contacts.get(id).add(c.getString(2));
                    // Holds the digits-only forms of contact numbers, so call-log numbers can be
                    // compared in the same form.
                    known.add(digits(c.getString(2)));
                }
                c.close();
            }
            c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.NUMBER}, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
            if (c != null) {
                while (c.moveToNext()) {
                    String number = c.getString(0);
                    // known.add is false for a repeat, e.g. "(555) 1234" and "5551234" both become
                    // "5551234". A call-log number already on a contact, or seen earlier in the
                    // log, is skipped.
                    if (number != null && digits(number).length() > 0 && known.add(digits(number))) {
                        List<String> one = new ArrayList<String>();
                        one.add(number);
                        list.add(new Object[]{null, one});
                    }
                }
                c.close();
            }
        } catch (RuntimeException e) {
            // a provider that can't be read leaves the search without its rows
            e.printStackTrace();
        }
        // On a provider error, the rows read so far are returned.
        return list;
    }

    /**
     * Name hits first, one row per number of the contact, then number hits, one row per contact.
     */
    @SuppressWarnings("unchecked")
    static ArrayList search(List<Object[]> entries, String key) {
        ArrayList nameRows = new ArrayList();
        ArrayList numberRows = new ArrayList();
        // An empty or null key returns an empty list.
        if (key == null || key.length() == 0) {
            return nameRows;
        }
        for (Object[] entry : entries) {
            String name = (String) entry[0];
            List<String> numbers = (List<String>) entry[1];
            // Call-log entries have no name, so they can only match by number.
            ContactMatch match = name == null ? null : ContactMatch.match(name, key);
            if (match != null) {
                for (String n : numbers) {
                    ContactRecord r = new ContactRecord();
                    r.parent = detail(name, null);
                    r.owner = detail(match.text, n);
                    r.nameMatch = true;
                    r.matches = new ArrayList();
                    r.matches.add(match);
                    r.highlightText = name;
                    // Covers every character of the name, e.g. "Ann" gives {0, 1, 2}.
                    r.highlightStarts = new int[name.length()];
                    for (int i = 0; i < r.highlightStarts.length; i++) {
                        r.highlightStarts[i] = i;
                    }
                    r.addChild(detail(n, n));
                    nameRows.add(r);
                }
                // Skips the number check, so a contact yields either name rows or one number row,
                // never both.
                continue;
            }
            for (String n : numbers) {
                String shown = digits(n);
                // The key is searched in the digits-only form, e.g. "+1 (555) 010" becomes
                // "+1555010", and key "555" gives start 2 and end 5.
                int start = shown.indexOf(key);
                if (start >= 0) {
                    ContactRecord r = new ContactRecord();
                    r.parent = detail(name == null ? "_" : name, null);
                    r.owner = detail(shown, n);
                    r.owner.type = 2;
                    r.owner.start = start;
                    r.owner.end = start + key.length();
                    r.numberMatch = true;
                    r.addChild(detail(n, n));
                    numberRows.add(r);
                    // Only the contact's first number that contains the key makes a row.
                    break;
                }
            }
        }
        // Name hits are placed before number hits.
        nameRows.addAll(numberRows);
        return nameRows;
    }

    private static ContactDetail detail(String key, String number) {
        ContactDetail d = new ContactDetail();
        d.key = key;
        d.name = key;
        d.number = number;
        return d;
    }

    private static String digits(String number) {
        // Keeps digits, '+', '*' and '#'; null gives "".
        return number == null ? "" : number.replaceAll("[^0-9+*#]", "");
    }
}
