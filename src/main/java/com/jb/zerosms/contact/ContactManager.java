package com.jb.zerosms.contact;

import android.content.Context;

/**
 * Hands out the app's contact data: the contacts of the phone's provider, the frequent contacts
 * and the contact accounts. init runs once when the app starts.
 */
public class ContactManager {

    private static ContactManager instance;

    private final Context context;
    private final ContactDataSource dataSource;
    private final ContactCache contactCache;
    private final AccountStore accountStore;

    private ContactManager(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.context = app;
        accountStore = new AccountStore(app);
        dataSource = new ContactDataSource(app, accountStore);
        contactCache = new ContactCache(app, dataSource);
        GroupsDataCache.init(app, dataSource);
    }

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new ContactManager(context);
        }
    }

    public static ContactManager getInstance() {
        return instance;
    }

    /** All contacts, their phone entries and the groups. */
    public ContactDataSource getDataSource() {
        return dataSource;
    }

    /** The frequent contacts, from the call log. */
    public ContactCache getContactCache() {
        return contactCache;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }
}
