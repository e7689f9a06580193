/*
 * Backs the contact picker list. In normal mode it shows frequent entries first and then all
 * contact entries, mixed with letter header rows; in search mode it shows only the contact
 * entries. setContactItems drives the indexing: rebuildIndex takes section labels from the first
 * letters of sortKey, puts a star header at the front of the frequent list, inserts one header
 * entry per letter into the contact list, sorts it and counts rows per section for
 * ContactsIndexer. The SectionIndexer and decoration methods read that indexer. Each row keeps a
 * theme count, so colors and drawables are reapplied only after ThemeManager's count changes.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.ui.contacts.ContactEntry;
import com.jb.zerosms.ui.contacts.ContactSectionDecorator;
import com.jb.zerosms.ui.contacts.ContactsIndexer;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZeroSelectContactsAdapter extends BaseAdapter implements SectionIndexer,
    ContactSectionDecorator {

    private ThemeManager theme;

    private Context context;
    private List contactItems;
    private List frequentItems;
    private List sectionLabels;
    private ContactsIndexer indexer;
    private Drawable defaultAvatar;
    private ColorStateList nameColor;
    private ColorStateList numberColor;
    /**
     * Gates rebuildIndex in setContactItems. When false, the list is shown in the given order and
     * the existing indexer is kept; it is null unless an earlier call built one.
     */
    private boolean sortEnabled = true;
    private int selectionMode = 0;
    private boolean searchMode = false;
    private boolean grayAvatars = false;
    /**
     * Most recently inflated contact row holder, replaced on each inflation and cleared by
     * clearData.
     */
    private ContactUpdateListener lastHolder;

    public ZeroSelectContactsAdapter(Context context) {
        this.context = context;
        theme = ThemeManager.getInstance();
        // Fetched once, so rows keep this fallback even after the theme changes.
        defaultAvatar = theme.getDrawable(R.drawable.zerotheme_default_head);
    }

    public void setSortEnabled(boolean enabled) {
        sortEnabled = enabled;
    }

    /**
     * Notifies at once so checkboxes appear or disappear; setGrayAvatars does not notify and takes
     * effect on the next bind.
     */
    public void setSelectionMode(int mode) {
        selectionMode = mode;
        notifyDataSetChanged();
    }

    public void setGrayAvatars(boolean gray) {
        grayAvatars = gray;
    }

    /**
     * Call setFrequentItems first: rebuildIndex builds the star section from frequentItems, and
     * setFrequentItems neither rebuilds the index nor notifies. The list is kept by reference.
     * When sorting is enabled and search mode is off, it gains header entries and is sorted in
     * place.
     */
    public void setContactItems(List items) {
        contactItems = items;
        if (sortEnabled) {
            rebuildIndex();
        }
        notifyDataSetChanged();
    }

    public void setFrequentItems(List items) {
        frequentItems = items;
    }

    public void setTextColors(ColorStateList name, ColorStateList number,
            ColorStateList header) {
        nameColor = name;
        numberColor = number;
    }

    // SectionIndexer

    @Override
    public int getDecorationType(int position) {
        // Returns -1 without an index, in search mode and for position 0. Otherwise it returns 2
        // for the last row of a section and 1 for any other row; a next section reported as -1
        // also gives 1.
        int type = -1;
        if (indexer != null && !searchMode) {
            if (position == 0) return type;
            // Example: with sections starting at positions 0, 4 and 9, position 8 is in section 1
            // and the next section starts at 9, so 8 == 9 - 1 gives 2; position 6 gives 1.
            int next = getPositionForSection(getSectionForPosition(position) + 1);
            if (next == -1) {
                type = 1;
            } else if (position == next - 1) {
                type = 2;
            } else {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public void bindSectionHeader(View view, int position) {
        LabelViewHolder holder = (LabelViewHolder) view.getTag();
        // The header view gets its holder on first bind and keeps it as its tag.
        if (holder == null) {
            holder = new LabelViewHolder();
            holder.headerText = (TextView) view.findViewById(R.id.header_text);
            view.setTag(holder);
        }
        int section = getSectionForPosition(position);
        // When the position has no section, the header keeps whatever text and visibility it had
        // before.
        if (section != -1) {
            String label = (String) getSections()[section];
            holder.headerText.setText(label);
            holder.headerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
        // These three return null or -1 when sorting is disabled or rebuildIndex failed.
        return (indexer != null) ? indexer.getSections() : null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return (indexer != null) ? indexer.getPositionForSection(sectionIndex) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return (indexer != null) ? indexer.getSectionForPosition(position) : -1;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Search mode shows only contactItems; otherwise frequent rows come first, matching the
        // index, whose first section counts them.
        if (searchMode) {
            count = getContactCount();
        } else {
            count += getFrequentCount() + getContactCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (searchMode) {
            return contactItems.get(position);
        }
        if (frequentItems != null && position < (getFrequentCount())) {
            return frequentItems.get(position);
        }
        // Example: with 3 frequent items, position 5 maps to contactItems index 2.
        int index = position - getFrequentCount();
        return contactItems.get(index);
    }

    public int getFrequentCount() {
        int count = 0;
        if (frequentItems != null) {
            count = count + frequentItems.size();
        }
        return count;
    }

    public int getContactCount() {
        int count = 0;
        if (contactItems != null) {
            count = count + contactItems.size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Outside search mode, header entries (type 3) map to 2, other frequent rows to 0 and
        // other contact rows to 1; search mode returns 1 for every row.
        int type = -1;
        if (searchMode) {
            type = 1;
        } else if (frequentItems != null && position < (getFrequentCount())) {
            if (((ContactEntry) frequentItems.get(position)).type == 3) {
                type = 2;
            } else {
                type = 0;
            }
        } else if (contactItems != null) {
            int index = position - getFrequentCount();
            if (((ContactEntry) contactItems.get(index)).type == 3) {
                type = 2;
            } else {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        if (searchMode) {
            return 1;
        }
        return 3;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                return createContactView(position, convertView, parent);

            case 2:
                return createLetterView(position, convertView, parent);
        }
        return null;
    }

    private View createLetterView(int position, View convertView, ViewGroup parent) {
        EntryLetterViewHolder holder;
        if (convertView == null) {
            holder = new EntryLetterViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.letter_view, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.headerText);
            // Starting at 0 makes the first bind apply the theme whenever the manager's count
            // differs from 0.
            holder.themeRef = 0;
            convertView.setTag(holder);
        } else {
            holder = (EntryLetterViewHolder) convertView.getTag();
        }
        ContactEntry data = (ContactEntry) getItem(position);
        holder.text.setText(data.label);
        applyHeaderTheme(convertView);
        return convertView;
    }

    private View createContactView(final int position, View convertView, ViewGroup parent) {
        NumberRowHolder holder;
        if (convertView == null) {
            holder = new NumberRowHolder();
            lastHolder = holder;
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.zero_select_contact_list_item, parent, false);

            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.summaryView = (TextView) convertView.findViewById(R.id.number);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
            holder.themeVersion = 0;

            convertView.setTag(holder);
        } else {
            holder = (NumberRowHolder) convertView.getTag();
        }
        bindContactView(position, holder);
        applyContactTheme(convertView);
        return convertView;
    }

    private void bindContactView(final int position, NumberRowHolder holder) {
        ContactEntry data = (ContactEntry) getItem(position);
        // The row holder is registered as a listener on the contact found for this entry. That
        // contact's avatar then replaces the default one; if no contact is found, the default
        // stays.
        ContactDataItem cd = ContactManager.getInstance().getDataSource().getContact(data.contactId);
        if (cd != null) {
            cd.addListener(holder);
        }
        holder.contactId = (int) data.contactId;
        holder.nameView.setText(data.label);
        holder.summaryView.setVisibility(View.VISIBLE);
        holder.summaryView.setText(data.phone.number);
        holder.avatarView.setImageDrawable(defaultAvatar);
        if (cd != null) {
            // The third argument is the inverse of grayAvatars.
            holder.avatarView.setImageDrawable(cd.getAvatar(context, defaultAvatar,
                    !grayAvatars));
        }
        // Only mode 2 shows a checkbox. It is checked when the BatchSelectionManager cache for
        // that mode holds this entry's contact id and number together.
        if (selectionMode == 0
                || selectionMode == 1) {
            holder.checkBox.setVisibility(View.GONE);
        } else if (selectionMode == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
            boolean checked = BatchSelectionManager.getInstance().getCache(selectionMode)
                    .contains(data.contactId, data.phone.number);
            holder.checkBox.setChecked(checked);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
    }

    public void setSearchMode(boolean mode) {
        // The index is not rebuilt here, so it reflects the search mode in effect at the last
        // setContactItems call.
        searchMode = mode;
        notifyDataSetChanged();
    }

    private void rebuildIndex() {
        try {
            // Labels must be built before insertLetterHeaders, which reads sectionLabels to create
            // one header entry per letter.
            String[] sections = buildSectionLabels(contactItems);

            if (!searchMode) {
                insertLetterHeaders(contactItems);
                // Collections.sort orders the caller's list in place, using ContactEntry's natural
                // ordering.
                Collections.sort(contactItems);
            }

            // Counts are taken after headers are inserted, so each letter's count includes its
            // header row.
            int[] counts = buildSectionCounts(contactItems);

            indexer = new ContactsIndexer(sections, counts);
        } catch (Exception e) {
            // Any failure, such as an empty sortKey, leaves indexer null, so section lookups
            // return -1 and getDecorationType returns -1.
            e.printStackTrace();
            indexer = null;
        }
    }

    private String[] buildSectionLabels(List items) {
        // The label list is reused and cleared on each rebuild, so it holds only the labels of the
        // latest call.
        if (sectionLabels == null) {
            sectionLabels = new ArrayList();
        }
        sectionLabels.clear();
        if (!searchMode
                && frequentItems != null && frequentItems.size() != 0) {
            // The star label is always added, its entry only when the first frequent item is not
            // already a header, so repeated rebuilds add it once.
            sectionLabels.add("\u2606");
            if (((ContactEntry) frequentItems.get(0)).type != 3) {
                ContactEntry star = new ContactEntry();
                star.label = "\u2606";
                star.type = 3;
                frequentItems.add(0, star);
            }
        }
        String last = null;
        for (int i = 0; i < items.size(); i++) {
            ContactEntry cd = (ContactEntry) items.get(i);
            // The label is the upper-cased first character of sortKey; an empty sortKey throws,
            // which rebuildIndex catches.
            String label = cd.sortKey.substring(0, 1).toUpperCase();
            // A label is added only when it differs from the previous one, ignoring case, so each
            // run of equal first letters gives one label. Sort keys anna, bob, bill, carl give A,
            // B, C.
            if (!label.equalsIgnoreCase(last)) {
                sectionLabels.add(label);
            }
            last = label;
        }

        String[] labels = new String[sectionLabels.size()];
        sectionLabels.toArray(labels);
        return labels;
    }

    private int[] buildSectionCounts(List items) {
        ArrayList counts = new ArrayList();
        // The frequent section's count comes first, matching the star label at index 0 of the
        // labels, and it includes the star header that buildSectionLabels put at the front.
        if (!searchMode && frequentItems != null && frequentItems.size() != 0) {
            int frequentSize = frequentItems.size();
            counts.add(Integer.valueOf(frequentSize));
        }
        int size = items.size();
        String last = null;
        int current = 0;
        for (int i = 0; i < size; i++) {
            ContactEntry cd = (ContactEntry) items.get(i);
            String label = cd.sortKey.substring(0, 1).toUpperCase();
            // For the first item last is null, so the label is compared with itself and the first
            // run starts counting at once.
            if (label.equalsIgnoreCase((last == null) ? label : last)) {
                current++;
            } else {
                counts.add(Integer.valueOf(current));
                current = 1;
            }
            last = label;
        }
        // Adds the last run; with no items, current stays 0 and no letter count is added. Example:
        // 3 frequent items and sort keys a, anna, b, bob, bill give counts 3, 2, 3.
        if (current != 0) {
            counts.add(Integer.valueOf(current));
        }
        int[] result = new int[counts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Integer) counts.get(i);
        }
        return result;
    }

    public void insertLetterHeaders(List items) {
        // Any existing header entry (type 3) means an earlier rebuild already inserted headers, so
        // none are added again.
        boolean headerExists = false;
        for (Object contact : items) {
            if (((ContactEntry) contact).type == 3) {
                headerExists = true;
            }
            if (headerExists) {
                break;
            }
        }
        if (!headerExists) {
            for (Object element : sectionLabels) {
                String label = (String) element;
                if (!label.equals("\u2606")) {
                    ContactEntry cd = new ContactEntry();
                    cd.label = String.valueOf(label);
                    cd.searchKey = String.valueOf(label).toLowerCase();
                    cd.sortKey = String.valueOf(label).toLowerCase();
                    cd.type = 3;
                    // Any entry equal to the new header under ContactEntry.equals is removed
                    // before the header goes to the front; the sort in rebuildIndex then decides
                    // its final place.
                    items.remove(cd);
                    items.add(0, cd);
                }
            }
        }
    }

    public int findIndex(String section) {
        // Returns the position of the given letter's section, or -1 without an index.
        return (indexer == null) ? -1 : indexer.getPositionForLetter(section);
    }

    private void applyHeaderTheme(View view) {
        EntryLetterViewHolder holder = (EntryLetterViewHolder) view.getTag();
        // Reapplies the theme only when ThemeManager's count has changed since this view was last
        // themed, so recycled views skip the work otherwise.
        if (holder.themeRef != theme.getRefCount()) {
            holder.themeRef = theme.getRefCount();
            holder.text.setTextColor(theme.getColorStateList(R.color.zerotheme_pinned_header_text_color));
            view.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_pinned_header_drawable));
        }
    }

    public void clearData() {
        if (contactItems != null) {
            // The lists are cleared in place, so the same list objects the caller passed in are
            // emptied; indexer is kept and no change is notified.
            contactItems.clear();
        }
        if (frequentItems != null) {
            frequentItems.clear();
        }
        if (sectionLabels != null) {
            sectionLabels.clear();
        }
        lastHolder = null;
    }

    private void applyContactTheme(View view) {
        NumberRowHolder holder = (NumberRowHolder) view.getTag();
        if (holder.themeVersion != theme.getRefCount()) {
            holder.themeVersion = theme.getRefCount();

            // Null colors are skipped, and colors set after a row was themed reach it only once
            // the theme count changes.
            if (holder.nameView != null && nameColor != null) {
                holder.nameView.setTextColor(nameColor);
            }
            if (holder.summaryView != null && numberColor != null) {
                holder.summaryView.setTextColor(numberColor);
            }
            holder.divider.setBackgroundDrawable(theme
                    .getDrawable(R.drawable.zerotheme_dial_list_divider_go));
            holder.checkBox.setButtonDrawable(theme.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
            view.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
        }
    }
}
