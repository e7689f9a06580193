package com.jb.zerosms.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.RawContacts;

import com.jb.godialer.R;
import com.jb.zerosms.AccountDisplayPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The accounts that hold contacts and which of them the lists show. An account is shown unless it
 * was switched off (AccountDisplayPrefs); save() reloads the contacts with the new choice.
 */
public class AccountStore {

    static final String PHONE = "Phone";
    static final String SIM = "Sim";

    private final Context context;
    private volatile List<ContactAccount> accounts = new ArrayList<ContactAccount>();
    private final Set<String> hidden = new HashSet<String>();

    AccountStore(Context context) {
        this.context = context;
    }

    /** The name an account is selected by: "Phone" for contacts with no account, "Sim" for SIM ones. */
    static String accountName(String name, String type) {
        if (type != null && type.toLowerCase().contains("sim")) {
            return SIM;
        }
        return name == null ? PHONE : name;
    }

    /** Reads the accounts of the raw contacts and the stored choice. */
    synchronized void load() {
        List<ContactAccount> list = new ArrayList<ContactAccount>();
        Set<String> names = new HashSet<String>();
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI,
                new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE }, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String type = cursor.getString(1);
                String name = accountName(cursor.getString(0), type);
                if (names.add(name)) {
                    list.add(new ContactAccount(name, PHONE.equals(name) || SIM.equals(name) ? name : type));
                }
            }
            cursor.close();
        }
        hidden.clear();
        for (ContactAccount account : list) {
            if (!AccountDisplayPrefs.isContactEnabled(context, account.name)) {
                hidden.add(account.name);
            }
        }
        accounts = list;
    }

    /** The accounts, as ContactAccount items. */
    public List getAccounts() {
        if (accounts.isEmpty()) {
            load();
        }
        return new ArrayList<ContactAccount>(accounts);
    }

    public synchronized boolean isSelected(String name) {
        return !hidden.contains(name);
    }

    public synchronized boolean isAllSelected() {
        return hidden.isEmpty();
    }

    public synchronized void select(String name) {
        hidden.remove(name);
    }

    public synchronized void deselect(String name) {
        hidden.add(name);
    }

    /** Selects none. */
    public synchronized void clearSelected() {
        for (ContactAccount account : accounts) {
            hidden.add(account.name);
        }
    }

    /** Shows the chosen accounts' contacts in the lists. */
    public void save() {
        ContactManager.getInstance().getDataSource().load(ContactDataSource.CONTACTS);
    }

    public String getAccountLabel(Context ctx, String name, String type) {
        if (PHONE.equals(name)) {
            return ctx.getString(R.string.contacts_account_phone);
        } else if (SIM.equals(name)) {
            return ctx.getString(R.string.contacts_account_sim);
        }
        return name;
    }

    /** True for the name of an account that holds contacts. */
    public boolean isAccountName(String name) {
        for (ContactAccount account : (List<ContactAccount>) getAccounts()) {
            if (account.name.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
