package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.jb.godialer.R;
import com.jb.zerocontacts.ads.FirstRunHelper;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.popup.PopupMenuDialog;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactChangeListener;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataSource;
import com.jb.zerosms.data.ContactInfo;
import com.jb.zerosms.data.DataChangeListener;
import com.jb.zerosms.ui.LetterToast;
import com.jb.zerosms.ui.RulerListener;
import com.jb.zerosms.ui.RulerView;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.contacts.PinnedHeaderListView;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.widget.SearchEditText;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;
import com.jb.zerosms.util.AdLoader;
import com.jb.zerosms.util.search.ContactSearcher;
import com.jb.zerosms.util.KeyboardUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.TimeUtil;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZeroContactListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, RulerListener {

    /**
     * Inflated on the first onCreateView and kept for the fragment's life; later calls reuse it,
     * so every view field found from it stays valid between calls.
     */
    private View rootView;

    PinnedHeaderListView listView;
    RulerView rulerView;
    ContactListAdapter adapter;
    Context context;
    private LetterToast letterToast;

    boolean adShown;
    /**
     * stopLoadingAd sets these ad fields, the two private caches and the two native ad format
     * objects below to null; nativeAd is only unregistered there, not cleared.
     */
    AdInfoBean adInfo;
    BaseModuleDataItemBean moduleData;
    SdkAdSourceAdWrapper sdkAdData;
    private BaseModuleDataItemBean moduleDataCache;
    private SdkAdSourceAdWrapper sdkAdDataCache;
    ProgressBar progressBar;

    NativeContentAd nativeContentAd;
    NativeAppInstallAd nativeInstallAd;
    NativeAd nativeAd;

    MainActivity mainActivity;

    private TextView sectionHeader;

    private TextView titleText;

    private View titleBar;
    private View contactsContainer;

    private ImageButton addButton;

    private ImageButton moreButton;

    PopupMenuDialog moreMenu;

    /**
     * searchBox is the field that takes input and carries the text watcher; searchBox2 and the
     * centre tip are shown in its place while not editing.
     */
    SearchEditText searchBox;

    private RelativeLayout searchBoxContainer;

    private LinearLayout centerTipLayout;

    private SearchEditText searchBox2;

    private ImageView searchIcon;

    private TextView searchHintText;
    /**
     * Set true by a non-empty search in filterContacts and false by an empty one or by
     * setSearchActive(false).
     */
    private boolean searchMode = false;

    private View batchBar;

    private RelativeLayout batchLayout3;
    private RelativeLayout batchLayout1;
    private RelativeLayout batchLayout2;
    private ThemeTopPanel topSelectPanel;

    private ImageView selectAllButton;
    private ImageView backButton;

    TextView emptyView;
    /**
     * Refreshed from the data source on each empty-text filterContacts call and used as the input
     * every search filters; while it is still null a search does nothing.
     */
    List<ContactDataItem> allContacts;
    List pinnedContacts;
    /**
     * Rebuilt as a new list on each non-empty search and emptied when the search text goes back to
     * empty.
     */
    private List<ContactDataItem> searchResults;

    // 是否需要刷新联系人列表
    boolean needRefresh = false;
    // 0表示普通展示模式，2表示批量操作模式
    int selectMode = 0;
    ContactListHandler handler = new ContactListHandler(this);

    TextWatcher textWatcher = new SearchTextWatcher(this);

    private ContactChangeListener contactChangeListener = new ContactLoadCallback(this);

    private DataChangeListener dataChangeListener = new DataChangeCallback(this);
    LinearLayout headerView = null;

    View emptyHeaderView = null;

    /**
     * SdkInitHandler posts its follow-up onto this same handler after initialising the SDK, and
     * skips that step when this field is null.
     */
    Handler initHandler = new SdkInitHandler(this);
    /* ===================== 生命周期相关 ====================== */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The two listeners added here are removed in onDestroy.
        context = getActivity();
        mainActivity = (MainActivity) getActivity();

        // A kept root view keeps showing the adapter it was given, so that one stays.
        if (adapter == null) {
            adapter = new ContactListAdapter(context);
        }

        // 注册监听器
        ContactManager.getInstance().getDataSource().addListener(contactChangeListener);
        ContactInfo.addListener(dataChangeListener);
        // 加载联系人
        ContactManager.getInstance().getDataSource().load(ContactDataSource.CONTACTS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the kept rootView may still sit in its old container; a view can have
        // only one parent, so it is detached before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.zero_contacts_list, null);
            initViews();
        }

        // Applied on every call, so a theme changed while the view was detached shows when it
        // comes back.
        applyTheme();

        return rootView;
    }

    @Override
    public void processBeforeIn() {
        super.processBeforeIn();

        applyTheme();
        applyBatchTheme();
        applyTopPanelTheme();
        applySearchTheme();

        // One-shot request set by MainActivity: the current ad state is torn down, the flag is
        // cleared, then a new load is queued, so later entries without a fresh request keep the ad
        // already shown.
        if (mainActivity.mIsContactsProcessBeforeIn) {
            stopLoadingAd();
            mainActivity.mIsContactsProcessBeforeIn = false;
            loadNativeAd();
        }
    }

    @Override
    public void onResume() {
        mainActivity = (MainActivity) getActivity();
        context = getActivity();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 重置刷新标识
        needRefresh = false;

        // 如果不是列表模式，退出批量操作界面
        if (!adapter.isListMode()) {
            exitBatchMode();
        }

        super.onResume();
    }

    @Override
    public void onStop() {
        // Leaving the screen empties and unfocuses the search box, hides the keyboard, restores
        // the title bar and dock, and refills the adapter with the full list, so the next visit
        // starts unfiltered.
        focusSearchBox(false);
        setSearchActive(false);

        filterContacts("");

        super.onStop();
    }

    /* ===================== 事件处理 ====================== */

    private void initViews() {
        // Must run first: searchBoxContainer it creates is added below as the list's first header.
        initSearchBox();

        contactsContainer = rootView.findViewById(R.id.contacts_view);

        titleBar = rootView.findViewById(R.id.title_bar);
        titleText = (TextView) rootView.findViewById(R.id.contacts_text);
        addButton = (ImageButton) rootView.findViewById(R.id.add_contact);
        moreButton = (ImageButton) rootView.findViewById(R.id.more);

        addButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        rulerView = (RulerView) rootView.findViewById(R.id.ruler);
        // Stays hidden until filterContacts("") shows it; any non-empty search hides it with GONE.
        rulerView.setVisibility(View.INVISIBLE);
        rulerView.setListener(this);

        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        // Attached to the window's decor view so the letter popup can overlay the whole screen
        // rather than just this list.
        letterToast = new LetterToast(R.layout.letter_toast, context, decorView);

        // ListView 初始化
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.list);

        // 分组展示控件初始化
        sectionHeader = (TextView) LayoutInflater.from(context).inflate(R.layout.list_section, listView, false);

        // Header order matters: the search box becomes list position 0 and the ad container added
        // in initHeaderView becomes position 1, the two rows onItemClick and onItemLongClick skip.
        listView.addHeaderView(searchBoxContainer);
        listView.setPinnedHeaderView(sectionHeader);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);

        initHeaderView();

        // Every header is added before this call; on platform versions before KitKat,
        // addHeaderView after setAdapter throws IllegalStateException.
        listView.setAdapter(adapter);
        setSwipeListener();
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        updateEmptyView();

        // One ad load is queued per inflation of rootView; later loads come from processBeforeIn.
        loadNativeAd();
    }

    private void initSearchBox() {
        // Built only once, with mainActivity as the inflater context, so onAttach must have run
        // first; the same container is reused as the list header on every later inflation.
        if (searchBoxContainer == null) {
            searchBoxContainer =
                    (RelativeLayout) LayoutInflater.from(mainActivity).inflate(R.layout.contact_search_box, listView, false);
            searchBox = (SearchEditText) searchBoxContainer.findViewById(R.id.search_box);
            searchBox.setFocusable(true);
            searchBox.setFocusableInTouchMode(true);
            searchBox2 = (SearchEditText) searchBoxContainer.findViewById(R.id.search_box2);
            searchBox2.setFocusable(true);
            searchBox2.setFocusableInTouchMode(true);
            centerTipLayout = (LinearLayout) searchBoxContainer.findViewById(R.id.center_tip);
            searchIcon = (ImageView) searchBoxContainer.findViewById(R.id.iv);
            searchHintText = (TextView) searchBoxContainer.findViewById(R.id.tv);
            // Starts in the placeholder state, with searchBox hidden and searchBox2 plus the
            // centre tip shown.
            setSearchBoxState(false);
            centerTipLayout.setOnClickListener(new HeaderClickListener(this));
            searchBox.addTextChangedListener(textWatcher);
            searchBox2.setOnTouchListener(new ContactListTouchListener(this));
            searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
            applySearchTheme();
        }
    }

    /**
     * Editable mode hides the placeholder pieces, shows searchBox, moves focus to it and opens the
     * keyboard; the other mode only swaps visibility and leaves searchBox's text and focus as they
     * are, so callers clear those first.
     */
    void setSearchBoxState(boolean editable) {
        if (editable) {
            centerTipLayout.setVisibility(View.GONE);
            searchBox2.setVisibility(View.GONE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            searchBox2.clearFocus();
            KeyboardUtil.showSoftInput(mainActivity, searchBox);
        } else {
            searchBox.setVisibility(View.GONE);
            searchBox2.setVisibility(View.VISIBLE);
            centerTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isEditState() {
        // True while the search box is focused or holds any text, or while batch mode is on;
        // before initSearchBox has run only batch mode counts.
        return (searchBox != null && (searchBox.isFocused()
                || searchBox.getText().toString().length() > 0)) || selectMode == 2;
    }

    @Override
    public boolean onBackPressed() {
        // Each press undoes one step and consumes it. A focused box only loses focus, returning to
        // the placeholder and full list when empty, so typing "an" then pressing back twice first
        // keeps the "an" results and then clears them. An unfocused box with text is cleared, then
        // batch mode is left; false goes back only when none of these applies.
        if (searchBox != null) {
            KeyboardUtil.hideKeyboard(mainActivity, searchBox);
            String inputString = searchBox.getText().toString();
            if (searchBox.isFocused()) {
                searchBox.clearFocus();
                if (inputString.length() == 0) {
                    searchBox.setText("");
                    setSearchBoxState(false);
                    filterContacts("");
                }
                return true;
            } else if (inputString.length() > 0) {
                searchBox.setText("");
                setSearchBoxState(false);
                filterContacts("");
                return true;
            }
        }

        if (selectMode == 2) {
            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
            return true;
        }

        return false;
    }

    /**
     * Empty or null text restores the full view: the ruler shows, list mode goes off, old results
     * are emptied and the contacts and pinned items are reread from the data source. Any other
     * text filters allContacts through ContactSearcher and shows only the matches.
     */
    void filterContacts(String searchText) {
        // Tracked on every call, including the empty-text resets from onStop, onBackPressed and
        // exitBatchMode.
        EventTracker.track("concat_src");
        searchMode = searchText != null && !searchText.equals("");
        if (!searchMode) {
            if (rulerView != null) {
                rulerView.setVisibility(View.VISIBLE);
            }

            adapter.setListMode(searchMode);
            if (searchResults != null) {
                searchResults.clear();
            }

            emptyView.setVisibility(View.GONE);

            allContacts = ContactManager.getInstance().getDataSource().getContacts();
            pinnedContacts = ContactManager.getInstance().getDataSource().getPinnedContacts();

            // Pinned items are handed over before the contacts, both taken fresh from the data
            // source.
            adapter.setPinnedItems(pinnedContacts);

            adapter.setContacts(allContacts);
        } else {
            if (rulerView != null) {
                rulerView.setVisibility(View.GONE);
            }

            // Nothing to filter before the first empty-text call has loaded allContacts, so the
            // search only hides the ruler.
            if (allContacts == null || adapter == null) {
                return;
            }

            searchResults = new ArrayList<ContactDataItem>();
            List<ContactDataItem> items = ContactSearcher.filter(allContacts, searchText);
            adapter.setListMode(searchMode);

            for (ContactDataItem item : items) {
                // Every match is kept except items whose getType() is 3; for example five matches
                // with one such item give four rows.
                if (item.getType() != 3) {
                    searchResults.add(item);
                }
            }

            adapter.setContacts(searchResults);

            // Position 0 is the search box header, so each new search scrolls back to the top with
            // the box in view.
            listView.setSelection(0);

            if (searchResults == null || searchResults.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Both branches hide the batch selection panel; they differ only in whether the title bar and
     * dock are hidden (active) or shown, and in the searchMode value.
     */
    private void setSearchActive(boolean active) {
        if (active) {
            setTopTopPanelVisible(false);

            if (topSelectPanel != null) {

                topSelectPanel.setVisibility(View.GONE);
            }

            searchMode = true;
        } else {
            if (topSelectPanel != null) {
                topSelectPanel.setVisibility(View.GONE);
            }
            searchMode = false;

            setTopTopPanelVisible(true);
        }
    }

    private void focusSearchBox(boolean focus) {
        if (searchBox != null) {

            if (focus) {
                searchBox.requestFocus();
                KeyboardUtil.showKeyboard(context, searchBox);
            } else if (!focus) {
                // Unfocusing also empties the text, and setText reports the change to any
                // TextWatcher on the box.
                searchBox.setText("");
                searchBox.clearFocus();
                KeyboardUtil.hideKeyboard(context, searchBox);
            }
        }
    }

    public void setTopTopPanelVisible(boolean visible) {
        // Does nothing before titleBar exists, not even to the dock. Hiding uses INVISIBLE, so the
        // title bar keeps its layout space.
        if (titleBar != null) {
            if (visible) {
                titleBar.setVisibility(View.VISIBLE);
            } else {

                titleBar.setVisibility(View.INVISIBLE);
            }

            if (mainActivity != null) {
                mainActivity.setDockVisible(visible);
            }
        }
    }

    public void onClick(View v) {
        // Dispatch is by view id. Send and share act on the current selection and then leave batch
        // mode and clear it at once; delete only opens a confirmation dialog and leaves batch mode
        // on.
        int id = v.getId();

        if (id == R.id.more) {
            // 点击菜单按钮事件
            openOrCloseMenu();
        } else if (id == R.id.add_contact) {
            // 点击添加联系人按钮事件
            ContactActions.addContact((Activity) context);
            EventTracker.track("concat_new");
        } else if (id == R.id.batch_layout_1) {
            // 批量发送短信
            EventTracker.track("long_002");
            ArrayList cellList = BatchSelectionManager.getInstance().getSelectedList();
            // A null list skips sending, but batch mode is still left and the selection cleared.
            if (cellList != null) {

                ContactActions.getInstance().sendMessages((Activity) context, cellList);
            }

            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
        } else if (id == R.id.batch_layout_2) {
            // 导出联系人
            EventTracker.track("long_003");

            String vcfString = BatchSelectionManager.getInstance().getVcard();

            // The vCard text for the selected contacts goes out as plain shared text with a null
            // second argument.
            ContactActions.getInstance().shareText(mainActivity, null, vcfString);

            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
        } else if (id == R.id.batch_layout_3) {
            // 删除联系人

            EventTracker.track("long_004");

            confirmDeleteContacts();
        } else if (id == R.id.batch_all) {
            // Select-all toggles against the full contact list from the data source. With 10
            // contacts and 9 in this mode's cache, all 10 are added to both the manager and the
            // cache; with all 10 already there, the cache and manager are cleared and batch mode
            // ends.
            List<ContactDataItem> contactDataList = ContactManager.getInstance().getDataSource().getContacts();
            ContactDataCache batchSelectCache = BatchSelectionManager.getInstance().getCache(selectMode);

            if (contactDataList != null) {
                if (batchSelectCache != null && allSelected(contactDataList, batchSelectCache)) {

                    // 取消所有
                    batchSelectCache.clear();
                    exitBatchMode();

                    BatchSelectionManager.getInstance().clear();
                } else {
                    // 全选
                    BatchSelectionManager.getInstance().clear();
                    for (ContactDataItem data : contactDataList) {
                        BatchSelectionManager.getInstance().addSelected(data.getNumber(), data.getName());

                        BatchSelectionManager.getInstance().getCache(selectMode).add(data.getId(), data.getNumber(), data.getName());
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        } else if (id == R.id.top_panel_back_view) {
            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
        }

    }

    /**
     * Membership is tested by id and name together; an empty contact list counts as all selected,
     * so select-all on it just leaves batch mode.
     */
    private boolean allSelected(List<ContactDataItem> contactDataList, ContactDataCache batchSelectCache) {
        for (ContactDataItem data : contactDataList) {
            if (!batchSelectCache.contains(data.getId(), data.getName())) {
                return false;
            }
        }
        return true;
    }

    public void getNumber(ContactEntry entry) {
        // Fills a missing number from the data source by id; an entry whose number is already set
        // is left unchanged.
        if (entry.number == null) {
            entry.number = ContactManager.getInstance().getDataSource().getContact(entry.id).getNumber();
        }
    }

    /**
     * Nothing is deleted here; deletion is left to BatchDeleteConfirmListener.
     */
    private void confirmDeleteContacts() {

        DialogHelper.createThreeButtonDialog(context,
                new BatchDeleteConfirmListener(this),
                null, R.string.tip, R.string.comfirm_delete_contact,
                R.string.delete, R.string.cancel);
    }

    /**
     * List positions 0 and 1 are the two header views: the search box, then the ad container. A
     * tap on either header is ignored. Other positions are shifted by two to index the
     * adapter, so tapping list row 5 reads adapter item 3.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (position > 1) {

            // 减去列表的两个头部
            position -= 2;

            // In the normal grouped list, adapter item 0 opens the groups screen instead of a
            // contact; in search list mode or in batch mode item 0 goes through the contact
            // handling below.
            if (position == 0 && selectMode == 0 && !adapter.isListMode()) {

                Intent intent = new Intent(context, ZeroGroupsListActivity.class);
                this.startActivity(intent);

                EventTracker.track("c_group");
            } else {
                // Rows tagged with a LetterViewHolder take no action on a tap.
                if (view.getTag() instanceof LetterViewHolder) {
                } else {
                    Object o = adapter.getItem(position);
                    // Items that are not a ContactDataItem are ignored in both modes.
                    if (o instanceof ContactDataItem) {
                        ContactDataItem item = (ContactDataItem) o;

                        if (selectMode == 2) {
                            // 可操作模式
                            // checkbox状态切换
                            toggleContactSelection(item);
                            // Redraws so the check state shows; the toggle may already have left
                            // batch mode if it removed the last selected contact.
                            adapter.notifyDataSetChanged();
                        } else {
                            // 普通模式
                            if (adapter.isListMode()) {
                                EventTracker.track("c_001");
                            } else {
                                EventTracker.track("c_contact");
                            }

                            // 进入联系人详情界面
                            Intent intent = new Intent(getActivity(), ZeroContactDetailActivity.class);
                            // The detail screen gets the id as an int extra under "contact_id";
                            // the cast narrows the item's id to int.
                            intent.putExtra("contact_id", (int) item.getId());
                            startActivity(intent);
                        }
                    }

                }
            }
        }

    }

    public void handleMsg(Message msg) {
        // Only what 10 is acted on: batch mode is left and the selection cleared, and only while
        // the search text is empty; every other code is ignored.
        switch (msg.what) {

            case 10:
                if (searchBox != null && searchBox.getText().toString() != null && "".equals(searchBox.getText().toString())) {
                    exitBatchMode();
                    BatchSelectionManager.getInstance().clear();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The mode's cache and the manager's selected list are updated as a pair: membership is
     * checked on the cache by id and name, and both add or both remove. With one contact selected,
     * tapping it again leaves size 0, so checkSelectionEmpty ends batch mode.
     */
    private void toggleContactSelection(ContactDataItem item) {
        ContactDataCache batchSelectCache = BatchSelectionManager.getInstance().getCache(selectMode);

        if (batchSelectCache.contains(item.getId(), item.getName())) {
            batchSelectCache.remove(item.getId(), item.getNumber(), item.getName());

            BatchSelectionManager.getInstance().removeSelected(item.getNumber(), item.getName());

        } else {
            batchSelectCache.add(item.getId(), item.getNumber(), item.getName());

            BatchSelectionManager.getInstance().addSelected(item.getNumber(), item.getName());
        }

        checkSelectionEmpty(batchSelectCache.size() != 0);
    }

    private void checkSelectionEmpty(boolean hasSelection) {
        if (!hasSelection) {
            exitBatchMode();
            BatchSelectionManager.getInstance().clear();
        }
    }

    /**
     * Uses the same two-header shift as onItemClick; the two header rows start nothing. Adapter
     * item 0 starts batch mode only in list mode. Always returns true, which consumes the long
     * press so onItemClick does not also fire.
     */
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 1) {
            position -= 2;
            if (adapter.isListMode() || (position != 0)) {
                if (view.getTag() instanceof LetterViewHolder) {
                    // 忽略事件
                } else if (selectMode == 2) {
                    // 已经是批量模式，不再响应长按事件
                } else {
                    EventTracker.track("long_001");
                    // 开启批量操作模式

                    // 先隐藏键盘
                    if (searchBox != null) {
                        KeyboardUtil.hideKeyboard(mainActivity, searchBox);
                    }

                    // Any leftover selection is dropped so the long-pressed contact becomes the
                    // only selected one.
                    BatchSelectionManager.getInstance().clear();

                    // Must come before the lines below, which use topSelectPanel and batchBar that
                    // this call creates on first use.
                    enterBatchMode();

                    setTopTopPanelVisible(false);

                    topSelectPanel.setVisibility(View.VISIBLE);
                    // selectMode is set before setCheckMode and the toggle, because
                    // toggleContactSelection looks up the cache for the current mode.
                    selectMode = 2;

                    // 禁止侧滑
                    listView.setCanSwipe(false);
                    adapter.setCheckMode(selectMode);
                    batchBar.setVisibility(View.VISIBLE);

                    if (mainActivity != null) {
                        mainActivity.setDockVisible(false);
                    }

                    // If the pressed item is not a contact, batch mode is still entered, with
                    // nothing selected.
                    Object o = adapter.getItem(position);
                    if (o instanceof ContactDataItem) {
                        ContactDataItem item = (ContactDataItem) o;
                        toggleContactSelection(item);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onMoreBtnClick() {
        openOrCloseMenu();
    }

    /**
     * The menu labels come from a string array resource. The dialog is built on the first call
     * with those labels and reused afterwards; every call then toggles it between shown and
     * dismissed.
     */
    public void openOrCloseMenu() {
        List<String> menuItems = Arrays.asList(mainActivity.getResources().getStringArray(R.array.dial_pad_more_popup_menu));

        if (moreMenu == null) {
            moreMenu =
                    new PopupMenuDialog(mainActivity, new MenuItemClickListener(this, menuItems), menuItems);
        }

        if (moreMenu != null) {
            if (moreMenu.isShowing()) {
                moreMenu.dismiss();
            } else {
                moreMenu.showAt(0, 0);
            }
        }
    }

    /**
     * A表到Z表滑动，监听
     */
    @Override
    public void onRulerChange(int position, String firstLetter, int itemsInGroup) {
        if (searchBox != null) {
            searchBox.clearFocus();
            KeyboardUtil.hideKeyboard(mainActivity, searchBox);
        }

        letterToast.show(firstLetter);
        // The up-arrow entry jumps to the very top, where the search box is; any other letter is
        // mapped by the adapter, and a negative index leaves the list where it is.
        if ("\u2191".equalsIgnoreCase(firstLetter)) {
            listView.setSelection(0);
        } else {

            int index = adapter.getPositionForLetter(firstLetter);
            if (index >= 0) {
                // 选中项 = listView的HeaderCount + 滑动表第一行索引 + 滑动表头部表头数
                int selection = adapter.getHeaderCount() + listView.getHeaderViewsCount() + index;
                listView.setSelection(selection);
            }
        }
    }

    @Override
    public void onScroll(final AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The pinned section header is repositioned for the first visible row on every scroll
        // callback.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // 失去焦点即关闭键盘
        if (searchBox != null) {
            searchBox.clearFocus();
            KeyboardUtil.hideKeyboard(context, searchBox);
        }

        // setGrayAvatar(true) is applied on every state change, flings included; only
        // SCROLL_STATE_IDLE sets it back to false and redraws the rows.
        if (adapter != null) {
            adapter.setGrayAvatar(true);
        }

        if (scrollState == SCROLL_STATE_FLING) {
            if (adapter != null) {
                adapter.setGrayAvatar(true);
            }
        } else if (scrollState == SCROLL_STATE_IDLE) {

            if (adapter != null) {
                adapter.setGrayAvatar(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /* ===================== 消息回调，加载处理 ====================== */

    private void setSwipeListener() {
        listView.setOnSwipeListener(new SwipeMenuCallback(this));
    }

    /* =======================     批量操作相关    ======================= */

    // 退出批量显示模式
    private void exitBatchMode() {
        // Undoes what batch mode changed: title bar and dock shown, selectMode back to 0, check
        // mode off, swiping on, bottom bar and top panel hidden. It also ends any search and
        // reloads the full list. The selection itself is kept, so callers that want it gone call
        // BatchSelectionManager.clear() themselves.
        setTopTopPanelVisible(true);

        selectMode = 0;

        if (topSelectPanel != null) {
            topSelectPanel.setVisibility(View.GONE);
        }

        adapter.setCheckMode(selectMode);
        listView.setCanSwipe(true);
        if (batchBar != null) {
            batchBar.setVisibility(View.GONE);
        }

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        if (searchBox != null) {
            searchBox.clearFocus();
            searchBox.setText("");
            setSearchBoxState(false);
            filterContacts("");
        }
    }

    private void enterBatchMode() {
        // The bottom bar and its three buttons are looked up once and get this fragment as their
        // click listener.
        if (batchBar == null) {
            batchBar = rootView.findViewById(R.id.batch_button_bar);
            // Themed right here because applyBatchTheme does nothing while batchBar is null, so
            // earlier theme passes skipped it.
            applyBatchTheme();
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

        if (topSelectPanel == null) {

            // The first use inflates the ViewStub, which replaces the stub in the hierarchy; if
            // the stub is no longer found, the panel is looked up by its own id.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.top_select_view);
            if (stub != null) {
                topSelectPanel = (ThemeTopPanel) stub.inflate();
            } else {
                topSelectPanel = (ThemeTopPanel) rootView.findViewById(R.id.top_select_view_id);
            }

            topSelectPanel.setTitle(getString(R.string.contacts_tab));
            selectAllButton = (ImageView) topSelectPanel.findViewById(R.id.batch_all);
            backButton = (ImageView) topSelectPanel.findViewById(R.id.top_panel_back_view);

            // Runs only after selectAllButton and backButton are assigned, because
            // applyTopPanelTheme uses both without null checks.
            applyTopPanelTheme();
            selectAllButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
        }
    }

    /* =======================     主题相关    ======================= */

    private void updateEmptyView() {
        // The empty view is looked up and colored once; its text and padding are set again on
        // every call.
        if (emptyView == null) {
            emptyView = (TextView) rootView.findViewById(R.id.nocontact);
            emptyView.setTextColor(
                    ThemeManager.getInstance().getColorStateList(R.color.zerotheme_contact_list_name_color));
        }
        emptyView.setText(R.string.no_cotnact_match);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenHeight = 0;
        // Display.getSize exists from HONEYCOMB_MR2 (API 13) on; older versions read the height
        // with getHeight.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            screenHeight = display.getHeight();
        } else {
            Point point = new Point();
            display.getSize(point);
            screenHeight = point.y;
        }
        int pad = getResources().getDimensionPixelOffset(R.dimen.conlist_blank_msglrpadding);
        // Sides get four times the dimension, and the top is a third of the screen height less
        // that amount. For example, a 1920 px screen with pad 10 gives 40 px sides and a 600 px
        // top.
        emptyView.setPadding(pad * 4, screenHeight / 3 - pad * 4, pad * 4, 0);
    }

    /**
     * Pulls every drawable and color from ThemeManager and applies it to views built in initViews,
     * so it must run after them. The title bar pieces are themed only while the bar is visible, so
     * a bar hidden during search or batch mode keeps its old look until a later call finds it
     * visible.
     */
    private void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();

        contactsContainer.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_main_screen_bg));
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_panel));
        }
        if (titleBar.getVisibility() == View.VISIBLE) {
            titleText.setTextColor(themeManager.getColorStateList(R.color.zerotheme_title_text_color));
        }

        if (titleBar.getVisibility() == View.VISIBLE) {
            moreButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_title_more));
            moreButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
        }

        Drawable addNormalDrawable = themeManager.getDrawable(R.drawable.zerotheme_intercept_addkeyword_normal);
        Drawable addBgDrawable = themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector);
        addButton.setImageDrawable(addNormalDrawable);
        addButton.setBackgroundDrawable(addBgDrawable);

        Drawable background = themeManager.getDrawable(R.drawable.zerotheme_inbox_bg_default);
        listView.setBackgroundDrawable(background);

        // The bottom padding is the larger of dial_tab_height and the list's current bottom
        // padding; for example 56 px against an existing 80 px keeps 80.
        int bottomPaddingSize = getResources().getDimensionPixelSize(R.dimen.dial_tab_height);

        if (bottomPaddingSize < listView.getPaddingBottom()) {
            bottomPaddingSize = listView.getPaddingBottom();
        }

        // Any non-null background that is not a nine-patch gets zero left, top and right padding.
        // A nine-patch or a missing background keeps the current side and top padding, which for a
        // nine-patch come from its own padding when set as the background.
        if (background != null && (background instanceof ColorDrawable || !(background instanceof NinePatchDrawable))) {
            listView.setPadding(0, 0, 0, bottomPaddingSize);
        } else {
            listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(),
                    bottomPaddingSize);
        }

        ColorStateList nameColor = themeManager.getColorStateList(R.color.zerotheme_contact_list_name_color);
        ColorStateList numberColor = themeManager.getColorStateList(R.color.zerotheme_contact_list_number_color);
        ColorStateList headerColor = themeManager.getColorStateList(R.color.zerotheme_pinned_header_text_color);
        Drawable drawable = themeManager.getDrawable(R.drawable.zerotheme_pinned_header_drawable);

        sectionHeader.setTextColor(headerColor);
        sectionHeader.setBackgroundDrawable(drawable);

        if (adapter != null) {
            // The adapter gets the new colors and redraws its rows at once.
            adapter.setTextColors(nameColor, numberColor, headerColor);
            adapter.notifyDataSetChanged();
        }

        if (emptyView != null) {
            emptyView.setTextColor(nameColor);
        }

        rulerView.loadSkin();
    }

    /* 搜索框主题 */
    private void applySearchTheme() {
        // Needs initSearchBox to have run, since every search view here is used without a null
        // check.
        ThemeManager themeManager = ThemeManager.getInstance();

        searchBoxContainer.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_contact_search_bg));
        centerTipLayout.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));
        searchBox2.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));
        searchBox.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_contact_search_edit_bg));

        searchIcon.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_contact_search));

        ColorStateList searchTextColor = themeManager.getColorStateList(R.color.zerotheme_contact_search_text_color);
        searchHintText.setTextColor(searchTextColor);
        searchBox.setTextColor(searchTextColor);
        searchBox.setHintTextColor(searchTextColor);

        Drawable searchDrawable = themeManager.getDrawable(R.drawable.zerotheme_contact_search);
        Drawable searchDelDrawable = themeManager.getDrawable(R.drawable.zerotheme_contact_cancel_icon_selector);

        // setCompoundDrawables draws nothing for a drawable without bounds, so each icon is given
        // its minimum width and height first.
        if (searchDrawable != null) {
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(),
                    searchDrawable.getMinimumHeight());
        }

        if (searchDelDrawable != null) {
            searchDelDrawable.setBounds(0, 0, searchDelDrawable.getMinimumWidth(),
                    searchDelDrawable.getMinimumHeight());
        }

        // The search icon goes on the left and the delete icon on the right; the box is also given
        // both so it can use them itself.
        searchBox.setCompoundDrawables(searchDrawable, null, searchDelDrawable, null);
        searchBox.setSearchIcon(searchDrawable);
        searchBox.setDelIcon(searchDelDrawable);

    }

    /* 底部批量按钮栏主题 */
    private void applyBatchTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();

        if (batchBar != null) {
            batchBar.setBackgroundDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_bottom_bar_background));

            // Child views are found fresh on each call rather than through the batchLayout fields,
            // because enterBatchMode calls this before those fields are set.
            ImageView iv1 = (ImageView) batchBar.findViewById(R.id.batch_image_botton1);
            ImageView iv2 = (ImageView) batchBar.findViewById(R.id.batch_image_botton2);
            ImageView iv3 = (ImageView) batchBar.findViewById(R.id.batch_image_botton3);

            iv1.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_sms));
            iv2.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_vcard));
            iv3.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_delete));

            View layout1 = batchBar.findViewById(R.id.batch_layout_1);
            View layout2 = batchBar.findViewById(R.id.batch_layout_2);
            View layout3 = batchBar.findViewById(R.id.batch_layout_3);

            layout1.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            layout2.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            layout3.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));

            TextView text1 = (TextView) batchBar.findViewById(R.id.bottom_item_text1);
            TextView text2 = (TextView) batchBar.findViewById(R.id.bottom_item_text2);
            TextView text3 = (TextView) batchBar.findViewById(R.id.bottom_item_text3);

            text1.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            text2.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            text3.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
        }
    }

    private void applyTopPanelTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();

        // Skipped until enterBatchMode has built the panel and its two buttons.
        if (topSelectPanel != null) {
            topSelectPanel.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_panel));

            backButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_back_icon));
            backButton.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));

            selectAllButton.setBackgroundDrawable(
                    themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));

            selectAllButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_select_all_icon));
        }
    }

    @Override
    public void setWholeViewPadding(int paddingRight) {
        if (rootView != null) {
            // Every padding except the right is set to zero; the call is skipped when the right
            // padding already matches, even if other sides differ.
            if (rootView.getPaddingRight() != paddingRight) {
                rootView.setPadding(0, 0, paddingRight, 0);
            }
        }
    }

    @Override
    public void onDestroy() {

        ContactManager.getInstance().getDataSource().removeListener(contactChangeListener);
        ContactInfo.removeListener(dataChangeListener);

        super.onDestroy();
    }

    private void initHeaderView() {
        // Built and added as the second list header only once. Every call hides it again through
        // setBannerVisibility(false).
        if (headerView == null) {

            headerView = new LinearLayout(mainActivity);

            headerView.setOrientation(LinearLayout.HORIZONTAL);
            headerView.setGravity(Gravity.CENTER);

            if (listView != null) {
                listView.addHeaderView(headerView);
            }
        }

        setBannerVisibility(false);
    }

    final void setBannerVisibility(final boolean visible) {
        try {
            // runOnUiThread runs the change at once when already on the UI thread and posts it
            // otherwise. Any exception, such as a null mainActivity, is caught and logged only
            // when debug logging is on.
            mainActivity.runOnUiThread(new AdVisibilityRunnable(this, visible));
        } catch (Exception e) {
            if (Loger.isD()) {
                Loger.e("ZeroContactListFragment",
                        "setGetjarCustomViewVisibility() -- exception occured, while setting the visibility of the banner",
                        e);
            }
        }
    }

    private void loadNativeAd() {
        // The work goes through AdLoader's postDelayed with a delay of 1 rather than running in
        // the caller.
        AdLoader.getInstance().postDelayed(new SendInfoRunnable(this), 1);
    }

    final void loadAd(int moduleId, final AdSdkManager.ILoadAdvertDataListener listener,
                      final String functionId) {

        // Only module 1404 keeps the current adShown value; every other module resets it to false.
        if (moduleId != 1404) {
            adShown = false;
        }

        // mainActivity is the context; the module id, function id and listener are passed through
        // as given, with first-run info from FirstRunHelper and the remaining arguments fixed.
        AdSdkApi.loadAdBean(
                mainActivity,
                moduleId,
                0,
                null,
                false,
                false,
                true,
                true,
                false,
                null,
                FirstRunHelper.getAppInfoValue(mainActivity),
                FirstRunHelper.daysSinceFirstRun(),
                functionId,
                listener);
    }

    // 当天展示次数未满5次时返回true，跨天则重置计数
    final boolean shouldShowAd() {
        // A missing time reads as 0, which is not today, so the first call resets the counter and
        // returns true. Shown today with count 5 gives false, count 4 gives true, and last shown
        // on an earlier day resets the count to 0 with the time set to now. This method only reads
        // and resets the counter.
        boolean result = true;

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MmsApp.getMmsApp());
        long lastShowTime = sharedPreferences.getLong("time_contact_ad", 0L);
        if (TimeUtil.isToday(lastShowTime)) {
            int counts = sharedPreferences.getInt("num_contact_ad", 0);
            if (counts >= 5) {
                result = false;
            }
        } else {
            sharedPreferences.edit().putInt("num_contact_ad", 0).commit();
            sharedPreferences.edit().putLong("time_contact_ad", System.currentTimeMillis()).commit();
        }

        return result;
    }

    public AdSdkManager.ILoadAdvertDataListener getNativeAdListener() {
        // Each call returns a new AdLoadListener bound to this fragment.
        return new AdLoadListener(this);
    }

    @Override
    public void stopLoadingAd() {
        // The ad header is hidden first. nativeAd is unregistered from its view but, unlike the
        // other ad fields, is not set to null.
        setBannerVisibility(false);

        if (nativeAd != null) {
            nativeAd.unregisterView();
        }

        if (adInfo != null) {
            adInfo = null;
        }

        if (moduleData != null) {
            moduleData = null;
        }

        if (sdkAdData != null) {
            sdkAdData = null;
        }

        if (moduleDataCache != null) {
            moduleDataCache = null;
        }

        if (sdkAdDataCache != null) {
            sdkAdDataCache = null;
        }

        if (nativeContentAd != null) {
            nativeContentAd = null;
        }

        if (nativeInstallAd != null) {
            nativeInstallAd = null;
        }
    }
}
