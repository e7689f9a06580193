package com.jb.zerosms.contact;

/**
 * An account that contacts are stored under: "Phone" and "Sim" for the device's own, else the
 * account name and type of the raw contacts.
 */
public class ContactAccount {
    public String name;
    public String type;

    public ContactAccount(String name, String type) {
        this.name = name;
        this.type = type;
    }
}
