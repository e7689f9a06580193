/*
 * Feeds a swipeable contact list. Normally it shows an optional group header, then pinned items,
 * then contacts with letter rows mixed in; in list mode it shows only the contacts. setContacts
 * keeps the caller's list, and with sorting on, buildSectionIndex adds a star row to the pinned
 * items, inserts letter rows, sorts the list in place and builds the ContactsIndexer behind the
 * section methods and decorations. Pinned items and list mode are read at that moment, so they
 * must be set first. Row holders remember the theme version they were styled with, so theme
 * resources are reapplied only when ThemeManager's ref count changes.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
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
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.ui.contacts.ContactSectionDecorator;
import com.jb.zerosms.ui.contacts.ContactsIndexer;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenu;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuLayout;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements SectionIndexer, ContactSectionDecorator {

    private Context context;

    /**
     * Only mode 2 shows row checkboxes, checked from the batch selection for that mode.
     * Every other value hides them.
     */
    private int checkMode = 0;

    /**
     * When true, getCount, getItem and getHeaderCount ignore the group header and pinned rows, and
     * every row gets view type 2.
     */
    private boolean listMode = false;
    /** 是否显示分组 */
    private boolean showGroupHeader = true;
    /**
     * Built by buildSectionIndex from section titles and counts. It is null before the first
     * setContacts or after a failed build, which makes the section methods return null or -1.
     */
    private ContactsIndexer sectionIndexer;

    // 核心数据
    private List contacts;
    // 带索引字母的数据集合
    private List sectionTitles;
    // 顶置分组标题
    private List headerItems;

    /**
     * When true, setContacts rebuilds the section index from the new list.
     */
    private boolean sortEnabled = true;

    /**
     * Rows shown between the header and the contacts. Once sections are built outside list mode,
     * index 0 holds a type-3 star row and the whole list forms the first section.
     */
    private List pinnedItems;

    private ThemeManager themeManager;
    /**
     * Shared placeholder avatar, reloaded from the theme by applyContactTheme whenever a contact
     * row sees a new theme version.
     */
    private Drawable defaultAvatar;

    private ColorStateList nameColor;

    /**
     * Holder of the most recently inflated contact row; clearData resets it to null.
     */
    private ContactUpdateListener currentHolder;

    /**
     * Passed inverted as the third argument of ContactDataItem.getAvatar in bindContactView.
     */
    private boolean grayAvatar = false;

    public ContactListAdapter(Context ctx) {
        context = ctx;
        themeManager = ThemeManager.getInstance();
    }

    private void addGroupHeaders() {
        if (headerItems == null) {
            headerItems = new ArrayList();
        }

        headerItems.clear();

        GroupHeaderItem state = new GroupHeaderItem(this);
        state.setTitle(context.getResources().getString(R.string.group));
        state.setType(0);
        headerItems.add(state);
    }

    public void setShowGroupHeader(boolean flag) {
        showGroupHeader = flag;
    }

    public void setCheckMode(int mode) {
        checkMode = mode;
        this.notifyDataSetChanged();
    }

    public int getCheckMode() {
        return checkMode;
    }

    public void setGrayAvatar(boolean grayAvatar) {
        // No refresh is triggered, so rows already bound keep their avatar until they are bound
        // again.
        this.grayAvatar = grayAvatar;
    }

    /**
     * 设置用于呈现的联系人数据集合
     * 
     * @param data
     */
    public void setContacts(List data) {

        // The adapter keeps this list itself, not a copy. Building the section index adds letter
        // rows to it and sorts it in place.
        contacts = data;

        if (sortEnabled) {
            buildSectionIndex();
        }

        // Header rows are rebuilt only when the flag is on. If the flag was turned off later, rows
        // from an earlier call stay and are still counted.
        if (showGroupHeader) {
            addGroupHeaders();
        }

        this.notifyDataSetChanged();
    }

    public void setPinnedItems(List data) {
        // No refresh here; the pinned rows and the star section only enter the index on the next
        // setContacts.
        pinnedItems = data;
    }

    public void setTextColors(ColorStateList name, ColorStateList number, ColorStateList divider) {
        // Only the name color is kept. Rows pick it up when their theme is next applied, so rows
        // already styled keep the old color until ThemeManager's ref count changes.
        this.nameColor = name;
    }

    /** -1: no decoration, 1: section boundary, 2: last item of a section */
    @Override
    public int getDecorationType(int position) {
        int type = -1;

        if (sectionIndexer != null && !listMode) {
            if (position == 0) {
                type = -1;
            } else {
                // The indexer covers pinned rows and contacts, so only header rows are offset. For
                // example, with one header and getPositionForSection(section + 1) returning 2,
                // adapter position 2 becomes index 1 and gets type 2.
                position -= getHeaderCount();
                int section = getSectionForPosition(position);
                int start = getPositionForSection(section + 1);

                // A -1 start for the next section is treated as an ordinary section row.
                if (start == -1) {
                    type = 1;
                } else if (position == start - 1) {
                    type = 2;
                } else {
                    type = 1;
                }
            }
        }

        return type;
    }

    @Override
    public void bindSectionHeader(View view, int position) {
        // The holder is created on the first bind and kept in the view's tag.
        TextViewHolder holder = (TextViewHolder) view.getTag();
        if (holder == null) {
            holder = new TextViewHolder();
            holder.text = (TextView) view.findViewById(R.id.header_text);
            view.setTag(holder);
        }

        int section = getSectionForPosition(position - getHeaderCount());
        // When no section is found, the header view keeps whatever text it showed before.
        if (section != -1) {
            String mark = (String) getSections()[section];
            holder.text.setText(mark);
            holder.text.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer != null ? sectionIndexer.getSections() : null;
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionIndexer != null ? sectionIndexer.getPositionForSection(section) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer != null ? sectionIndexer.getSectionForPosition(position) : -1;
    }

    @Override
    public int getCount() {
        int total = 0;

        // In list mode, getHeaderCount is 0 and pinned rows are not counted.
        if (listMode) {
            total = getContactCount();
        } else {
            total = getHeaderCount() + getPinnedCount() + getContactCount();
        }

        return total;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        if (listMode) {
            item = contacts.get(position);
        } else {
            // Positions map in the order header, pinned, contacts. For example, with 1 header and
            // 3 pinned items, position 5 is contacts index 1.
            if (position < getHeaderCount()) {
                item = headerItems.get(position);
            } else {
                if (pinnedItems != null) {
                    if (position < getHeaderCount() + getPinnedCount()) {
                        position -= getHeaderCount();
                        item = pinnedItems.get(position);
                    } else {
                        position -= (getHeaderCount() + getPinnedCount());
                        item = contacts.get(position);
                    }
                } else {
                    // getPinnedCount is 0 on this branch, so only the header offset applies.
                    position -= (getHeaderCount() + getPinnedCount());
                    item = contacts.get(position);
                }
            }

        }
        return item;
    }

    public int getHeaderCount() {
        int headers = 0;
        if (headerItems != null) {
            headers += headerItems.size();
        }

        // List mode reports no headers even when headerItems is filled; getItem and
        // getDecorationType rely on this for their offsets.
        if (listMode) {
            headers = 0;
        }

        return headers;
    }

    public int getPinnedCount() {
        int count = 0;

        if (pinnedItems != null) {
            count += pinnedItems.size();
        }

        return count;
    }

    public int getContactCount() {
        int count = 0;
        if (contacts != null) {
            count += contacts.size();
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int type = -1;

        if (listMode) {
            type = 2;
        } else {
            if (position < getHeaderCount()) {
                type = 0;
            } else {
                if (pinnedItems != null) {
                    if (position < getHeaderCount() + getPinnedCount()) {
                        position -= getHeaderCount();
                        // Type-3 items (the star row and letter rows) render as letter views.
                        // Other pinned items are type 1 and other contacts type 2.
                        type = ((ContactDataItem) pinnedItems.get(position)).getType() == 3 ? 3 : 1;
                    } else {
                        if (contacts != null) {
                            position -= (getHeaderCount() + getPinnedCount());
                            type = ((ContactDataItem) contacts.get(position)).getType() == 3 ? 3 : 2;
                        }
                    }
                } else {
                    if (contacts != null) {
                        position -= (getHeaderCount() + getPinnedCount());
                        type = ((ContactDataItem) contacts.get(position)).getType() == 3 ? 3 : 2;
                    }
                }
            }
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Outside list mode there are four types: 0 group header, 1 pinned contact, 2 contact, 3
        // letter or star row.
        return listMode ? 1 : 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;

        // Types 1 and 2 share the contact layout and differ only in their recycling pool.
        switch (getItemViewType(position)) {
        case 0: {
            view = getGroupView(position, convertView, parent);
        }
            break;
        case 3: {
            view = getLetterView(position, convertView, parent);
        }
            break;
        case 1:
        case 2: {
            view = getContactView(position, convertView, parent);
        }
            break;
        default:
            break;
        }

        return view;
    }

    private View getGroupView(final int position, View convertView, ViewGroup parent) {
        GroupHeaderViewHolder holder;
        if (convertView == null) {
            holder = new GroupHeaderViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.zero_group_item, parent, false);

            holder.indicator = (ImageView) convertView.findViewById(R.id.groupIndicator);
            holder.indicator.setVisibility(View.VISIBLE);

            holder.name = (TextView) convertView.findViewById(R.id.group_name);
            holder.divider = convertView.findViewById(R.id.divider);
            // Version 0 makes the first applyGroupTheme style the row, unless getRefCount also
            // returns 0.
            holder.themeVersion = 0;

            holder.contentPanel = convertView.findViewById(R.id.content_panel);

            convertView.setTag(holder);
        } else {
            holder = (GroupHeaderViewHolder) convertView.getTag();
        }

        // The theme step reads the holder back from the view's tag, so the tag must already be
        // set.
        applyGroupTheme(convertView);

        GroupHeaderItem state = (GroupHeaderItem) this.getItem(position);
        holder.name.setText(state.getTitle());

        return convertView;
    }

    private View getLetterView(final int position, View convertView, ViewGroup parent) {
        LetterViewHolder holder = null;

        if (convertView == null) {
            holder = new LetterViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.letter_view, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.headerText);
            holder.themeVersion = 0;

            convertView.setTag(holder);
        } else {
            holder = (LetterViewHolder) convertView.getTag();
        }

        ContactDataItem item = (ContactDataItem) this.getItem(position);

        // Letter and star rows display their name, which is the section title.
        holder.text.setText(item.getName());

        applyLetterTheme(convertView);

        return convertView;
    }

    private View getContactView(final int position, View convertView, ViewGroup parent) {
        ContactAvatarUpdater holder;

        SwipeMenuLayout mLayout = null;
        if (convertView == null) {
            holder = new ContactAvatarUpdater();

            currentHolder = holder;

            View v = LayoutInflater.from(this.context).inflate(R.layout.zero_contact_list_item, parent, false);

            holder.name = (TextView) v.findViewById(R.id.name);
            holder.checkBox = (CheckBox) v.findViewById(R.id.checkbox);
            holder.divider = v.findViewById(R.id.divider);

            holder.avatar = (ImageView) v.findViewById(R.id.avatar);
            holder.themeVersion = 0;
            holder.contentPanel = v.findViewById(R.id.content_panel);

            // Each new row is wrapped in a SwipeMenuLayout carrying a one-item swipe menu. The
            // parent must be a SwipeMenuListView, since it is cast to read its interpolators.
            SwipeMenu creator = new SwipeMenu(context);
            configureMenuCreator(creator);
            SwipeMenuView menuView = new SwipeMenuView(creator, (SwipeMenuListView) parent);
            SwipeMenuListView menuListView = (SwipeMenuListView) parent;
            mLayout = new SwipeMenuLayout(context);
            mLayout.addContentView(v);

            mLayout.initView(menuView, menuListView.getCloseInterpolator(), menuListView.getOpenInterpolator());
            mLayout.setPosition(position);

            // The holder goes on the outer SwipeMenuLayout, because that view is what comes back
            // as convertView and what applyContactTheme reads.
            mLayout.setTag(holder);

        } else {
            holder = (ContactAvatarUpdater) convertView.getTag();

            mLayout = (SwipeMenuLayout) convertView;
            // A recycled row may have been swiped open while showing another contact, so its menu
            // is closed and its position updated before reuse.
            mLayout.closeMenu();
            mLayout.setPosition(position);
        }

        // Theming runs before binding, so defaultAvatar is loaded from the current theme before
        // bindContactView uses it.
        applyContactTheme(mLayout);

        bindContactView(position, holder);

        return mLayout;
    }

    public void configureMenuCreator(SwipeMenu creator) {
        SwipeMenuItem menuItem = new SwipeMenuItem(context);

        // The single menu item spans the full screen width, with a white title of size 20.
        menuItem.setWidth(context.getResources().getDisplayMetrics().widthPixels);

        menuItem.setTitleSize(20);

        menuItem.setTitleColor(Color.WHITE);
        // add to menu
        creator.addMenuItem(menuItem);
    }

    private void bindContactView(final int position, ContactAvatarUpdater holder) {
        ContactDataItem item = (ContactDataItem) this.getItem(position);
        // Registers the holder with the item each time the row is bound, including when a recycled
        // holder moves to a new item.
        item.addListener(holder);

        holder.contactId = (int) item.getId();
        holder.name.setText(item.getName());
        // The theme default is set first and then replaced by whatever getAvatar returns, which
        // also receives that default.
        holder.avatar.setImageDrawable(defaultAvatar);

        if (item != null) {
            Drawable avatar = item.getAvatar(context, defaultAvatar, !grayAvatar);
            holder.avatar.setImageDrawable(avatar);
        }

        // Visibility is set on every bind because a recycled row may have been bound under a
        // different mode.
        if (checkMode == 0 || checkMode == 1) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            if (checkMode == 2) {
                holder.checkBox.setVisibility(View.VISIBLE);

                BatchSelectionManager selection = BatchSelectionManager.getInstance();
                // The selection cache is looked up by mode, which is 2 on this branch.
                ContactDataCache cache = selection.getCache(checkMode);

                // The checkbox reflects whether this contact id is in the batch selection for the
                // current mode.
                boolean checked = cache.contains(item.getId());

                holder.checkBox.setChecked(checked);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

    }

    public void setListMode(boolean flag) {
        // The section index is not rebuilt here; it keeps the layout chosen at the last
        // setContacts.
        listMode = flag;
        this.notifyDataSetChanged();
    }

    public boolean isListMode() {
        return listMode;
    }

    private void buildSectionIndex() {
        try {
            // Order matters: titles come first (which also inserts the star row into the pinned
            // items), then letter rows and sorting, then counts over the resulting list.
            String[] marks = buildSectionTitles(contacts);

            if (!listMode) {
                addLetterItems(contacts);
                Collections.sort(contacts);
            }

            int[] index = buildSectionCounts(contacts);

            sectionIndexer = new ContactsIndexer(marks, index);
        } catch (Exception ex) {
            // Any exception, for instance from substring on an empty pinyin, leaves no indexer, so
            // sections are absent until the next successful build.
            ex.printStackTrace();

            sectionIndexer = null;
        }
    }

    private String[] buildSectionTitles(List data) {
        if (sectionTitles == null) {
            sectionTitles = new ArrayList();
        }

        sectionTitles.clear();

        // Adds the star section, and its title row only when the first pinned item is not already
        // a type-3 row. This keeps repeated calls from stacking star rows.
        if (!listMode && pinnedItems != null && pinnedItems.size() != 0) {
            ContactDataItem item = (ContactDataItem) pinnedItems.get(0);
            String star = "\u2606";
            sectionTitles.add(star);
            if (item.getType() != 3) {
                item = new ContactDataItem();
                item.setName(star);
                item.setType(3);
                pinnedItems.add(0, item);
            }
        }

        String existed = null;
        String name = null;
        // A title is the upper-cased first letter of each canonical pinyin, added only when it
        // differs from the previous item's. Letters A, A, B, A therefore yield titles A, B, A.
        for (int index = 0; index < data.size(); index++) {
            name = ((ContactDataItem) data.get(index)).getCanonicalPinyin();
            name = name.substring(0, 1).toUpperCase();
            if (!name.equalsIgnoreCase(existed)) {
                sectionTitles.add(name);
            }
            existed = name;
        }

        final String[] titles = new String[sectionTitles.size()];
        sectionTitles.toArray(titles);

        return titles;
    }

    private int[] buildSectionCounts(List data) {
        ArrayList temp = new ArrayList();

        // Pinned items form the first section, star row included; list mode shows none.
        if (!listMode && pinnedItems != null && pinnedItems.size() != 0) {
            temp.add(Integer.valueOf(pinnedItems.size()));
        }

        String name = null;
        String existed = null;

        int count = 0;
        // Counts runs of the same first letter; the first item compares with itself. For example,
        // letters A, A, B with three pinned items give counts 3, 2, 1, and an empty list adds no
        // trailing count.
        for (int index = 0; index < data.size(); index++) {
            name = ((ContactDataItem) data.get(index)).getCanonicalPinyin();
            name = name.substring(0, 1).toUpperCase();
            if (name.equalsIgnoreCase(existed != null ? existed : name)) {
                count++;
            } else {
                temp.add(Integer.valueOf(count));
                count = 1;
            }

            existed = name;
        }

        if (count != 0) {
            temp.add(Integer.valueOf(count));
        }

        int[] counts = new int[temp.size()];
        for (int index = 0; index < counts.length; index++) {
            counts[index] = ((Integer) temp.get(index)).intValue();
        }

        return counts;
    }

    public void addLetterItems(List contacts) {
        // Reads sectionTitles, so buildSectionTitles must run first. Each non-star title becomes a
        // type-3 row whose sort key and pinyin are the lower-cased letter; it is inserted at the
        // front, and the sort that follows decides its final place.
        for (String title : (List<String>) sectionTitles) {
            if (!title.equals("\u2606")) {
                ContactDataItem item = new ContactDataItem();
                item.setName(String.valueOf(title));
                item.setType(3);
                item.setSortKey(String.valueOf(title).toLowerCase());
                item.setPinyin(String.valueOf(title).toLowerCase());

                contacts.add(0, item);
            }
        }
    }

    public int getPositionForLetter(String letter) {
        return sectionIndexer == null ? -1 : sectionIndexer.getPositionForLetter(letter);
    }

    public void clearData() {
        // Clears the lists before dropping them, which also empties lists that callers passed in.
        // sectionIndexer is left as it was, and no change is notified.
        if (contacts != null) {
            contacts.clear();
        }

        if (pinnedItems != null) {
            pinnedItems.clear();
        }

        if (sectionTitles != null) {
            sectionTitles.clear();
        }

        if (headerItems != null) {
            headerItems.clear();
        }

        contacts = null;
        pinnedItems = null;
        sectionTitles = null;
        headerItems = null;

        currentHolder = null;
    }

    /**
     * 应用分组渲染视图的主题资源
     *
     * @param view
     */
    private void applyGroupTheme(View view) {
        GroupHeaderViewHolder holder = (GroupHeaderViewHolder) view.getTag();
        // Resources are reloaded only when ThemeManager's ref count differs from the version
        // stored on the holder.
        if (holder.themeVersion != themeManager.getRefCount()) {
            holder.themeVersion = themeManager.getRefCount();

            holder.indicator.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_group));

            if (holder.name != null && nameColor != null) {
                holder.name.setTextColor(nameColor);
            }

            Drawable divider = themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go);
            holder.divider.setBackgroundDrawable(divider);
            // setBackgroundDrawable applies a nine-patch's own padding; any other divider drawable
            // gets zero padding instead.
            if (divider != null) {
                if (!(divider instanceof NinePatchDrawable)) {
                    holder.divider.setPadding(0, 0, 0, 0);
                }
            }

            holder.contentPanel.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
        }
    }

    /**
     * 应用字母视图的主题资源
     *
     * @param view
     */
    private void applyLetterTheme(View view) {
        LetterViewHolder holder = (LetterViewHolder) view.getTag();

        if (holder.themeVersion != themeManager.getRefCount()) {
            holder.themeVersion = themeManager.getRefCount();

            holder.text.setTextColor(themeManager
                    .getColorStateList(R.color.zerotheme_pinned_header_text_color));
            view.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_pinned_header_drawable));
        }
    }

    /**
     * 应用联系人视图的主题资源
     *
     * @param view
     */
    private void applyContactTheme(View view) {

        ContactAvatarUpdater holder = (ContactAvatarUpdater) view.getTag();

        if (holder.themeVersion != themeManager.getRefCount()) {

            holder.themeVersion = themeManager.getRefCount();

            if (holder.name != null && nameColor != null) {
                holder.name.setTextColor(nameColor);
            }

            // defaultAvatar is a shared field, so any contact row that sees a new theme version
            // updates it for all later binds.
            defaultAvatar = themeManager.getDrawable(R.drawable.zerotheme_default_head);

            Drawable divider = themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go);

            holder.divider.setBackgroundDrawable(divider);
            if (divider != null) {
                if (!(divider instanceof NinePatchDrawable)) {
                    holder.divider.setPadding(0, 0, 0, 0);
                }
            }

            holder.checkBox.setButtonDrawable(themeManager.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));

            holder.contentPanel.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
        }
    }

}
