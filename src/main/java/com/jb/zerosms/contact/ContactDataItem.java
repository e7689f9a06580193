package com.jb.zerosms.contact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.soltavan.contact.util.pinyinlib.PinyinTools;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the phone's contacts provider, or a letter / star row (type 3) that the lists
 * mix in. Ordered by its canonical pinyin, a letter row first within its letter.
 */
public class ContactDataItem implements Comparable<ContactDataItem> {

    /**
     * One phone number of the contact.
     */
    public static class PhoneNumber {
        public String number;
        public int type;
        public String label;
        public boolean isPrimary;
    }

    private long id;
    private String name;
    private String sortKey;
    private String pinyin;
    private int type;
    private boolean starred;
    long photoId;
    String account;
    private ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
    private Drawable avatar;
    private ArrayList<ContactUpdateListener> listeners;

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    boolean isStarred() {
        return starred;
    }

    void setStarred(boolean starred) {
        this.starred = starred;
    }

    /**
     * The lower-case pinyin of the name, never empty; a name that starts with no letter gives
     * "#" first, so its section is "#".
     */
    public String getCanonicalPinyin() {
        if (pinyin == null) {
            pinyin = PinyinTools.getPinyin(name);
        }
        if (pinyin.length() == 0 || !Character.isLetter(pinyin.charAt(0))) {
            return pinyin.startsWith("#") ? pinyin : "#" + pinyin;
        }
        return pinyin;
    }

    /**
     * The primary number, else the first one; "" when the contact has none.
     */
    public String getNumber() {
        PhoneNumber first = getFirstNumber();
        return first != null && first.number != null ? first.number : "";
    }

    public PhoneNumber getFirstNumber() {
        for (PhoneNumber phone : phones) {
            if (phone.isPrimary) {
                return phone;
            }
        }
        return phones.isEmpty() ? null : phones.get(0);
    }

    public List<PhoneNumber> getPhones() {
        return phones;
    }

    /**
     * The contact's photo, else the given default. With load false (while a list scrolls) a
     * photo not yet decoded is left for a later call.
     */
    public Drawable getAvatar(Context context, Drawable defaultAvatar, boolean load) {
        if (avatar == null && load && photoId > 0) {
            byte[] bytes = ContactManager.getInstance().getDataSource().getPhotoBytes(id);
            Bitmap bitmap = bytes != null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
            if (bitmap != null) {
                avatar = new BitmapDrawable(context.getResources(), bitmap);
            } else {
                photoId = 0;
            }
        }
        return avatar != null ? avatar : defaultAvatar;
    }

    public Drawable getAvatar(Context context, Drawable defaultAvatar) {
        return getAvatar(context, defaultAvatar, true);
    }

    /**
     * A copy of this contact whose number is the given one.
     */
    ContactDataItem withNumber(String number) {
        ContactDataItem copy = new ContactDataItem();
        copy.id = id;
        copy.name = name;
        copy.sortKey = sortKey;
        copy.pinyin = pinyin;
        copy.starred = starred;
        copy.photoId = photoId;
        PhoneNumber phone = new PhoneNumber();
        phone.number = number;
        phone.isPrimary = true;
        copy.phones.add(phone);
        for (PhoneNumber other : phones) {
            if (!number.equals(other.number)) {
                copy.phones.add(other);
            }
        }
        return copy;
    }

    public void addListener(ContactUpdateListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<ContactUpdateListener>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ContactUpdateListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Hands this item's listeners on to its reloaded copy and tells them when the photo changed.
     */
    void passListeners(ContactDataItem newItem) {
        if (listeners == null) {
            return;
        }
        for (ContactUpdateListener listener : listeners) {
            newItem.addListener(listener);
        }
        if (newItem.photoId != photoId) {
            for (ContactUpdateListener listener : listeners) {
                listener.onUpdate(newItem);
            }
        }
    }

    @Override
    public int compareTo(ContactDataItem another) {
        int result = orderKey().compareTo(another.orderKey());
        if (result == 0) {
            result = (another.type == 3 ? 1 : 0) - (type == 3 ? 1 : 0);
        }
        return result;
    }

    /** "#" sorts after z. */
    private String orderKey() {
        String key = sortKey != null ? sortKey : getCanonicalPinyin();
        return key.startsWith("#") ? "{" + key : key;
    }
}
