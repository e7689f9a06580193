/*
 * Shows a searchable, letter-indexed list for picking contacts or phone numbers. The SELECT_PERSON
 * extra picks the adapter: PERSON uses ContactListAdapter over whole contacts, and any other
 * value, including the -1 used when the extra is missing, uses ZeroSelectContactsAdapter over
 * phone entries. The CONTACTLIST_MODE extra picks the layout and the click behaviour. In mode 2,
 * taps toggle entries in the BatchSelectionManager cache and an OK(count) bar is shown. In mode 1
 * with phone entries, one tap stores the number and finishes. onCreate builds the views before the
 * list and the skin, registers a change listener on the ContactManager data source (removed in
 * onDestroy) and requests the contacts load.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactChangeListener;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataSource;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.contacts.ContactEntry;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.widget.SearchEditText;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.util.InputMethodUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.search.ContactSearcher;

import java.util.ArrayList;
import java.util.List;

public class ZeroSelectContactsActivity extends GoSmsActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, RulerListener {
    public static final String CONTACTLIST_MODE = "contactlist_mode";
    public static final String SELECT_PERSON = "select_person";
    /**
     * The only SELECT_PERSON value that selects the whole-contact list.
     */
    public static final int PERSON = 10;
    // Search box
    SearchEditText searchBox;
    private RelativeLayout searchPanel;

    /**
     * Only one of the two adapters is created per activity, depending on selectPerson. Other
     * methods decide which path to take by checking which adapter is non-null.
     */
    ContactListAdapter contactAdapter;
    ZeroSelectContactsAdapter altAdapter;
    /**
     * contactItems and pinnedContacts feed contactAdapter, and phoneEntries and topPhoneEntries
     * feed altAdapter. The filtered lists hold the current search results for each.
     */
    List contactItems, pinnedContacts;
    private List filteredContacts;
    List phoneEntries, topPhoneEntries;
    private List filteredEntries;
    private PinnedHeaderListView listView;
    private TextView sectionHeader;
    private LetterToast letterToast;
    RulerView ruler;
    ProgressBar progress;
    private ImageButton addContactButton;
    private ImageView backView;
    private View contactsView;
    private View titleBar;
    private TextView contactsText;
    private ImageButton moreButton;
    private LinearLayout buttonBar;
    private Button submitButton;
    private Button cancelButton;
    // No contact
    private TextView noContactText;

    /**
     * setupList overwrites this default with the intent extra whenever an intent is present.
     */
    int selectPerson = PERSON;
    private int mode = 1;

    // search
    private LinearLayout centerTip;
    private ImageView searchIcon;
    private TextView searchText;
    private SearchEditText searchBox2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Mode 1 gets the zero_contacts_list2 layout; every other mode, including the default 0,
        // gets zero_contacts_list.
        mode = getIntent().getIntExtra(CONTACTLIST_MODE, 0);
        if (mode == 1) {
            setContentView(R.layout.zero_contacts_list2);
        } else {
            setContentView(R.layout.zero_contacts_list);
        }
        // initViews must run first because setupList uses listView. applySkin comes after
        // setupList so it can pass colours to whichever adapter was created.
        initViews();
        setupList();
        applySkin();
        ContactManager.getInstance().getDataSource().addListener(changeListener);
        ContactManager.getInstance().getDataSource().load(ContactDataSource.CONTACTS);
    }

    private void setupList() {

        Intent intent = getIntent();
        if (intent != null) {
            // Reads the same extra as onCreate did, so mode keeps its value. Swiping is already
            // disabled in initViews, and this disables it again for any non-zero mode.
            mode = intent.getIntExtra(CONTACTLIST_MODE, 0);
            if (mode != 0) {
                listView.setCanSwipe(false);
            }
            // The button bar exists only in mode 2. updateSubmitButton touches buttonBar only in
            // mode 2, so it is initialised by then.
            if (mode == 2) {
                initButtonBar();
            }
            // A missing extra yields -1, which is not PERSON, so the phone-entry adapter is used.
            selectPerson = intent.getIntExtra(SELECT_PERSON, -1);
        }
        if (selectPerson == PERSON) {
            contactAdapter = new ContactListAdapter(this);
            contactAdapter.setShowGroupHeader(false);
            listView.setAdapter(contactAdapter);
            contactAdapter.setCheckMode(mode);
        } else {
            altAdapter = new ZeroSelectContactsAdapter(this);
            listView.setAdapter(altAdapter);
            altAdapter.setSelectionMode(mode);
        }

        // Sets the initial OK(count) label from any selections already in the batch cache.
        updateSubmitButton();
    }

    private void initViews() {
        initSearchBox();
        backView = (ImageView) findViewById(R.id.back_view);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);

        contactsView = findViewById(R.id.contacts_view);

        titleBar = findViewById(R.id.title_bar);

        contactsText = (TextView) findViewById(R.id.contacts_text);
        LinearLayout.LayoutParams contactsTextLp = (LinearLayout.LayoutParams) contactsText.getLayoutParams();
        // Zeroes only the left margin and keeps the top, right and bottom margins.
        contactsTextLp.setMargins(0, contactsTextLp.topMargin, contactsTextLp.rightMargin, contactsTextLp.bottomMargin);
        contactsText.setLayoutParams(contactsTextLp);

        addContactButton = (ImageButton) findViewById(R.id.add_contact);
        addContactButton.setVisibility(View.GONE);
        moreButton = (ImageButton) findViewById(R.id.more);
        moreButton.setVisibility(View.GONE);

        ruler = (RulerView) findViewById(R.id.ruler);
        ruler.setVisibility(View.INVISIBLE);
        ruler.setListener(this);

        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        letterToast = new LetterToast(R.layout.letter_toast, this, decorView);
        listView = (PinnedHeaderListView) findViewById(R.id.list);
        // Passing listView as the parent with attach set to false gives the header layout params
        // from the list without adding it as a child.
        sectionHeader = (TextView) LayoutInflater.from(this).inflate(R.layout.list_section, listView, false);
        listView.setPinnedHeaderView(sectionHeader);
        // The search panel becomes list header position 0, which is why onItemClick ignores
        // position 0 and subtracts one from the others.
        listView.addHeaderView(searchPanel);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setCanSwipe(false);
        progress = (ProgressBar) findViewById(R.id.progress);
        initNoContactView();
    }

    // ///////////////////////////////////////////////////////////////////
    // Search
    // ///////////////////////////////////////////////////////////////////

    private void initSearchBox() {
        // Builds the panel only once, so the watcher and listeners are not attached twice.
        if (searchPanel == null) {
            searchPanel = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.contact_search_box, null);
            searchBox = (SearchEditText) searchPanel.findViewById(R.id.search_box);
            searchBox.setFocusable(true);
            searchBox.setFocusableInTouchMode(true);
            searchBox2 = (SearchEditText) searchPanel.findViewById(R.id.search_box2);
            searchBox2.setFocusable(true);
            searchBox2.setFocusableInTouchMode(true);
            centerTip = (LinearLayout) searchPanel.findViewById(R.id.center_tip);
            searchIcon = (ImageView) searchPanel.findViewById(R.id.iv);
            searchText = (TextView) searchPanel.findViewById(R.id.tv);
            // Starts collapsed, with the tappable placeholder and the second box visible and the
            // editable search box hidden.
            toggleSearchBox(false);

            centerTip.setOnClickListener(new ZeroSelectClickListener(this));
            searchBox.addTextChangedListener(searchWatcher);

            searchBox2.setOnTouchListener(new ZeroSelectTouchListener(this));

            searchBox.setOnEditorActionListener(new ZeroSelectEditorActionListener(this));
            applySearchSkin();
        }
    }

    /**
     * true swaps the placeholder for the editable box, focuses it and opens the keyboard. false
     * only swaps the views back and leaves the keyboard alone.
     */
    void toggleSearchBox(boolean showSearchBox) {
        if (showSearchBox) {
            centerTip.setVisibility(View.GONE);
            searchBox2.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            InputMethodUtil.showSoftInput(this, searchBox);
        } else {
            searchBox.setVisibility(View.GONE);
            searchBox2.setVisibility(View.VISIBLE);
            centerTip.setVisibility(View.VISIBLE);
        }
    }

    void filterContacts(String search) {
        // A null or empty query restores the full lists. Anything else filters them and hides the
        // letter ruler, which only makes sense for the full alphabetical list.
        boolean showSearchResult = (search != null && !search.equals(""));
        if (showSearchResult) {
            if (ruler != null) {
                ruler.setVisibility(View.GONE);
            }
            if (selectPerson == PERSON) {
                // Before the data has loaded there is nothing to filter, so the query is dropped
                // and the list stays as it is.
                if (contactItems == null || contactAdapter == null) {
                    return;
                } else {
                    filteredContacts = new ArrayList();
                    for (ContactDataItem contact : (List<ContactDataItem>) ContactSearcher.filter(contactItems, search)) {
                        // Search results of type 3 are dropped from the filtered list. The
                        // phone-entry branch below does the same.
                        if (contact.getType() != 3) {
                            filteredContacts.add(contact); // add to new list
                        }
                    }
                    contactAdapter.setListMode(showSearchResult);
                    contactAdapter.setContacts(filteredContacts);
                    listView.setSelection(0);
                    // showNoContact takes "has results", so an empty result list passes false and
                    // shows the no-match text.
                    showNoContact(!(filteredContacts == null || filteredContacts.size() == 0));
                }
            } else {
                if (phoneEntries == null || altAdapter == null) {
                    return;
                } else {
                    filteredEntries = new ArrayList();
                    for (ContactEntry contact : (List<ContactEntry>) ContactSearcher.filter(phoneEntries, search)) {
                        if (contact.type != 3) {
                            filteredEntries.add(contact); // add to new list
                        }
                    }
                    altAdapter.setSearchMode(showSearchResult);
                    altAdapter.setContactItems(filteredEntries);
                    showNoContact(!(filteredEntries == null || filteredEntries.size() == 0));
                }
            }
        } else {
            if (ruler != null) {
                ruler.setVisibility(View.VISIBLE);
            }
            if (selectPerson == PERSON) {
                // Clearing the search reloads the full and pinned lists from the data source
                // instead of reusing the filtered ones.
                contactAdapter.setListMode(showSearchResult);
                contactItems = ContactManager.getInstance().getDataSource().getContacts();
                pinnedContacts = ContactManager.getInstance().getDataSource().getPinnedContacts();
                contactAdapter.setPinnedItems(pinnedContacts);
                contactAdapter.setContacts(contactItems);
            } else {
                altAdapter.setSearchMode(showSearchResult);
                phoneEntries = ContactManager.getInstance().getDataSource().getPhoneEntries();
                topPhoneEntries = ContactManager.getInstance().getDataSource().getTopPhoneEntries();
                altAdapter.setFrequentItems(topPhoneEntries);
                altAdapter.setContactItems(phoneEntries);
            }
            // Hidden directly, since the full list is shown whether or not it is empty.
            noContactText.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is inverted: true means there are results, so the message is hidden.
     */
    private void showNoContact(boolean showNoContactView) {
        if (!showNoContactView) {
            noContactText.setVisibility(View.VISIBLE);
        } else {
            noContactText.setVisibility(View.GONE);
        }
    }

    public void setTopTopPanelVisible(boolean show) {
        if (titleBar != null) {
            if (show) {
                titleBar.setVisibility(View.VISIBLE);
            } else {
                titleBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view: {
                super.onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the search panel header. Other positions are shifted down by one to index
        // the adapter; for example, tapped row 3 reads adapter item 2.
        if (position == 0) {
            return;
        }
        position -= 1;
        // Letter rows are not selectable.
        if (view.getTag() instanceof LetterViewHolder) {
            return;
        } else {
            if (selectPerson != PERSON) {
                Object object = altAdapter.getItem(position);
                ContactEntry data = null;

                if (object instanceof ContactEntry) {
                    data = (ContactEntry) object;
                }

                if (data != null) {
                    // Mode 2 toggles this number in the shared cache, keyed by contact id and
                    // number. Mode 1 adds the number and returns RESULT_OK. The caller reads the
                    // choice from BatchSelectionManager, not from the result intent. Entries
                    // without a phone are ignored.
                    if (mode == 2) {
                        if (data.phone != null) {
                            // The cache is fetched by mode from the shared BatchSelectionManager
                            // and is the same cache that updateSubmitButton counts for the OK
                            // label.
                            ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mode);
                            if (cache.contains(data.contactId, data.phone.number)) {
                                cache.remove(data.contactId, data.phone.number, data.label);
                            } else {
                                cache.add(data.contactId, data.phone.number, data.label);
                            }
                            altAdapter.notifyDataSetChanged();
                            updateSubmitButton();
                        }
                    } else if (mode == 1) {
                        if (data.phone != null) {
                            ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mode);
                            cache.add(data.contactId, data.phone.number, data.label);
                            setResult(Activity.RESULT_OK);
                            this.finish();
                        } else {
                            Loger.e("ZeroSelectContactsActivity", "data.phone == null!!");
                        }
                    }
                }

            } else {
                Object object = contactAdapter.getItem(position);
                ContactDataItem data = null;
                if (object instanceof ContactDataItem) {
                    data = (ContactDataItem) object;
                }
                if (data != null) {
                    // For whole contacts only mode 2 does anything: it toggles the contact id in
                    // the cache. Taps in other modes are ignored.
                    if (mode == 2) {
                        ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mode);
                        if (cache.contains(data.getId())) {
                            cache.remove(data.getId());
                        } else {
                            cache.add(data.getId());
                        }
                        contactAdapter.notifyDataSetChanged();
                        updateSubmitButton();
                    }

                }
            }
        }
    }

    /**
     * Acts only in mode 2. An empty cache hides the bar, a non-empty one shows it with a label
     * such as "OK(3)" for three selections, and a null cache leaves the bar as it was. Both
     * branches currently do the same thing.
     */
    private void updateSubmitButton() {
        if (mode == 2) {
            ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mode);
            if (selectPerson == PERSON) {
                if (cache != null && cache.size() == 0) {
                    buttonBar.setVisibility(View.GONE);
                } else if (cache != null) {
                    String ok = getResources().getString(R.string.ok);
                    submitButton.setText(ok + "(" + cache.size() + ")");
                    buttonBar.setVisibility(View.VISIBLE);
                }
            } else {
                if (cache != null && cache.size() == 0) {
                    buttonBar.setVisibility(View.GONE);
                } else if (cache != null) {
                    String ok = getResources().getString(R.string.ok);
                    submitButton.setText(ok + "(" + cache.size() + ")");
                    buttonBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onRulerChange(int delta, String letter, int position) {
        // Dragging the ruler takes focus from the search box and hides the keyboard before
        // jumping.
        if (searchBox != null) {
            searchBox.clearFocus();
            InputMethodUtil.hideSoftInput(ZeroSelectContactsActivity.this, searchBox);
        }
        int index = 0;
        letterToast.show(letter);

        // jump to top
        if ("\u2191".equalsIgnoreCase(letter)) {
            listView.setSelection(0);
            return;
        }

        if (contactAdapter != null) {
            index = contactAdapter.getPositionForLetter(letter);
        } else if (altAdapter != null) {
            index = altAdapter.findIndex(letter);
        }

        // A negative index means the adapter has no section for that letter, so the selection is
        // left unchanged.
        if (index >= 0) {
            // Positions are offset by the list's header views and, for contacts, the group header
            // rows. For example, a section at 5 with 1 header view and 1 group row selects row 7.
            index += listView.getHeaderViewsCount();
            if (contactAdapter != null)
            {
                index += contactAdapter.getHeaderCount();
            }
            listView.setSelection(index);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned section header is recomputed from the first visible row on every scroll
        // event.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state hides the keyboard and grays avatars. Only the idle state
        // turns avatars back to normal and redraws, so avatars stay gray during both touch
        // scrolling and flinging.
        if (searchBox != null) {
            searchBox.clearFocus();
            InputMethodUtil.hideSoftInput(ZeroSelectContactsActivity.this, searchBox);
        }
        if (contactAdapter != null) {
            contactAdapter.setGrayAvatar(true);
        } else if (altAdapter != null) {
            altAdapter.setGrayAvatars(true);
        }
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            if (contactAdapter != null) {
                contactAdapter.setGrayAvatar(true);
            } else if (altAdapter != null) {
                altAdapter.setGrayAvatars(true);
            }
        } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (contactAdapter != null) {
                contactAdapter.setGrayAvatar(false);
                contactAdapter.notifyDataSetChanged();
            } else if (altAdapter != null) {
                altAdapter.setGrayAvatars(false);
                altAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the search box has focus is consumed here. It hides the keyboard and
        // collapses the box only if it is empty, and it always restores the full list, so any
        // typed text stays in the box while all entries are shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox != null && searchBox.isFocused()) {

            InputMethodUtil.hideSoftInput(ZeroSelectContactsActivity.this, searchBox);
            searchBox.clearFocus();

            if (searchBox != null && searchBox.getText().toString() != null) {
                if ("".equals(searchBox.getText().toString())) {
                    toggleSearchBox(false);
                }
            }
            filterContacts("");
            noContactText.setVisibility(View.GONE);
            return true;
        } else {
            // Other keys, and Back without a focused search box, get the default handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initButtonBar() {
        // The guard keeps listeners from being attached twice and leaves buttonBar null outside
        // mode 2.
        if (buttonBar == null) {
            buttonBar = (LinearLayout) findViewById(R.id.button_bar);
            submitButton = (Button) findViewById(R.id.submit);
            submitButton.setText(R.string.ok);
            submitButton.setOnClickListener(new ZeroSelectOkListener(this));
            cancelButton = (Button) findViewById(R.id.cancel);
            cancelButton.setText(R.string.cancel);
            cancelButton.setOnClickListener(new ZeroSelectCancelListener(this));
            applyButtonBarSkin();
        }
    }

    // ///////////////////////////////////////////////////////////////////
    // No contact
    // ///////////////////////////////////////////////////////////////////

    private void initNoContactView() {
        if (noContactText == null) {
            noContactText = (TextView) findViewById(R.id.nocontact);
        }
        noContactText.setText(R.string.no_cotnact_match);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int displayHeight = 0;
        // Display.getSize exists only from HONEYCOMB_MR2; older versions use getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayHeight = display.getHeight();
        } else {
            Point screenSize = new Point();
            display.getSize(screenSize);
            displayHeight = screenSize.y;
        }
        int padding = getResources().getDimensionPixelOffset(R.dimen.conlist_blank_msglrpadding);
        // Pads the sides by four times the dimension and the top by a quarter of the screen height
        // minus that amount. For example, an 800 px display with a 10 px dimension gives 40 px
        // sides and a 160 px top.
        noContactText.setPadding(padding * 4, displayHeight / 4 - padding * 4, padding * 4, 0);
    }

    // ///////////////////////////////////////////////////////////////////
    // Destroy
    // ///////////////////////////////////////////////////////////////////

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are emptied and dropped and the adapters cleared, and the data-source listener
        // added in onCreate is removed so it no longer refers to this activity.
        if (contactItems != null) {
            contactItems.clear();
        }
        if (pinnedContacts != null) {
            pinnedContacts.clear();
        }
        if (filteredContacts != null) {
            filteredContacts.clear();
        }
        if (phoneEntries != null) {
            phoneEntries.clear();
        }
        if (topPhoneEntries != null) {
            topPhoneEntries.clear();
        }
        if (filteredEntries != null) {
            filteredEntries.clear();
        }
        contactItems = null;
        pinnedContacts = null;
        filteredContacts = null;

        phoneEntries = null;
        topPhoneEntries = null;
        filteredEntries = null;
        if (altAdapter != null) {
            altAdapter.clearData();
        }
        if (contactAdapter != null) {
            contactAdapter.clearData();
        }
        ContactManager.getInstance().getDataSource().removeListener(changeListener);
    }

    /**
     * Field initialisers run before onCreate, so both listeners exist by the time onCreate and
     * initSearchBox register them.
     */
    private ContactChangeListener changeListener = new ZeroSelectDataListener(this);
    TextWatcher searchWatcher = new ZeroSelectSearchWatcher(this);

    private void applySkin() {
        ThemeManager tm = ThemeManager.getInstance();
        contactsView.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_main_screen_bg));
        // Title bar parts are themed only while the bar is visible, while the add and back buttons
        // are always themed.
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_top_panel));
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            contactsText.setTextColor(tm.getColorStateList(R.color.zerotheme_title_text_color));
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            moreButton.setImageDrawable(tm.getDrawable(R.drawable.zerotheme_title_more));
            moreButton.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_icon_background_selector));
        }
        Drawable addContactDrawable = tm.getDrawable(R.drawable.zerotheme_intercept_addkeyword_normal);
        Drawable addContactBackgroundDrawable = tm.getDrawable(R.drawable.zerotheme_icon_background_selector);
        addContactButton.setImageDrawable(addContactDrawable);
        addContactButton.setBackgroundDrawable(addContactBackgroundDrawable);
        backView.setImageDrawable(tm.getDrawable(R.drawable.zerotheme_top_back_icon));
        backView.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_icon_background_selector));
        listView.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_inbox_bg_default));

        ColorStateList colorForName = tm.getColorStateList(R.color.zerotheme_contact_list_name_color);
        ColorStateList colorForNumber = tm.getColorStateList(R.color.zerotheme_contact_list_number_color);
        ColorStateList colorForTagText = tm.getColorStateList(R.color.zerotheme_pinned_header_text_color);
        Drawable tagDrawable = tm.getDrawable(R.drawable.zerotheme_pinned_header_drawable);
        sectionHeader.setTextColor(colorForTagText);
        sectionHeader.setBackgroundDrawable(tagDrawable);

        // Pushes the name, number and header colours to whichever adapter exists and redraws it so
        // existing rows pick them up.
        if (contactAdapter != null) {
            contactAdapter.setTextColors(colorForName, colorForNumber, colorForTagText);
            contactAdapter.notifyDataSetChanged();
        }
        if (altAdapter != null) {
            altAdapter.setTextColors(colorForName, colorForNumber, colorForTagText);
            altAdapter.notifyDataSetChanged();
        }

        ruler.loadSkin();
    }

    private void applySearchSkin() {

        ThemeManager tm = ThemeManager.getInstance();
        searchPanel.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_contact_search_bg));
        searchBox.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));
        centerTip.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));
        searchBox2.setBackgroundDrawable(tm.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));
        searchIcon.setImageDrawable(tm.getDrawable(R.drawable.zerotheme_contact_search));
        // The search text colour comes from the app resources rather than from ThemeManager.
        int textColor = getResources().getColor(R.color.zerotheme_contact_search_text_color);
        searchText.setTextColor(textColor);
        searchBox.setTextColor(textColor);
        searchBox.setHintTextColor(textColor);

        Drawable searchDrawable = tm.getDrawable(R.drawable.zerotheme_contact_search);
        Drawable clear = tm.getDrawable(R.drawable.zerotheme_contact_cancel_icon_selector);
        // setCompoundDrawables draws with each drawable's own bounds, so they are sized to their
        // minimum width and height first.
        if (searchDrawable != null) {
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(), searchDrawable.getMinimumHeight());
        }
        if (clear != null) {
            clear.setBounds(0, 0, clear.getMinimumWidth(), clear.getMinimumHeight());
        }
        searchBox.setCompoundDrawables(searchDrawable, null, clear, null);

        searchBox.setSearchIcon(searchDrawable);
        searchBox.setDelIcon(clear);
    }

    private void applyButtonBarSkin() {
        ThemeManager tm = ThemeManager.getInstance();
        // buttonBar is set only by initButtonBar, which calls this right after assigning it.
        if (buttonBar != null) {
            buttonBar.setBackgroundDrawable(tm.getDrawable(R.drawable.common_bottom_bar_background));
            submitButton.setBackgroundDrawable(tm.getDrawable(R.drawable.common_button_selector));
            cancelButton.setBackgroundDrawable(tm.getDrawable(R.drawable.common_button_selector));
            findViewById(R.id.divider).setBackgroundDrawable(tm.getDrawable(R.drawable.common_bottom_divider_bg));
        }
    }
}
