/*
 * Filters a mixed list of contacts against a query and keeps their order. filter pulls a name and
 * numbers from each ContactDataItem or ContactEntry and drops other items. matches accepts an item
 * when its name or pinyin contains the query, when its pinyin initials start with the query, or
 * when an all-digit query lies within a number's digits.
 */
package com.jb.zerosms.util.search;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.contacts.ContactEntry;
import com.soltavan.contact.util.pinyinlib.PinyinTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds contacts (ContactDataItem or picker ContactEntry rows) by name, pinyin, pinyin initials
 * or the digits of a number.
 */
public class ContactSearcher {

    /** The items that match the text, in their order. */
    public static List filter(List items, String text) {
        List result = new ArrayList();
        if (items == null || text == null) {
            return result;
        }
        // Lower case with all spaces dropped, so "Ann Lee" and "annlee" search alike.
        String query = text.trim().toLowerCase().replace(" ", "");
        for (Object item : items) {
            String name;
            List<String> numbers = new ArrayList<String>();
            if (item instanceof ContactDataItem) {
                ContactDataItem contact = (ContactDataItem) item;
                name = contact.getName();
                for (ContactDataItem.PhoneNumber phone : contact.getPhones()) {
                    numbers.add(phone.number);
                }
            } else if (item instanceof ContactEntry) {
                ContactEntry entry = (ContactEntry) item;
                // A picker row gives its label and at most one number.
                name = entry.label;
                if (entry.phone != null) {
                    numbers.add(entry.phone.number);
                }
            } else {
                continue;
            }
            if (matches(name, numbers, query)) {
                result.add(item);
            }
        }
        return result;
    }

    private static boolean matches(String name, List<String> numbers, String query) {
        // An empty query, such as one of only spaces, keeps every item.
        if (query.length() == 0) {
            return true;
        }
        if (name != null) {
            String lower = name.toLowerCase().replace(" ", "");
            if (lower.contains(query) || PinyinTools.getPinyin(name).contains(query)
                    || PinyinTools.getInitials(name).startsWith(query)) {
                return true;
            }
        }
        String digits = query.replaceAll("[^0-9+]", "");
        // Numbers count only when the query is all digits and '+': "555" finds "(555) 123", but
        // "5a" never matches a number.
        if (digits.length() == query.length()) {
            for (String number : numbers) {
                if (number != null && number.replaceAll("[^0-9+]", "").contains(digits)) {
                    return true;
                }
            }
        }
        return false;
    }
}
