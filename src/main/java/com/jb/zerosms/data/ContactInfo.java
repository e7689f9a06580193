package com.jb.zerosms.data;

import android.content.Context;

import com.jb.zerosms.contact.ContactChangeListener;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact a phone number belongs to: its id and name.
 */
public class ContactInfo {

    private static final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

    private final long id;
    private final String name;

    private ContactInfo(long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** Starts telling the listeners of every contacts load. */
    public static void init(Context context) {
        ContactManager.init(context);
        ContactManager.getInstance().getDataSource().addListener(new ContactChangeListener() {
            @Override
            public void onContactsChanged(boolean finished) {
                List<DataChangeListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<DataChangeListener>(listeners);
                }
                for (DataChangeListener listener : copy) {
                    listener.onDataChanged();
                }
            }

            @Override
            public void onPhoneEntriesChanged(boolean finished) {
            }
        });
    }

    public static void addListener(DataChangeListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(DataChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Registers a row holder that wants to hear of contact changes. */
    public static void initViewHolder(Object holder) {
        if (holder instanceof DataChangeListener) {
            addListener((DataChangeListener) holder);
        }
    }

    /**
     * The contact with this number. A number without a contact gets id 0 and the number itself as
     * its name; a private number (none, "-1" or "-2") gets no name. Both callers' forms look in the
     * loaded contacts, so the flag changes nothing.
     */
    public static ContactInfo find(String number, boolean load) {
        ContactDataItem item = ContactManager.getInstance().getDataSource().findByNumber(number);
        if (item != null) {
            return new ContactInfo(item.getId(), item.getName());
        }
        boolean hidden = number == null || "-1".equals(number) || "-2".equals(number);
        return new ContactInfo(0, hidden ? "" : number);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
