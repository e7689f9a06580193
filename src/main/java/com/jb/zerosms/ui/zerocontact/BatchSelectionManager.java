package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;

import java.util.ArrayList;

/**
 * The one selection that the lists, the contact picker and their callers share: a
 * ContactDataCache per list mode, and the numbers with names picked for messages.
 */
public class BatchSelectionManager {

    private static final BatchSelectionManager instance = new BatchSelectionManager();

    private final ContactDataCache[] caches = new ContactDataCache[3];
    private final ArrayList<String> numbers = new ArrayList<String>();
    private final ArrayList<String> names = new ArrayList<String>();

    private BatchSelectionManager() {
        for (int i = 0; i < caches.length; i++) {
            caches[i] = new ContactDataCache();
        }
    }

    public static BatchSelectionManager getInstance() {
        return instance;
    }

    /** The selection of list mode 0, 1 or 2. */
    public ContactDataCache getCache(int mode) {
        return mode >= 0 && mode < caches.length ? caches[mode] : null;
    }

    /** Empties every selection; the caches stay usable. */
    public synchronized void clear() {
        for (ContactDataCache cache : caches) {
            cache.clear();
        }
        numbers.clear();
        names.clear();
    }

    public synchronized void addSelected(String number, String name) {
        numbers.add(number);
        names.add(name);
    }

    public synchronized void removeSelected(String number, String name) {
        for (int i = 0; i < numbers.size(); i++) {
            if (eq(numbers.get(i), number) && eq(names.get(i), name)) {
                numbers.remove(i);
                names.remove(i);
                return;
            }
        }
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The picked numbers that are not empty. */
    public synchronized ArrayList<String> getSelectedList() {
        ArrayList<String> list = new ArrayList<String>();
        for (String number : numbers) {
            if (number != null && number.length() > 0) {
                list.add(number);
            }
        }
        return list;
    }

    /** The picked contacts as vCard 3.0 text. */
    public synchronized String getVcard() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            sb.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            sb.append("FN:").append(names.get(i) != null ? names.get(i) : "").append("\r\n");
            if (numbers.get(i) != null && numbers.get(i).length() > 0) {
                sb.append("TEL:").append(numbers.get(i)).append("\r\n");
            }
            sb.append("END:VCARD\r\n");
        }
        return sb.toString();
    }

    /** The picked contacts as "name:number" lines. */
    public synchronized String getSelectedNumbers() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < numbers.size(); i++) {
            sb.append(names.get(i)).append(":").append(numbers.get(i)).append("\n");
        }
        return sb.toString();
    }
}
