/*
 * An Android screen that lists the members of one contact group, with a letter ruler, a pinned
 * section header and a popup menu of group actions. The group is named by intent extras; with the
 * new-group flag set, it opens the contact picker at once. The picker's result, read from cache 2
 * of the shared BatchSelectionManager singleton, becomes the member list and is written back
 * through GroupsDataCache. A long press switches the adapter to check mode 2, which shows a top
 * panel and a bottom bar for send, vCard and delete on the selected contacts. exitBatchMode
 * returns the screen to check mode 0.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataItem.PhoneNumber;
import com.jb.zerosms.contact.ContactDataSource;
import com.jb.zerosms.contact.ContactGroup;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.GroupsChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.gosmscom.GoSmsActivity.BaseHandler;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZeroGroupMembers extends GoSmsSkinActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RulerListener {
    /**
     * Intent extra keys read in bindData; GROUP_ID falls back to -1 when absent.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME = "groupName";
    public static final String NEW_GROUP = "new_group";
    PinnedHeaderListView listView;
    ProgressBar progressBar;
    TextView titleView;
    private ImageView moreView;
    ContactGroup group;
    /**
     * Raw list whose elements are cast to ContactDataItem wherever it is read.
     */
    List members;
    CustomDialog editDialog;
    ContactListAdapter adapter;
    private TextView sectionHeader;
    String groupName;
    /**
     * Routes posted messages to handleMsg on this activity.
     */
    BaseHandler handler = new BaseHandler(this);
    /**
     * Holds -1 when the intent carried no id; the select-all branch of onClick then looks the
     * group up by name instead.
     */
    long groupId;
    private RulerView ruler;
    private View titleBar;
    private GroupMenuPopup groupMenu;
    private boolean newGroup = false;
    boolean reloadFlag = false;
    private ImageView backView;
    /**
     * The batch bar, its three buttons and the top panel stay null until the first long press
     * creates them in initBatchViews, so code that may run earlier has to check for null.
     */
    private View batchBar;
    private RelativeLayout batchLayout1;
    private RelativeLayout batchLayout2;
    private RelativeLayout batchLayout3;

    private ThemeTopPanel topPanel;
    private ImageView batchAllView;
    private ImageView topPanelBack;
    private LetterToast letterToast;
    /**
     * Registered in onCreate and removed in onDestroy, so the singleton cache stops holding it
     * once the screen is gone.
     */
    private GroupsChangeListener groupsListener = new GroupsDataListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform requires window features to be requested before setContentView; requesting
        // one afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_contacts_list2);
        // initViews must come first because loadSkin dereferences the views it looks up.
        initViews();
        loadSkin();

        GroupsDataCache.getInstance().addListener(groupsListener);

        // bindData sets newGroup, so it has to run before the check below.
        bindData();

        if (newGroup) {
            // Emptying the selection first lets the picker start with nothing carried over from an
            // earlier batch.
            BatchSelectionManager.getInstance().clear();
            startContactSelection();
        }

        ContactManager.getInstance().getDataSource().load(ContactDataSource.GROUPS);
    }

    private void initViews() {
        moreView = (ImageView) findViewById(R.id.more);
        moreView.setOnClickListener(this);

        ruler = (RulerView) findViewById(R.id.ruler);
        ruler.setListener(this);

        titleBar = findViewById(R.id.title_bar);

        listView = (PinnedHeaderListView) findViewById(R.id.list);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated against the list for its layout params but not attached; the list draws it
        // itself as the pinned header.
        sectionHeader = (TextView) inflater.inflate(R.layout.list_section, listView, false);
        listView.setPinnedHeaderView(sectionHeader);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        adapter = new ContactListAdapter(this);
        // This list has no group header row, which onItemClick's existing comment relies on.
        adapter.setShowGroupHeader(false);
        listView.setAdapter(adapter);

        findViewById(R.id.add_contact).setVisibility(View.GONE);

        setupSwipe();

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Attached to the window's decor view so the letter popup can overlay the whole screen.
        letterToast = new LetterToast(R.layout.letter_toast, this, decorView);

        titleView = (TextView) findViewById(R.id.contacts_text);
        backView = (ImageView) findViewById(R.id.back_view);
        // loadSkin only skins the back and more icons when this view is visible, so this line must
        // stay ahead of it.
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(new BackClickListener(this));

        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen drops back to normal mode, but the BatchSelectionManager
        // selection is not cleared here.
        exitBatchMode();
    }

    public void bindData() {
        Intent intent = getIntent();
        groupName = intent.getStringExtra(GROUP_NAME);
        groupId = intent.getLongExtra(GROUP_ID, -1);
        titleView.setText(groupName);

        // Read once here; onCreate uses it to decide whether to open the picker straight away.
        newGroup = getIntent().getBooleanExtra(NEW_GROUP, false);
    }

    private void startContactSelection() {
        Intent intent = new Intent(this, ZeroSelectContactsActivity.class);
        // Mode 2 matches cache 2, which onActivityResult reads, and request code 40 is the one it
        // checks for.
        intent.putExtra("contactlist_mode", 2);
        intent.putExtra("select_person", ZeroSelectContactsActivity.PERSON);
        startActivityForResult(intent, 40);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.more) {
            openOrCloseMenu();

        } else if (id == R.id.batch_layout_1) { //ZERO: 群发
            EventTracker.track("group_lot_write");
            // Sends to the manager's list of selected numbers; the selection is cleared even when
            // the list is null, while the check mode is left unchanged.
            ArrayList<String> numbers = BatchSelectionManager.getInstance().getSelectedList();
            if (numbers != null) {
                ContactActions.getInstance().sendMessages(this, numbers);
            }
            BatchSelectionManager.getInstance().clear();

        } else if (id == R.id.batch_layout_2) { //ZERO: 群发vcard
            EventTracker.track("group_lot_send");
            // Unlike the first button, this passes the manager's single joined string of numbers.
            String numbers = BatchSelectionManager.getInstance().getSelectedNumbers();
            ContactActions.getInstance().sendMessage(this, null, numbers);
            BatchSelectionManager.getInstance().clear();

        } else if (id == R.id.batch_layout_3) { //ZERO: 批量删除
            EventTracker.track("group_lot_del");
            confirmDeleteContacts();

        } else if (id == R.id.batch_all) { //ZERO: 全选
            // These locals shadow the fields, so the group and its members are looked up again
            // from GroupsDataCache on every tap.
            ContactGroup group;
            if (groupId != -1) {
                group = GroupsDataCache.getInstance().getGroupById(groupId);
            } else {
                group = GroupsDataCache.getInstance().getGroupByName(groupName);
            }
            List members = null;
            if (group != null) {
                members = group.getMembers();
            }
            ContactDataCache dataCache = BatchSelectionManager.getInstance()
                    .getCache(adapter.getCheckMode());

            // Acts as a toggle. With 3 members and 2 selected, allSelected is false, so the
            // selection is rebuilt with all 3; a second tap finds all 3 and clears everything and
            // leaves batch mode. Nothing happens if no group is found.
            if (members != null) {
                if (dataCache != null && allSelected(members, dataCache)) {
                    dataCache.clear();
                    exitBatchMode();
                    BatchSelectionManager.getInstance().clear();
                } else {
                    BatchSelectionManager.getInstance().clear();
                    for (Object member : members) {
                        ContactDataItem contact = (ContactDataItem) member;
                        BatchSelectionManager.getInstance()
                                .addSelected(contact.getNumber(), contact.getName());
                        BatchSelectionManager
                                .getInstance()
                                .getCache(adapter.getCheckMode())
                                .add(contact.getId(), contact.getNumber(), contact.getName());
                    }
                    // Redraws the rows so the new check marks show.
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.top_panel_back_view) {
            exitBatchMode();
        }
    }

    /**
     * Matches on id and name and stops at the first member that is missing; an empty list counts
     * as all selected.
     */
    private boolean allSelected(List members, ContactDataCache dataCache) {
        for (Object member : members) {
            ContactDataItem contact = (ContactDataItem) member;
            if (!dataCache.contains(contact.getId(), contact.getName())) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Reached only when the picker started with request code 40 returns OK.
            if (requestCode == 40) {
                ContactDataCache dataCache = BatchSelectionManager.getInstance().getCache(2);
                if (dataCache != null && dataCache.getIds() != null) {
                    List<ContactDataItem> contacts = new ArrayList<ContactDataItem>();
                    ArrayList<Long> ids = new ArrayList<Long>();
                    // Builds both lists in the same pass: ids keep the picker's order, while the
                    // contacts are sorted afterwards.
                    for (long id : dataCache.getIds()) {
                        ids.add(Long.valueOf(id));
                        ContactDataItem contact = ContactManager.getInstance().getDataSource()
                                .getContact(id);
                        contacts.add(contact);
                    }
                    members = contacts;
                    // Collections.sort on this raw list relies on ContactDataItem being
                    // Comparable.
                    Collections.sort(members);
                    // The member list is replaced wholesale, so contacts dropped in the picker
                    // leave both the view and the saved group.
                    adapter.setContacts(members);
                    saveMembers(ids);
                }
            }
        }
    }

    public void openOrCloseMenu() {
        // The popup and its listener are created once and reused for every later toggle.
        if (groupMenu == null) {
            groupMenu = new GroupMenuPopup(this);
            groupMenu.setListener(new GroupMenuItemListener(this));
        }

        if (null != groupMenu) {
            if (groupMenu.isShowing()) {
                groupMenu.dismiss();
            } else {
                // Refreshes the group-message item before each show, so it reflects the current
                // members.
                enableGroupMsg();
                groupMenu.show(moreView.getRight(), 0);
            }
        }
    }

    public void enableGroupMsg() {
        // The group-message item is hidden when there are no members, whether the list is null or
        // empty.
        if (members == null || members.size() == 0) {
            if (groupMenu != null) {
                groupMenu.setGroupMsgVisibility(View.GONE);
            }
        } else if (groupMenu != null) {
            groupMenu.setGroupMsgVisibility(View.VISIBLE);
        }
    }

    final void reselectMembers() {
        BatchSelectionManager.getInstance().clear();
        if (group != null) {
            // Loads the current member ids into cache 2, the cache onActivityResult reads back
            // when the picker returns.
            BatchSelectionManager.getInstance().getCache(2)
                    .setIds(group.getMemberIds());
        }
        startContactSelection();
    }

    private void saveMembers(List ids) {
        // Writes to whatever groupId holds, including -1 when the intent gave none.
        GroupsDataCache.getInstance().updateGroupMembers(groupId, ids);
    }

    final void confirmDeleteGroup() {
        // The outcome is handled by DeleteGroupConfirmListener; the third button slot is passed as
        // null.
        DialogHelper.createThreeButtonDialog(this, new DeleteGroupConfirmListener(this), null,
                R.string.tip, R.string.comfirm_delete_group, R.string.delete, R.string.cancel);
    }

    final void sendToAllMembers() {
        ArrayList<String> numbers = null;
        // Nothing is sent when members is null; an empty list still produces an empty number list
        // that is passed on.
        if (members != null) {
            numbers = new ArrayList<String>();
            for (Object obj : members) {
                ContactDataItem contact = (ContactDataItem) obj;
                // Takes each contact's getNumber() value, one number per member.
                numbers.add(contact.getNumber());
            }

            ContactActions.getInstance().sendMessages(this, numbers);
        }
    }

    public void editGroupName() {
        editDialog = DialogHelper.createEditDialog(this,
                getString(R.string.edit_name),
                groupName,
                new EditGroupNameCallback(this));
        // The OK button starts disabled; GroupNameTextWatcher is attached to the edit box below to
        // react to typing.
        editDialog.disablePositiveButton();
        ((EditText) editDialog.findViewById(R.id.mid_editbox))
                .addTextChangedListener(new GroupNameTextWatcher(this));
        editDialog.show();
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Case 10 shows a new name taken from msg.obj, case 12 returns groupId to the caller with
        // RESULT_OK and finishes, and case 11 leaves batch mode; any other code is ignored.
        switch (msg.what) {
            case 10: {
                groupName = (String) msg.obj;
                titleView.setText(groupName);
                break;
            }
            case 12: {
                Intent intent = new Intent();
                intent.putExtra("id", groupId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
            case 11:
                exitBatchMode();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The members list has no group header row. Rows with a LetterViewHolder tag never open
        // anything.
        if (!(view.getTag() instanceof LetterViewHolder)) {
            Object obj = adapter.getItem(position);
            if (obj instanceof ContactDataItem) {
                ContactDataItem contact = (ContactDataItem) obj;
                // In batch mode a tap toggles the row's selection; otherwise it opens the contact
                // detail screen with the id passed as an int extra.
                if (adapter.getCheckMode() == 2) {
                    toggleMember(contact);
                    adapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(this, ZeroContactDetailActivity.class);
                    intent.putExtra("contact_id", (int) contact.getId());
                    startActivity(intent);
                }
            }
        }
    }

    private void toggleMember(ContactDataItem contact) {
        ContactDataCache dataCache = BatchSelectionManager.getInstance()
                .getCache(adapter.getCheckMode());
        // The cache is keyed by id and first phone number, using "" when the contact has none,
        // while the manager's list uses getNumber(); both are updated together so they stay in
        // step.
        String number = "";
        PhoneNumber phoneNumber = contact.getFirstNumber();
        if (phoneNumber != null) {
            number = phoneNumber.number;
        }
        if (dataCache.contains(contact.getId(), number)) {
            dataCache.remove(contact.getId(), number, contact.getName());
            BatchSelectionManager.getInstance()
                    .removeSelected(contact.getNumber(), contact.getName());
        } else {
            dataCache.add(contact.getId(), number, contact.getName());
            BatchSelectionManager.getInstance()
                    .addSelected(contact.getNumber(), contact.getName());
        }
        // Deselecting the last selected contact leaves a cache size of 0, which ends batch mode.
        exitBatchIfEmpty(dataCache.size() != 0);
    }

    /**
     * The flag means something is still selected; only false triggers exitBatchMode.
     */
    private void exitBatchIfEmpty(boolean hasSelection) {
        if (!hasSelection) {
            exitBatchMode();
        }
    }

    private void confirmDeleteContacts() {
        // The delete itself happens in DeleteContactConfirmListener after the user confirms.
        DialogHelper.createThreeButtonDialog(this, new DeleteContactConfirmListener(this), null,
                R.string.tip, R.string.comfirm_delete_contact, R.string.delete, R.string.cancel);
    }

    private void setupSwipe() {
        // Swiping is turned off for the length of batch mode through setCanSwipe.
        listView.setOnSwipeListener(new GroupMembersSwipeListener(this));
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Ignored on letter rows and when already selecting. It always returns true, so the long
        // press is consumed and onItemClick does not also fire.
        if (!(view.getTag() instanceof LetterViewHolder)
                && adapter.getCheckMode() != 2) {
            //ZERO: 联系人批量操作
            EventTracker.track("group_lot");
            // Order matters: the batch views must exist before they are shown, and the check mode
            // must be 2 before toggleMember, since it picks its cache by the adapter's current
            // mode.
            BatchSelectionManager.getInstance().clear();
            initBatchViews();
            setTopTopPanelVisible(false);
            topPanel.setVisibility(View.VISIBLE);
            listView.setCanSwipe(false);
            adapter.setCheckMode(2);
            batchBar.setVisibility(View.VISIBLE);
            Object obj = adapter.getItem(position);
            if (obj instanceof ContactDataItem) {
                ContactDataItem contact = (ContactDataItem) obj;
                toggleMember(contact);
                adapter.notifyDataSetChanged();
            }
        }
        return true;
    }

    /**
     * INVISIBLE keeps the title bar's layout space, unlike GONE, while the top panel is shown in
     * its place.
     */
    public void setTopTopPanelVisible(boolean isVisible) {
        if (titleBar != null) {
            if (isVisible) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Can run before any long press, because batchBar and topPanel are checked for null. It resets
     * views and the check mode only; callers that need the selection cleared do that themselves.
     */
    private void exitBatchMode() {
        listView.setCanSwipe(true);
        setTopTopPanelVisible(true);
        if (topPanel != null) {
            topPanel.setVisibility(View.GONE);
        }
        adapter.setCheckMode(0);
        if (batchBar != null) {
            batchBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In batch mode Back is consumed to leave the mode and clear the selection instead of
        // closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && adapter != null
                && adapter.getCheckMode() == 2) {
            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRulerChange(int index, String letter, int offset) {
        letterToast.show(letter);

        // The up-arrow entry jumps to the very top of the list.
        if ("\u2191".equalsIgnoreCase(letter)) {
            listView.setSelection(0);
        } else {
            // A negative position means the letter has no section, so the list does not move.
            // Otherwise the header rows are added: a letter at adapter position 5 with 1 header
            // row selects list row 6.
            int position = adapter.getPositionForLetter(letter);
            if (position >= 0) {
                position += adapter.getHeaderCount();
                listView.setSelection(position);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // Moves or swaps the pinned header to match the first visible row.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(first);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Avatars are drawn gray on every state change, and only an idle state restores them and
        // redraws the rows.
        if (adapter != null) {
            adapter.setGrayAvatar(true);
        }

        if (state == OnScrollListener.SCROLL_STATE_FLING) {
            if (adapter != null) {
                adapter.setGrayAvatar(true);
            }
        } else if (state == OnScrollListener.SCROLL_STATE_IDLE) {
            if (adapter != null) {
                adapter.setGrayAvatar(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initBatchViews() {
        // Each part is looked up only once, so repeated long presses reuse the same views and
        // listeners.
        if (batchBar == null) {
            batchBar = findViewById(R.id.batch_button_bar);
            skinBatchBar();
        }

        if (batchLayout1 == null) {
            batchLayout1 = (RelativeLayout) batchBar.findViewById(R.id.batch_layout_1);
            batchLayout1.setOnClickListener(this);
        }
        if (batchLayout2 == null) {
            batchLayout2 = (RelativeLayout) batchBar.findViewById(R.id.batch_layout_2);
            batchLayout2.setOnClickListener(this);
        }
        if (batchLayout3 == null) {
            batchLayout3 = (RelativeLayout) batchBar.findViewById(R.id.batch_layout_3);
            batchLayout3.setOnClickListener(this);
        }

        if (topPanel == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.top_select_view);
            // After inflation the stub is removed from the hierarchy, so later lookups find the
            // inflated panel by its own id instead.
            if (stub != null) {
                topPanel = (ThemeTopPanel) stub.inflate();
            } else {
                topPanel = (ThemeTopPanel) findViewById(R.id.top_select_view_id);
            }
            topPanel.setTitle(groupName);
            batchAllView = (ImageView) topPanel.findViewById(R.id.batch_all);
            topPanelBack = (ImageView) topPanel.findViewById(R.id.top_panel_back_view);
            // Must come after the two lookups above, because skinTopPanel dereferences both icons.
            skinTopPanel();

            batchAllView.setOnClickListener(this);
            topPanelBack.setOnClickListener(this);
        }
    }

    public void loadSkin() {
        // Uses the inherited skinManager, while the batch and child skinning below go through
        // ThemeManager.
        findViewById(R.id.title_bar).setBackgroundDrawable(
                skinManager.getDrawable(R.drawable.zerotheme_top_panel));
        listView.setBackgroundDrawable(
                skinManager.getDrawable(R.drawable.zerotheme_inbox_bg_default));
        titleView.setTextColor(
                skinManager.getColorStateList(R.color.zerotheme_title_text_color));

        ColorStateList headTextColor = skinManager
                .getColorStateList(R.color.zerotheme_pinned_header_text_color);
        Drawable pinnedDrawable = skinManager
                .getDrawable(R.drawable.zerotheme_pinned_header_drawable);
        sectionHeader.setTextColor(headTextColor);
        sectionHeader.setBackgroundDrawable(pinnedDrawable);

        if (backView.getVisibility() == View.VISIBLE) {
            backView.setImageDrawable(
                    skinManager.getDrawable(R.drawable.zerotheme_top_back_icon));
            backView.setBackgroundDrawable(
                    skinManager.getDrawable(
                            R.drawable.zerotheme_icon_background_selector));

            moreView.setImageDrawable(
                    skinManager.getDrawable(R.drawable.zerotheme_title_more));
            moreView.setBackgroundDrawable(
                    skinManager.getDrawable(
                            R.drawable.zerotheme_icon_background_selector));
        }

        loadSkinChild();
    }

    public void loadSkinChild() {
        ThemeManager themeManager = ThemeManager.getInstance();
        ColorStateList nameColor = themeManager.getColorStateList(R.color.zerotheme_contact_list_name_color);
        ColorStateList numberColor = themeManager.getColorStateList(R.color.zerotheme_contact_list_number_color);
        ColorStateList headTextColor = themeManager
                .getColorStateList(R.color.zerotheme_pinned_header_text_color);
        // Pushes the theme colors into the adapter and redraws so existing rows pick them up.
        adapter.setTextColors(nameColor, numberColor, headTextColor);
        adapter.notifyDataSetChanged();
        ruler.loadSkin();
    }

    private void skinBatchBar() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (batchBar != null) {
            // All three buttons get the same background selector and text color; only their icons
            // differ.
            batchBar.setBackgroundDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_bottom_bar_background));

            ImageView icon1 = (ImageView) batchBar.findViewById(R.id.batch_image_botton1);
            ImageView icon2 = (ImageView) batchBar.findViewById(R.id.batch_image_botton2);
            ImageView icon3 = (ImageView) batchBar.findViewById(R.id.batch_image_botton3);

            icon1.setImageDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_botton_batch_sms));
            icon2.setImageDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_botton_batch_vcard));
            icon3.setImageDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_botton_batch_delete));

            View layout1 = batchBar.findViewById(R.id.batch_layout_1);
            View layout2 = batchBar.findViewById(R.id.batch_layout_2);
            View layout3 = batchBar.findViewById(R.id.batch_layout_3);
            layout1.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));
            layout2.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));
            layout3.setBackgroundDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_icon_background_selector));

            TextView text1 = (TextView) batchBar.findViewById(R.id.bottom_item_text1);
            TextView text2 = (TextView) batchBar.findViewById(R.id.bottom_item_text2);
            TextView text3 = (TextView) batchBar.findViewById(R.id.bottom_item_text3);

            text1.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            text2.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            text3.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
        }
    }

    private void skinTopPanel() {
        ThemeManager themeManager = ThemeManager.getInstance();
        if (topPanel != null) {
            // Assumes topPanelBack and batchAllView are already assigned, which initBatchViews
            // does before calling it.
            topPanel.setBackgroundDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_top_panel));
            topPanelBack.setImageDrawable(themeManager.getDrawable(
                    R.drawable.zerotheme_top_back_icon));
            topPanelBack.setBackgroundDrawable(themeManager
                    .getDrawable(R.drawable.zerotheme_icon_background_selector));
            batchAllView.setBackgroundDrawable(themeManager
                    .getDrawable(R.drawable.zerotheme_icon_background_selector));
            batchAllView.setImageDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_top_select_all_icon));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the member list and the adapter's data, and removes the listener to match its
        // registration in onCreate.
        if (members != null) {
            members.clear();
        }
        members = null;
        if (adapter != null) {
            adapter.clearData();
        }
        GroupsDataCache.getInstance().removeListener(groupsListener);
    }

    @Override
    protected void onStop() {
        // Only defers to the superclass; nothing extra happens when the screen stops.
        super.onStop();
    }
}
