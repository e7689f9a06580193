/*
 * Runs a screen that combines a call-log list, a T9-style search over contacts and a dialpad, all
 * fed through one search field that refuses soft-keyboard input. Dialpad presses reach that field
 * through sendKeyEvent. startDialSearch then copies the stripped text into MainData and wakes the
 * shared DialSearchThread, whose result messages come back through handleMessage and let
 * refreshListVisibility pick the recent, search or save list. The call log is loaded by loader 0,
 * filtered by the static smCurrentCallType, and collapsed in onLoadFinished into one row per
 * number tail. editState and selectedList hold batch mode, and the ad fields are filled by
 * listeners and dropped by stopLoadingAd.
 */
package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.jb.godialer.R;
import com.jb.zerocontacts.ads.FirstRunHelper;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.dialer.ContactListUtils;
import com.jb.zerocontacts.dialer.DtmfTonePlayer;
import com.jb.zerocontacts.dialer.PhoneNumberHelper;
import com.jb.zerocontacts.dialer.SecretCodeHandler;
import com.jb.zerocontacts.location.LocationQueryManager;
import com.jb.zerocontacts.location.ReloadListener;
import com.jb.zerocontacts.main.BaseFragment;
import com.jb.zerocontacts.main.ContactDataManager;
import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerocontacts.main.ContactSyncManager;
import com.jb.zerocontacts.main.data.MainData;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerocontacts.popup.PopupMenuDialog;
import com.jb.zerocontacts.sim.ColumnConfig;
import com.jb.zerocontacts.thread.DialSearchThread;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.background.BackgroundLogger;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.util.CountryProvider;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.AdLoader;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.StringCodec;
import com.jb.zerosms.util.TimeUtil;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides its own click, long-click and touch handling, the fragment is the callback object for
 * loader 0 and answers the BaseFragment hooks processBeforeIn, onResumeSync, restoreUI and
 * onBackPressed.
 */
public class RecentCallsFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks,
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        ViewTreeObserver.OnPreDrawListener
{
    /**
     * These values index KEYCODES and are passed to DtmfTonePlayer.playDigit. Each digit constant
     * equals its digit, and star and pound follow at 10 and 11.
     */
    public static final int DIAL_BUTTON_NUM0 = 0;
    public static final int DIAL_BUTTON_NUM1 = 1;
    public static final int DIAL_BUTTON_NUM2 = 2;
    public static final int DIAL_BUTTON_NUM3 = 3;
    public static final int DIAL_BUTTON_NUM4 = 4;
    public static final int DIAL_BUTTON_NUM5 = 5;
    public static final int DIAL_BUTTON_NUM6 = 6;
    public static final int DIAL_BUTTON_NUM7 = 7;
    public static final int DIAL_BUTTON_NUM8 = 8;
    public static final int DIAL_BUTTON_NUM9 = 9;
    public static final int DIAL_BUTTON_STAR = 10;
    public static final int DIAL_BUTTON_POUND = 11;

    /**
     * Static, so every instance shares it. -1 loads all calls; any other value is a CallLog.Calls
     * type that onCreateLoader passes as the selection argument. onResume puts it back to -1 after
     * a back press or updateData.
     */
    public static int smCurrentCallType = -1;
    /**
     * Kept in DIAL_BUTTON order, so KEYCODES[DIAL_BUTTON_STAR] is KEYCODE_STAR; reordering either
     * list breaks onDialKeyPressed.
     */
    public static final int[] KEYCODES = {
            KeyEvent.KEYCODE_0,
            KeyEvent.KEYCODE_1,
            KeyEvent.KEYCODE_2,
            KeyEvent.KEYCODE_3,
            KeyEvent.KEYCODE_4,
            KeyEvent.KEYCODE_5,
            KeyEvent.KEYCODE_6,
            KeyEvent.KEYCODE_7,
            KeyEvent.KEYCODE_8,
            KeyEvent.KEYCODE_9,
            KeyEvent.KEYCODE_STAR,
            KeyEvent.KEYCODE_POUND,
    };

    /**
     * Built in initCallLogLayout, so it is null until the first view exists, which is why onResume
     * checks it.
     */
    private DialpadAdapter callLogAdapter;

    PopupMenuDialog calllogTypePopup;
    PopupMenuDialog morePopup;

    private View buttonBarView;
    RelativeLayout batchLayout1;
    RelativeLayout batchLayout2;
    RelativeLayout batchLayout3;
    RelativeLayout batchLayout4;
    private TextView bottomText1;
    private TextView bottomText2;
    private TextView bottomText3;
    private TextView bottomText4;
    private ImageView batchImage1;
    private ImageView batchImage2;
    private ImageView batchImage3;
    private ImageView batchImage4;
    Context context;
    private int themeVersion;
    private View topBar;
    private View topBarSelected;
    private TextView topTitleSelected;
    private ImageView largeBack;
    private TextView title;
    private ImageView pasteMenu;
    private ImageView batchMoreBtn;
    private View searchBar;
    private View contactSearchDel;
    private EditText contactSearchText;
    private View callLogLayout;
    private LinearLayout gridLogBottom;
    ImageView leftHandButton;
    ImageView rightHandButton;
    private GridView gridView;
    private View callLogBottom;
    private ImageView deleteNumButton;
    private ImageView changeDialButton;
    /**
     * Created with the no-argument Handler constructor on the thread that builds the fragment, so
     * its messages run on that thread's looper; SdkInitHandler also posts back through this field.
     */
    Handler handler = new SdkInitHandler(this);
    private View emptyView = null;
    private TextView emptyText = null;
    ListView recentListView = null;
    ListView searchListView = null;
    private ListView saveListView = null;
    RecentCallsAdapter recentAdapter = null;
    SearchResultAdapter searchAdapter = null;
    private SaveContactAdapter saveAdapter = null;
    boolean ready = false;
    private RelativeLayout deleteLayout = null;
    private RelativeLayout changeDialLayout = null;
    private LinearLayout calloutLayout = null;
    private LinearLayout calloutSimLayout = null;
    private ImageView calloutButton = null;
    private ImageView calloutSim1Button = null;
    private ImageView calloutSim2Button = null;
    MainActivity mainActivity;
    /**
     * Inflated once and kept for the life of the fragment instance, so every later onCreateView
     * returns the same tree with the same bound fields.
     */
    private View rootView;
    //是否处于编辑状态
    boolean editState = false;
    //当前选中列表项
    private ArrayList<String> selectedList = null;
    /** Set by a long press, so the click that follows it leaves the row checked. */
    boolean skipNextClick = false;

    private DtmfTonePlayer tonePlayer = null;

    /**
     * Ad objects delivered by the ad listeners; stopLoadingAd sets every one of them back to null.
     */
    AdInfoBean customAdInfo;
    BaseModuleDataItemBean adModuleInfo;
    SdkAdSourceAdWrapper adSourceWrapper;
    private BaseModuleDataItemBean secondaryAdItemBean;
    private SdkAdSourceAdWrapper secondaryAdSourceWrapper;
    NativeAd fbNativeAd;
    LinearLayout headerView = null;
    View adContainer = null;
    boolean adShown = false;

    /**
     * Holds the intent from onNewIntent so onActivityCreated can still apply its tel: number;
     * onStop drops it.
     */
    private Intent pendingIntent = null;
    /**
     * restartPending is set by onBackPressed and dataChanged by updateData; onResume reads both in
     * one check and then clears them, reload or not.
     */
    private boolean restartPending = false;

    private boolean dataChanged = false;

    /**
     * Made once on demand and kept, so that onDestroy removes the same instance that onCreateView
     * added.
     */
    private ReloadListener dialListener = null;

    /**
     * Registered in onStart and unregistered in onStop.
     */
    private DbReadyReceiver receiver = new DbReadyReceiver(this);
    /**
     * Only broadcasts carrying exactly this action reach the receiver.
     */
    private IntentFilter receiverFilter = new IntentFilter("com.jb.zerodialer.dbready");

    ThemeManager themeManager;

    @Override
    public void onAttach(Activity activity) {
        // The three list adapters and the tone player are created here, before onCreateView,
        // because init and onResume attach or use them; they live as long as this fragment
        // instance.
        super.onAttach(activity);
        context = activity;
        mainActivity = (MainActivity) getActivity();
        themeManager = ThemeManager.getInstance();
        recentAdapter = new RecentCallsAdapter(activity, null, 0);
        searchAdapter = new SearchResultAdapter(activity, this, 1);
        saveAdapter = new SaveContactAdapter(activity, this);
        tonePlayer = new DtmfTonePlayer(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent and adding it to a second one throws, so a retained
        // rootView is first removed from its old container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.calllog_main, null);
            // init runs only right after a new inflation; on later calls every view field still
            // points into the retained rootView.
            init();
        }
        setBottomBarVisibility(View.VISIBLE);
        // A listener is registered only while location data is still loading; one listener
        // serves every recreation of the view, and onDestroy removes it.
        if (!LocationQueryManager.getInstance().isLoaded()) {
            if (dialListener == null) {
                dialListener = new LoaderReloadListener(this);
            }
            LocationQueryManager.getInstance().addListener(dialListener);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocationQueryManager.getInstance().removeListener(dialListener);
        super.onDestroy();
    }

    @Override
    public void onResumeSync() {
        setBottomBarVisibility(View.VISIBLE);
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tone generator is held only between onResume and onPause, where it is released.
        if (tonePlayer != null) {
            tonePlayer.ensureToneGenerator();
        }

        // Visibility is recomputed first because onStop cleared the dial text while the fragment
        // was away.
        refreshListVisibility();
        updateOneHandMode();
        if (callLogAdapter != null) {
            callLogAdapter.notifyDataSetChanged();
        }

        // A reload happens only while a filter is active. The filter goes back to -1 first so
        // onCreateLoader builds the unfiltered query; for example, with MISSED_TYPE set and back
        // pressed, the next resume shows all calls. isAdded guards getLoaderManager, which needs
        // an attached fragment.
        if (smCurrentCallType != -1 && (restartPending || dataChanged)) {
            smCurrentCallType = -1;
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, this);
            }
        }
        // Both flags are cleared even when nothing reloaded, so a change noted while the
        // unfiltered list is shown is not carried to a later resume.
        dataChanged = false;
        restartPending = false;
    }

    public void updateData() {
        // Only marks the data as changed; the reload waits for onResume and happens only while a
        // filter is set.
        dataChanged = true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (intent != null) {
            // Kept for onActivityCreated in case the view does not exist yet; if it does, setNum
            // below fills the dial field now.
            pendingIntent = intent;
            Uri uri = intent.getData();
            // substring(4) drops the four-character "tel:" prefix, e.g. "tel:5551234" gives
            // "5551234".
            if (uri != null && uri.toString().startsWith("tel:")) {
                setNum(uri.toString().substring(4));
            }
        }
    }

    @Override
    public void onPause() {

        if (tonePlayer != null) {
            tonePlayer.releaseToneGenerator();
        }

        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // from API 33 a receiver of the app's own broadcasts is registered as not exported
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, receiverFilter);
        }
    }

    @Override
    public void onStop() {
        // registered again in onStart
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        // Leaving the screen ends batch mode and clears the dial input, the selection and any
        // pending intent, so the fragment returns in its plain list state.
        editState = false;
        clearDialText();
        getSelectedList().clear();
        recentAdapter.setEditMode(editState);
        recentAdapter.notifyDataSetChanged();
        pendingIntent = null;
        super.onStop();
    }

    @Override
    public void processBeforeIn() {
        super.processBeforeIn();
        // Cheap when the theme has not changed, since applyTheme compares versions before touching
        // any view.
        applyTheme();
        // mIsCallProcessBeforeIn is a one-shot flag on the activity. When it is set, the current
        // ad is dropped and a new load is queued, and then the flag is cleared.
        if (mainActivity.mIsCallProcessBeforeIn) {
            stopLoadingAd();
            scheduleAdLoad();
            mainActivity.mIsCallProcessBeforeIn = false;
        }
    }

    private void init() {
        // Order matters. initBottomCallout reads callLogLayout, so it must follow
        // initCallLogLayout, and applyTheme styles views from every step, so it comes after all of
        // them.
        initTopBar();
        initSaveListView();
        initSearchListView();
        initRecentListView();
        initCallLogLayout();
        initBottomCallout();
        initButtonBar();

        applyTheme();

        scheduleAdLoad();
    }

    private void initTopBar() {
        title = (TextView) rootView.findViewById(R.id.title);
        title.requestFocus();
        title.setOnClickListener(this);
        pasteMenu = (ImageView) rootView.findViewById(R.id.paste_menu);
        pasteMenu.setOnClickListener(this);
        searchBar = rootView.findViewById(R.id.search_bar);
        contactSearchDel = (ImageView) searchBar.findViewById(R.id.contact_search_del);
        contactSearchText = (EditText) searchBar.findViewById(R.id.contact_search_text);
        // TYPE_NULL keeps the soft keyboard off this field; text enters only through sendKeyEvent
        // and setDialInput.
        contactSearchText.setInputType(InputType.TYPE_NULL);
        contactSearchText.setOnTouchListener(this);

        PhoneNumberHelper.applyWatcher(mainActivity, contactSearchText);

        contactSearchDel.setOnClickListener(this);
        topBar = rootView.findViewById(R.id.top_bar);
        topBarSelected = rootView.findViewById(R.id.top_bar_selected);
        topTitleSelected = (TextView) rootView.findViewById(R.id.top_title_selected);
        batchMoreBtn = (ImageView) rootView.findViewById(R.id.batch_more_btn);
        largeBack = (ImageView) rootView.findViewById(R.id.large_back);
        largeBack.setOnClickListener(this);

        batchMoreBtn.setOnClickListener(this);
    }

    private void applyTheme() {

        //主题
        if (themeVersion != themeManager.getRefCount()) {
            Drawable back = themeManager.getDrawable(R.drawable.zerotheme_inbox_bg_default);
            recentListView.setBackgroundDrawable(back);
            // bottomPadding is the larger of one tab height and the list's current bottom padding;
            // for example, a 48px tab with 60px of existing padding keeps 60.
            int size = getResources().getDimensionPixelSize(R.dimen.dial_tab_height);
            int bottomPadding = size;
            if (bottomPadding < recentListView.getPaddingBottom()) {
                bottomPadding = recentListView.getPaddingBottom();
            }

            // A background that is not a nine-patch, plain colors included, gets zero left, top
            // and right padding. A nine-patch keeps the list's current side and top padding, and
            // so does a null background, which fails the test.
            if (back != null && (back instanceof ColorDrawable || !(back instanceof NinePatchDrawable))) {
                //如果图是非.9
                recentListView.setPadding(0, 0, 0, bottomPadding); //底部多留一个tab的空余
            } else {
                recentListView.setPadding(recentListView.getPaddingLeft(),
                        recentListView.getPaddingTop(),
                        recentListView.getPaddingRight(),
                        bottomPadding);
            }
            recentListView.setDivider(themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go));

            // Same background and padding rule as the recent list.
            searchListView.setBackgroundDrawable(back);
            if (back != null && (back instanceof ColorDrawable || !(back instanceof NinePatchDrawable))) {
                //如果图是非.9
                searchListView.setPadding(0, 0, 0, bottomPadding); //底部多留一个tab的空余
            } else {
                searchListView.setPadding(searchListView.getPaddingLeft(),
                        searchListView.getPaddingTop(),
                        searchListView.getPaddingRight(),
                        bottomPadding);
            }
            searchListView.setDivider(themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go));

            // Same rule again for the save list.
            saveListView.setBackgroundDrawable(back);
            if (back != null && (back instanceof ColorDrawable || !(back instanceof NinePatchDrawable))) {
                //如果图是非.9
                saveListView.setPadding(0, 0, 0, bottomPadding); //底部多留一个tab的空余
            } else {
                saveListView.setPadding(saveListView.getPaddingLeft(),
                        saveListView.getPaddingTop(),
                        saveListView.getPaddingRight(),
                        bottomPadding);
            }
            saveListView.setDivider(themeManager.getDrawable(R.drawable.zerotheme_dial_list_divider_go));

            emptyText.setTextColor(themeManager.getColorStateList(R.color.zerotheme_contact_list_name_color));

            largeBack.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            largeBack.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_back_icon));
            title.setTextColor(ThemeManager.getInstance().getColorStateList(R.color.zerotheme_title_text_color));
            Drawable drawable = themeManager.getDrawable(R.drawable.zerotheme_recentcall_top_icon);
            if (drawable != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so they are set
                // here to its intrinsic size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            title.setCompoundDrawables(null, null, drawable, null);
            pasteMenu.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_title_more));
            pasteMenu.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_icon_background_selector));

            batchMoreBtn.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_title_more));
            batchMoreBtn.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));

            contactSearchText.setTextColor(themeManager.getColorStateList(R.color.zerotheme_conv_search_text_color));

            topTitleSelected.setTextColor(themeManager.getColorStateList(R.color.zerotheme_title_text_color));
            topBar.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_panel));
            topBarSelected.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_panel));
            searchBar.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_top_panel));

            gridLogBottom.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_keyboard_bg));
            callLogBottom.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_dialpad_bg));
            leftHandButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dialpad_left_hand));
            rightHandButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dialpad_right_hand));

            calloutButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_bottom_dial_pad_call_bg_selector));
            calloutSim1Button.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_bottom_callout_sim1_bg_selector));
            calloutSim2Button.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_bottom_callout_sim2_bg_selector));

            deleteNumButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_delete_num_selector));
            changeDialButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_close_dial));

            bottomText1.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            bottomText2.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            bottomText3.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            bottomText4.setTextColor(themeManager.getColorStateList(R.color.zerotheme_bottom_text_color));
            batchImage1.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_sms));
            batchImage2.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_menu_batch_mode));
            batchImage3.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_addblacklist));
            batchImage4.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_delete));

            buttonBarView.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_bottom_bar_background));

            batchLayout1.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            batchLayout2.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            batchLayout3.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            batchLayout4.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_icon_background_selector));

            // Saved last, so an exception in any step above leaves the old version, and the next
            // call restyles again.
            themeVersion = themeManager.getRefCount();
        }
    }

    /**
     * Call types 1 to 3 show the label of their calllog_type entry as the title. 0 and anything
     * above 3 show the default dial tab text.
     */
    private void setTitleText(int callType, String typeLabel) {
        if (callType == 0 || callType > 3) {
            title.setText(R.string.dial_tab_txt);
        } else {
            title.setText(typeLabel);
        }
    }

    /** For the fragment's listeners: same as setTitleText. */
    static void setTitleText(RecentCallsFragment fragment, int callType, String typeLabel) {
        fragment.setTitleText(callType, typeLabel);
    }

    public void onClickMenu(int which) {
        // Clearing the input first means the chosen filter shows the recent list rather than
        // search results.
        onDialDelNumLongClick();//状态全重置
        switch (which) {
            // Entries 0 to 3 set the filter and restart loader 0. onCreateLoader reads
            // smCurrentCallType, so it must be set before the restart. Each entry also hides the
            // keypad grid.
            case 0:
                smCurrentCallType = -1;
                // 重新加载
                getLoaderManager().restartLoader(0, null, this);
                setBottomBarVisibility(View.GONE);
                break;
            case 1:
                smCurrentCallType = Calls.INCOMING_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setBottomBarVisibility(View.GONE);
                break;
            case 2:
                smCurrentCallType = Calls.OUTGOING_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setBottomBarVisibility(View.GONE);
                break;
            case 3:
                smCurrentCallType = Calls.MISSED_TYPE;
                getLoaderManager().restartLoader(0, null, this);
                setBottomBarVisibility(View.GONE);
                EventTracker.track("miss_call");
                break;
            case 4:
                EventTracker.track("clear_log");
                // Entry 4 only asks for confirmation; what happens after that is left to
                // DeleteAllCallLogListener.
                DialogHelper.showConfirmDialog(mainActivity, getString(R.string.warming), getString(R.string.clear_all_call_log),
                        new DeleteAllCallLogListener(this));
                break;

            default:
                break;
        }
    }

    private void initSaveListView() {
        saveListView = (ListView) rootView.findViewById(R.id.savelistview);
        saveListView.setAdapter(saveAdapter);
        // Touching any of the three lists reaches onTouch, which hides the keypad grid.
        saveListView.setOnTouchListener(this);
    }

    /**
     * 加载搜索列表
     */
    private void initSearchListView() {
        searchListView = (ListView) rootView.findViewById(R.id.searchlistview);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnTouchListener(this);
        searchListView.setOnItemClickListener(new SearchResultClickListener(this));

    }

    private void logSearchState(int position, ContactRecord record) {
        try {
            // Builds one "Key:value;" string from the tapped position, the search key and its
            // length, the contact count, whether the match was by name, the encoded name and
            // number, country, app version and OS release, for example
            // "Pos:2;Key:264;KeyLen:3;...". Any exception is printed and nothing is logged.
            int dataLen = ContactManager.getInstance().getDataSource().getContacts().size();
            String name = record.parent.key;
            // A name match reports its first child's key; otherwise the owner's key is used.
            String number = record.nameMatch ? ((ContactDetail) record.children.get(0)).key : record.owner.key;
            String searchKey = MainData.searchKey;
            int len = 0;
            if (searchKey != null) {
                // A null search key reports length 0.
                len = searchKey.length();
            }
            String country = CountryProvider.getCountry();
            String zVersion = AppInfo.getVersion();
            String aVersion = Build.VERSION.RELEASE.trim();
            StringBuilder buffer = new StringBuilder();
            buffer.append("Pos:" + position + ";");
            buffer.append("Key:" + searchKey + ";");
            buffer.append("KeyLen:" + len + ";");
            buffer.append("DataLen:" + dataLen + ";");
            buffer.append("IsName:" + record.nameMatch + ";");
            buffer.append("Name:" + StringCodec.encode(name, "utf-8") + ";");
            buffer.append("Number:" + StringCodec.encode(number, "utf-8") + ";");
            buffer.append("Country:" + country + ";");
            buffer.append("ZVersion:" + zVersion + ";");
            buffer.append("AVersion:" + aVersion + ";");
            BackgroundLogger.log("T9SearchKeylen", buffer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** For the fragment's listeners: same as logSearchState. */
    static void logSearchState(RecentCallsFragment fragment, int position, ContactRecord record) {
        fragment.logSearchState(position, record);
    }

    private void initRecentListView() {
        recentListView = (ListView) rootView.findViewById(R.id.recentlistview);
        emptyView = rootView.findViewById(R.id.recent_calls_empty);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        initHeader();
        // initHeader runs before setAdapter because early platform versions accept addHeaderView
        // only before an adapter is set.
        recentListView.setEmptyView(emptyView);
        recentListView.setAdapter(recentAdapter);
        recentListView.setOnTouchListener(this);
        recentListView.setOnItemClickListener(new RecentCallsItemClickListener(this));
        recentListView.setOnCreateContextMenuListener(new RecentCallsContextMenuListener(this));
    }


    public void changeDisplayState(boolean show) {
        // Entering or leaving batch mode always empties the selection. Entering hides the call bar
        // and the dock and shows the batch button bar. Leaving hides the keypad grid and the
        // button bar and brings back the dock and tab.
        editState = show;
        getSelectedList().clear();
        recentAdapter.setEditMode(show);

        recentAdapter.notifyDataSetChanged();
        if (show) {
            callLogBottom.setVisibility(View.INVISIBLE);
            if (buttonBarView != null)
                buttonBarView.setVisibility(View.VISIBLE);
            if (mainActivity != null)
                mainActivity.setDockVisible(false);
        } else {
            setBottomBarVisibility(View.GONE);
            if (buttonBarView != null)
                buttonBarView.setVisibility(View.GONE);
            if (mainActivity != null) {
                mainActivity.setDockVisible(true);
                mainActivity.updateTab(true);
            }
        }
    }

    /**
     * 获得选择列表选择的内容
     */
    final ArrayList<String> getSelectedList() {
        if (selectedList == null) {
            selectedList = new ArrayList<String>();
        }
        return selectedList;
    }

    @Override
    public void restoreUI() {
        changeDisplayState(false);
    }

    private void updateOneHandMode() {
        // With one-hand mode on, key_dial_dial_hand_type true (the default) shows only the
        // right-hand button and false shows only the left. With the mode off, both are hidden.
        if (PrefUtil.getPreferences(context).getBoolean("key_dial_dial_onehand_mode", false)) {
            if (PrefUtil.getPreferences(context).getBoolean("key_dial_dial_hand_type", true)) {
                leftHandButton.setVisibility(View.GONE);
                rightHandButton.setVisibility(View.VISIBLE);
            } else {
                leftHandButton.setVisibility(View.VISIBLE);
                rightHandButton.setVisibility(View.GONE);
            }

            // New listeners are attached on each call; each replaces the previous one. Each button
            // switches to the other hand.
            leftHandButton.setOnClickListener(new RightHandClickListener(this));
            rightHandButton.setOnClickListener(new LeftHandClickListener(this));

        } else {
            leftHandButton.setVisibility(View.GONE);
            rightHandButton.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化通话记录的Layout
     */
    private void initCallLogLayout() {
        callLogLayout = rootView.findViewById(R.id.call_log_layout);
        gridLogBottom = (LinearLayout) callLogLayout.findViewById(R.id.gridview_log_bottom);
        leftHandButton = (ImageView) callLogLayout.findViewById(R.id.left_btn);
        rightHandButton = (ImageView) callLogLayout.findViewById(R.id.right_btn);
        gridView = (GridView) callLogLayout.findViewById(R.id.gridview);
        callLogAdapter = new DialpadAdapter(this, mainActivity, null);
        gridView.setAdapter(callLogAdapter);
    }

    /**
     * 初始化按钮
     */
    private void initButtonBar() {

        // The stub is inflated at most once. Inflating replaces the stub in the tree, so if the
        // stub lookup fails, the already inflated layout is found by its own id.
        if (buttonBarView == null) {
            ViewStub buttonBarStub = (ViewStub) (rootView.findViewById(R.id.button_bar));
            if (buttonBarStub != null) {
                buttonBarView = buttonBarStub.inflate();
            } else {
                buttonBarView = rootView.findViewById(R.id.button_bar_layout);
            }
        }

        // One listener instance is shared by all four batch buttons.
        CallLogActionListener listener = new CallLogActionListener(this);
        batchLayout1 = (RelativeLayout) buttonBarView.findViewById(R.id.batch_layout_1);
        batchLayout2 = (RelativeLayout) buttonBarView.findViewById(R.id.batch_layout_2);
        batchLayout3 = (RelativeLayout) buttonBarView.findViewById(R.id.batch_layout_3);
        batchLayout4 = (RelativeLayout) buttonBarView.findViewById(R.id.batch_layout_4);

        bottomText1 = (TextView) buttonBarView.findViewById(R.id.bottom_item_text1);
        bottomText2 = (TextView) buttonBarView.findViewById(R.id.bottom_item_text2);
        bottomText3 = (TextView) buttonBarView.findViewById(R.id.bottom_item_text3);
        bottomText4 = (TextView) buttonBarView.findViewById(R.id.bottom_item_text4);

        batchImage1 = (ImageView) buttonBarView.findViewById(R.id.batch_image_botton1);
        batchImage2 = (ImageView) buttonBarView.findViewById(R.id.batch_image_botton2);
        batchImage3 = (ImageView) buttonBarView.findViewById(R.id.batch_image_botton3);
        batchImage4 = (ImageView) buttonBarView.findViewById(R.id.batch_image_botton4);

        bottomText1.setText(R.string.send_sms);
        bottomText2.setText(R.string.copy_phone);
        bottomText3.setText(R.string.add_blacklist);
        bottomText4.setText(R.string.delete);

        batchLayout1.setOnClickListener(listener);
        batchLayout2.setOnClickListener(listener);
        batchLayout3.setOnClickListener(listener);
        batchLayout4.setOnClickListener(listener);
    }

    /**
     * 批量处理
     */
    final void updateBatchButtons() {

        // With exactly one selected number, the second button reads add-contact when no named
        // contact has that number and copy-number otherwise. With two or more it is hidden. With
        // none, nothing is changed.
        int count = getSelectedList().size();
        if (count == 0) {

        } else if (count > 1) {
            batchLayout2.setVisibility(View.GONE);
        } else {
            batchLayout2.setVisibility(View.VISIBLE);
            String sNumber = getSelectedList().get(0);
            ContactDataItem contact = ContactManager.getInstance().getDataSource().findByNumber(sNumber);
            if (contact == null || TextUtils.isEmpty(contact.getName())) {
                bottomText2.setText(R.string.add_contact);
                batchImage2.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_botton_batch_addcontact));
            } else {
                bottomText2.setText(R.string.copy_phone);
                batchImage2.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_menu_batch_mode));
            }
        }
    }

    private void initBottomCallout() {
        callLogBottom = callLogLayout.findViewById(R.id.call_log_bottom);
        callLogBottom.setVisibility(View.INVISIBLE);
        deleteLayout = (RelativeLayout) callLogBottom.findViewById(R.id.bottom_callout_layout_delete);
        changeDialLayout = (RelativeLayout) callLogBottom.findViewById(R.id.bottom_callout_layout_change_dial);
        calloutLayout = (LinearLayout) callLogBottom.findViewById(R.id.bottom_callout_layout);
        calloutButton = (ImageView) calloutLayout.findViewById(R.id.bottom_callout_button);
        calloutSimLayout = (LinearLayout) callLogBottom.findViewById(R.id.bottom_callout_layout_sim1);
        calloutSim1Button = (ImageView) calloutSimLayout.findViewById(R.id.bottom_callout_button_sim1);
        calloutSim2Button = (ImageView) calloutSimLayout.findViewById(R.id.bottom_callout_button_sim2);
        deleteNumButton = (ImageView) deleteLayout.findViewById(R.id.bottom_callout_button_delete);
        changeDialButton = (ImageView) changeDialLayout.findViewById(R.id.bottom_callout_button_change_dial);
        // On dual-SIM devices the single call button gives way to two SIM buttons, each enabled
        // only while ColumnConfig reports its SIM enabled.
        if (ColumnConfig.isDualSim(mainActivity)) {
            calloutLayout.setVisibility(View.GONE);
            calloutSimLayout.setVisibility(View.VISIBLE);

            if (ColumnConfig.getInstance().isSim1Enabled()) {
                calloutSim1Button.setEnabled(true);
            } else {
                calloutSim1Button.setEnabled(false);
            }

            if (ColumnConfig.getInstance().isSim2Enabled()) {
                calloutSim2Button.setEnabled(true);
            } else {
                calloutSim2Button.setEnabled(false);
            }
        } else {
            calloutLayout.setVisibility(View.VISIBLE);
            calloutSimLayout.setVisibility(View.GONE);
        }

        // Only the delete area gets a long-click listener; onLongClick clears the whole input from
        // it.
        deleteLayout.setOnClickListener(this);
        deleteLayout.setOnLongClickListener(this);
        changeDialLayout.setOnClickListener(this);
        calloutLayout.setOnClickListener(this);
        calloutSim1Button.setOnClickListener(this);
        calloutSim2Button.setOnClickListener(this);
    }

    /**
     * 菜单控件
     */
    @Override
    public synchronized boolean onOptionsItemSelected(MenuItem item) {
        // Item ids 1 to 4 set the filter. Any other id leaves the filter as it is but still
        // restarts the loader.
        switch (item.getItemId()) {
            case 1:
                smCurrentCallType = -1;
                break;
            case 2:
                smCurrentCallType = Calls.MISSED_TYPE;
                break;
            case 3:
                smCurrentCallType = Calls.INCOMING_TYPE;
                break;
            case 4:
                smCurrentCallType = Calls.OUTGOING_TYPE;
                break;
        }
        getLoaderManager().restartLoader(0, null, this);

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies a tel: intent that arrived through onNewIntent before the view was ready.
        if (pendingIntent != null) {
            Uri uri = pendingIntent.getData();
            if (uri != null && uri.toString().startsWith("tel:")) {
                setNum(uri.toString().substring(4));
            }
        }
        // initLoader reuses loader 0 if it exists; otherwise onCreateLoader builds it from the
        // current filter.
        getLoaderManager().initLoader(0, null, this);
    }


    @Override
    public Loader onCreateLoader(int id, Bundle data) {
        Loader calllogLoader = null;
        try {

            // No filter means no selection. A filter gives "type=?" with its value as the
            // argument, for example MISSED_TYPE gives "3". Rows come in the provider's default
            // sort order.
            if (smCurrentCallType == -1) {
                calllogLoader = new CursorLoader(this.getActivity(), CallLog.Calls.CONTENT_URI, CallLogColumns.getProjection(context), null, null, Calls.DEFAULT_SORT_ORDER);
            } else {
                String selection = Calls.TYPE + "=?";
                String[] selectionArg = typeArgs(smCurrentCallType);
                calllogLoader = new CursorLoader(this.getActivity(), CallLog.Calls.CONTENT_URI, CallLogColumns.getProjection(context), selection, selectionArg, Calls.DEFAULT_SORT_ORDER);
            }

        } catch (Throwable t) {
            // Any failure is printed and null is returned as the loader.
            t.printStackTrace();
        }

        return calllogLoader;
    }

    private String[] typeArgs(int type) {
        String[] args = {String.valueOf(type)};
        return args;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The untyped callback forwards to the Cursor overload below.
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoadFinished(Loader loader, Cursor data) {
        if (data == null) {
            // A null cursor empties the list and leaves the empty-view text as it was.
            recentAdapter.swapCursor(null);
        } else {
            MatrixCursor mc = new MatrixCursor(CallLogColumns.getMatrixColumns(context));
            ArrayList callLogInfoList = new ArrayList();
            LinkedHashMap recentCallsMap = new LinkedHashMap();
            //把记录以7位分组保存
            data.moveToFirst();
            while (!data.isAfterLast()) {
                // Column 1 holds the number. A number longer than 6 characters is keyed by its
                // last 7, so "+8613812345678" and "13812345678" both give "2345678" and fall into
                // one group. Shorter numbers and null are used as keys unchanged.
                String sPhone = data.getString(1);
                if (sPhone != null) {
                    if (sPhone.length() > 6) {
                        sPhone = sPhone.substring((sPhone.length() - 7));
                    }
                }
                // Each key's list holds the positions of all its rows. Under the provider's default
                // date-descending order the first is the newest call, and the list's size is the
                // number of calls.
                if (!callLogInfoList.contains(sPhone)) {
                    // callLogInfoList mirrors the map's keys for the membership test. The
                    // LinkedHashMap keeps groups in first-seen order, which is the cursor's row
                    // order.
                    callLogInfoList.add(sPhone);
                    List temp = new ArrayList();
                    recentCallsMap.put(sPhone, temp);
                    temp.add(data.getPosition());
                } else {
                    ((List) recentCallsMap.get(sPhone)).add(data.getPosition());
                }
                data.moveToNext();
            }

            ArrayList phoneNumberArray = new ArrayList();
            ArrayList callLogTimeArray = new ArrayList();
            ArrayList callLogTypeArray = new ArrayList();

            int callId = -1;
            int columnIndexCallId = -1;
            Iterator iter = recentCallsMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                List val = (List) entry.getValue();
                // sameCount is how many calls share this key; it goes into the row.
                int sameCount = val.size();

                // The row is built only from the group's first position; the other calls add only
                // to sameCount.
                data.moveToPosition(((Integer) val.get(0)).intValue());
                // Columns are read by position into iCallId, sPhone, iCallLogTime, sCallLogType,
                // iCallLogCallType, iCallNum, sCallName and sGeoinfo, so this code depends on the
                // order of CallLogColumns.getProjection.
                String sPhone = data.getString(1);
                long iCallId = data.getLong(0);
                long iCallLogTime = data.getLong(2);
                String sCallLogType = data.getString(3);
                int iCallLogCallType = data.getInt(4);
                int iCallNum = data.getInt(5);
                String sCallName = data.getString(7);
                String sGeoinfo = data.getString(8);

                // Only numbers that pass LocationQueryManager's check and are neither null nor
                // "-1" are added to the three lists for updateCallLogs. Every group still gets a
                // cursor row.
                if (!LocationQueryManager.getInstance().isInvalidNumber(sPhone)) {//号码合法时
                    if (sPhone != null && !sPhone.equals("-1")) {
                        phoneNumberArray.add(sPhone);
                        callLogTimeArray.add(iCallLogTime);
                        // A null type string becomes "0", and "0" on a call that is not outgoing
                        // becomes "1". So an incoming call with no type gives "1" and an outgoing
                        // one keeps "0". The cursor row gets the changed value only for numbers
                        // that passed the check.
                        if (sCallLogType == null) {
                            sCallLogType = "0";
                        }
                        if ((iCallLogCallType != Calls.OUTGOING_TYPE) && sCallLogType.equals("0")) {
                            sCallLogType = "1";
                        }
                        callLogTypeArray.add(sCallLogType);
                    }
                }

                if (ColumnConfig.isDualSim(context)) {
                    // cardId stays -1 when the cursor has no SIM column. Dual-SIM rows carry one
                    // more value than single-SIM rows, and each row must match the width of
                    // CallLogColumns.getMatrixColumns, since MatrixCursor.addRow throws on a
                    // length mismatch.
                    int cardId = -1;
                    columnIndexCallId = data.getColumnIndex(ColumnConfig.getInstance().getSimColumnName());
                    if (columnIndexCallId >= 0) {
                        callId = data.getInt(columnIndexCallId);
                        cardId = callId;
                    }

                    // Positions 6 and 9 carry the group key and sameCount; an empty string follows
                    // sameCount.
                    mc.addRow(new Object[]{iCallId, sPhone, iCallLogTime, sCallLogType, iCallLogCallType, iCallNum, key, sCallName, sGeoinfo, sameCount, "", cardId});
                } else {
                    mc.addRow(new Object[]{iCallId, sPhone, iCallLogTime, sCallLogType, iCallLogCallType, iCallNum, key, sCallName, sGeoinfo, sameCount, ""});
                }
            }

            // The three lists line up index by index, one entry per accepted group.
            LocationQueryManager.getInstance().updateCallLogs(phoneNumberArray, callLogTimeArray, callLogTypeArray, mainActivity);

            recentAdapter.swapCursor(mc);

            // The empty text follows the filter; a type not listed here keeps the previous text.
            if (smCurrentCallType == -1) {
                emptyText.setText(R.string.recent_call_no_record);
            } else if (smCurrentCallType == Calls.INCOMING_TYPE) {
                emptyText.setText(R.string.recent_call_no_incoming_record);
            } else if (smCurrentCallType == Calls.OUTGOING_TYPE) {
                emptyText.setText(R.string.recent_call_no_outgoing_record);
            } else if (smCurrentCallType == Calls.MISSED_TYPE) {
                emptyText.setText(R.string.recent_call_no_missed_record);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        recentAdapter.swapCursor(null);
    }

    @Override
    public void onClick(View v) {
        // The call, SIM, delete and search-clear branches fall through to startDialSearch and the
        // key vibration at the end; branches that end in return skip both.
        if (v.equals(calloutLayout)) { // 通话键(直接拨打卡)
            onDialCallOutClick(-1);
        } else if (v.equals(calloutSim1Button)) {
            // On a single-SIM device the SIM buttons dial with -1, the same value the plain call
            // button passes.
            if (ColumnConfig.isDualSim(mainActivity)) {
                onDialCallOutClick(ColumnConfig.getInstance().getSim1Id());
            } else {
                onDialCallOutClick(-1);
            }
        } else if (v.equals(calloutSim2Button)) {
            if (ColumnConfig.isDualSim(mainActivity)) {
                onDialCallOutClick(ColumnConfig.getInstance().getSim2Id());
            } else {
                onDialCallOutClick(-1);
            }
        } else if (v.equals(deleteLayout)) {
            // A tap on delete with an empty field does nothing but fall through.
            if (getDialLength() != 0) {
                onDialDelNumClick();//按下
            }
        } else if (v.equals(contactSearchDel)) {
            clearDialText();
            refreshListVisibility();
        } else if (v.equals(changeDialLayout)) {
            // Toggles the keypad grid and its icon, and tells the tab whether the grid is now
            // hidden.
            if (gridLogBottom.getVisibility() == View.VISIBLE) {
                gridLogBottom.setVisibility(View.GONE);
                changeDialButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_open_dial));
                if (mainActivity != null)
                    mainActivity.updateTab(true);
            } else {
                gridLogBottom.setVisibility(View.VISIBLE);
                changeDialButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_close_dial));
                if (mainActivity != null)
                    mainActivity.updateTab(false);
            }
            return;
        } else if (v.equals(largeBack)) {
            // The bars and batch mode are reset before onBackPressed, which then clears the search
            // text and flags a reload for onResume.
            changeTopBarState(false, false);
            restoreUI();
            onBackPressed();
            return;
        } else if (v.equals(batchMoreBtn)) {
            onMoreBtnClick();
            return;
        } else if (v.equals(title)) {

            // The type popup is built once from the calllog_type entries and reused; a tap while
            // it is showing does nothing.
            if (calllogTypePopup == null) {
                List popupItem = Arrays.asList(mainActivity.getResources().getStringArray(R.array.calllog_type));
                calllogTypePopup = new PopupMenuDialog(mainActivity, new CallLogTypeMenuClickListener(this, popupItem), popupItem);
            }
            if (calllogTypePopup != null && !calllogTypePopup.isShowing()) {
                calllogTypePopup.showAt(1000, 0);
            }
            return;
        } else if (v.equals(pasteMenu)) {
            showMenu();
            return;
        }
        startDialSearch();

        //按键震动
        if (PrefUtil.getPreferences(context).getBoolean("key_dial_key_vibration", true)) {
            ContactListUtils.vibrate(getActivity(), 20);
        }
    }

    public void changeTopBarState(boolean selected, boolean search) {
        // There are three states. Selected shows the selection bar and hides the call bar and
        // dock. Search shows the search bar and the call bar and hides the dock. Otherwise the
        // title bar and dock show, and the batch bar is hidden.
        if (selected) {
            topBar.setVisibility(View.GONE);
            searchBar.setVisibility(View.GONE);
            topBarSelected.setVisibility(View.VISIBLE);

            callLogBottom.setVisibility(View.INVISIBLE);
            if (mainActivity != null)
                mainActivity.setDockVisible(false);
        } else {
            if (search) {
                topBar.setVisibility(View.GONE);
                searchBar.setVisibility(View.VISIBLE);
                topBarSelected.setVisibility(View.GONE);

                callLogBottom.setVisibility(View.VISIBLE);
                if (mainActivity != null)
                    mainActivity.setDockVisible(false);


            } else {
                topBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                topBarSelected.setVisibility(View.GONE);

                callLogBottom.setVisibility(View.INVISIBLE);
                if (buttonBarView != null)
                    buttonBarView.setVisibility(View.GONE);

                if (mainActivity != null)
                    mainActivity.setDockVisible(true);
            }
        }
    }

    private void refreshListVisibility() {
        // Reading through getDialNumber also switches the top bar between search and title state.
        String number = getDialNumber();
        if (number != null && number.length() > 0) {
            // With input, the search list shows when the last search found results, otherwise the
            // save list; the recent list and empty view are hidden either way. Without input, the
            // recent list shows if it has rows, otherwise the empty view.
            if (MainData.results != null && MainData.results.size() > 0) {
                if (saveListView != null) {
                    saveListView.setVisibility(View.GONE);
                }
                if (searchListView != null) {
                    searchListView.setVisibility(View.VISIBLE);
                    searchListView.setSelection(0);
                }
            } else {
                if (saveListView != null) {
                    saveListView.setVisibility(View.VISIBLE);

                }
                if (searchListView != null) {
                    searchListView.setVisibility(View.GONE);

                }
            }
            if (recentListView != null) {
                recentListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        } else {
            if (searchListView != null) {
                searchListView.setVisibility(View.GONE);
            }
            if (saveListView != null) {
                saveListView.setVisibility(View.GONE);
            }
            if (recentListView != null) {
                if (recentAdapter.getCount() > 0) {
                    recentListView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setBottomBarVisibility(int visibility) {

        if (callLogLayout != null && gridLogBottom != null) {
            gridLogBottom.setVisibility(visibility);
        }
        // Only hiding touches the call bar, which stays visible while there is dial text; showing
        // the grid leaves the call bar as it was.
        if (visibility == View.GONE && callLogBottom != null) {
            if (!TextUtils.isEmpty(getDialText())) {
                callLogBottom.setVisibility(View.VISIBLE);
            } else {
                callLogBottom.setVisibility(View.INVISIBLE);
            }
        }


        // The toggle icon follows the grid's actual state, not the argument.
        if (changeDialButton != null && gridLogBottom != null) {
            if (gridLogBottom.getVisibility() == View.VISIBLE) {
                changeDialButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_close_dial));
            } else {
                changeDialButton.setImageDrawable(themeManager.getDrawable(R.drawable.zerotheme_dock_open_dial));
            }
        }

        // The tab is left alone in batch mode, where changeDisplayState handles the dock.
        if (!editState && mainActivity != null)
            mainActivity.updateTab(visibility == View.GONE);

    }

    private boolean hasDialInput() {
        String dialInput = getDialNumber();
        // Counts the stripped text, so input made only of separators such as "-" gives false.
        return dialInput != null && dialInput.length() >= 1;
    }

    final void startDialSearch() {
        if (hasDialInput()) {
            String dialInput = getDialNumber();
            if (contactSearchText != null) {
                // Secret codes are checked first; a handled code empties the field and no search
                // runs.
                if (SecretCodeHandler.handleInput(getActivity(), dialInput, contactSearchText)) {
                    clearDialText();
                    refreshListVisibility();
                    return;
                }
            }

            // searchKey and currentNumber are shared with the search thread, so they are written
            // before it is woken.
            MainData.searchKey = dialInput;
            MainData.currentNumber = dialInput;
            if (Loger.isD()) {
                Loger.d("RecentCallsFragment", "startDialSearch:" + MainData.searchKey);
            }
            DialSearchThread thread = ContactSyncManager.getInstance().getThread();
            // notify may only be called while holding the thread object's monitor, hence the
            // synchronized block; startSearch runs under the same lock.
            synchronized (thread) {
                thread.startSearch();
                thread.notify();
                if (Loger.isD()) {
                    Loger.d("RecentCallsFragment", "DialSearchThread thread.notify():" + MainData.searchKey);
                }
            }

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only for a long press on the delete area with text present, so no other
        // long press is consumed.
        boolean result = false;
        if (v.equals(deleteLayout)) {
            if (getDialLength() != 0) {
                onDialDelNumLongClick();//长按
                result = true;
            }
        }
        return result;
    }

    private void showSpeedDialHint(int id) {
        // The dialog and SpeedDialSettingClickListener both get the key number, for example 3 for
        // a long press on key 3.
        DialogInterface.OnClickListener listener = new SpeedDialSettingClickListener(this, id);
        DialogHelper.showFormattedConfirmDialog(context, id, R.string.tip, R.string.quicknum_reminder_msg, listener, null);

    }


    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1001: // 读取电话簿完成消息
                // The recent list is redrawn only when no search input is showing over it.
                if (recentAdapter != null && !hasDialInput()) {
                    recentAdapter.notifyDataSetChanged();
                }
                if (Loger.isD()) {
                    Loger.d("RecentCallsFragment", "startDialSearch:MSG_PHONE_READ_FINISHED");
                }
                startDialSearch();
                break;

            case 1101:
                // The search adapter rereads its items, and refreshListVisibility then picks the
                // search or save list from MainData.results.
                if (searchAdapter != null) {
                    searchAdapter.refreshItems();
                }
                refreshListVisibility();
                break;
            case 1015:
                if (Loger.isD()) {
                    Loger.d("RecentCallsFragment", "startDialSearch:MSG_TREE_BUILD_FINISHED");
                }
                startDialSearch();
                break;
            case 1004:
                if (Loger.isD()) {
                    Loger.d("RecentCallsFragment", "startDialSearch:MSG_CALLLOG_READ_FINISHED");
                }
                startDialSearch();
                break;
            case 1108:
                // Reloads the call log with the current filter.
                getLoaderManager().restartLoader(0, null, this);
                break;
            default:
                break;
        }
    }

    /**
     * 清除通话记录的确认对话框
     */
    final void showClearLogConfirm() {
        DialogHelper.showConfirmDialog(mainActivity, getString(R.string.warming),
                getString(R.string.clear_call_dialog_content),
                new ClearCallLogDialogListener(this));
    }

    /**
     * 删除记录
     */
    public void deleteCallLog(boolean deleteAll) {
        // Passes the selected numbers, the current filter and the delete-all flag. Only when
        // deleteCallLogs returns true is the selection cleared, the UI reset and the toast shown;
        // on false the selection stays.
        if (ContactDataManager.getInstance().deleteCallLogs(getSelectedList(), smCurrentCallType, deleteAll)) {
            getSelectedList().clear();
            restoreUI();
            changeTopBarState(false, false);
            Toast.makeText(mainActivity, getString(R.string.deleted_successful), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;

        // Any touch on a list hides the keypad grid. false is returned for lists so they still
        // scroll and take clicks.
        if (v.equals(saveListView) || v.equals(recentListView) || v.equals(searchListView)) {
            setBottomBarVisibility(View.GONE);
        }
        if (v.equals(contactSearchText)) {
            int inType = contactSearchText.getInputType(); // Save
            contactSearchText.setInputType(InputType.TYPE_NULL); // Disable
            contactSearchText.onTouchEvent(event); // Fall through to keep the cursor moving.
            contactSearchText.setInputType(inType); // Restore
            contactSearchText.requestFocus();
            result = true;
        }
        return result;
    }

    @Override
    public void onMoreBtnClick() {
        showMenu();
    }

    @Override
    public void onDialPadUpClick() {
        setBottomBarVisibility(View.VISIBLE);
    }

    @Override
    public void onDialPadDownClick() {
        setBottomBarVisibility(View.GONE);
    }

    @Override
    public void onDialCallOutClick(int subId) {
        if (contactSearchText != null) {
            String num = getDialNumber();
            // getDialNumber cannot return null here because the field exists, and an empty number
            // does nothing. After a call, the input is cleared and the keypad grid hidden.
            if (num.length() > 0) {
                ContactActions.getInstance().callWithSim(mainActivity, num, subId);
                clearDialText();
                EventTracker.track("c_call_button");
                setBottomBarVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDialDelNumClick() {
        if (mainActivity != null) {
            mainActivity.clickTime = System.currentTimeMillis();
        }
        // The field's own key handling performs the deletion, so the text is read only afterwards.
        sendKeyEvent(KeyEvent.KEYCODE_DEL);
        String sInput = getDialNumber();
        MainData.lastInputChar = 0xFFFF;

        // With text left, the search runs again; with none, the cursor is hidden.
        if (sInput.length() > 0) {
            startDialSearch();
        } else {
            if (contactSearchText != null) {
                contactSearchText.setCursorVisible(false);
            }
        }

        refreshListVisibility();
    }

    @Override
    public void onDialDelNumLongClick() {

        if (mainActivity != null) {
            mainActivity.clickTime = System.currentTimeMillis();
        }
        EventTracker.track("long_del_button");

        // startDialSearch does nothing on empty input, so this only ends with
        // refreshListVisibility returning to the recent list.
        clearDialText();

        startDialSearch();

        refreshListVisibility();
    }

    @Override
    public boolean onBackPressed() {
        try {
            // In batch mode, back only leaves batch mode. Otherwise it resets the title, search
            // bar and text and sets restartPending, so onResume reloads all calls when a filter
            // was set. It returns false in both cases, and exceptions are only printed.
            if (editState) {
                changeDisplayState(false);
                changeTopBarState(false, false);
            } else {
                title.setText(R.string.dial_tab_txt);
                topBar.setVisibility(View.VISIBLE);
                searchBar.setVisibility(View.GONE);
                contactSearchText.setText(null);
                restartPending = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean isEditState() {
        return editState;
    }

    @Override
    public void setWholeViewPadding(int padding) {
        // Only right padding is applied and the other sides become 0; an unchanged right padding
        // skips the call.
        if (rootView != null && rootView.getPaddingRight() != padding) {
            rootView.setPadding(0, 0, padding, 0);
        }
    }

    public void setNum(String key) {
        if (contactSearchText != null) {
            if (key != null) {
                // A null key is ignored. MainData.searchKey gets the stripped text here, and
                // startDialSearch writes it again.
                contactSearchText.setCursorVisible(true);
                setDialInput(key);
                MainData.searchKey = getDialNumber();

                startDialSearch();
            }
        }
    }

    public void changeDialpadLanguage(int id, TextView text) {
        // The id is the grid position used by onDialKeyPressed. Ids 1 to 9 and 11 take the text at
        // that index of dialpad_array_en, 10 and 0 get an icon with empty text, and any other id
        // gets empty text.
        String[] e_array = getActivity().getResources().getStringArray(R.array.dialpad_array_en);
        if (id > 0 && id < 10) {
            text.setText(e_array[id]);
        } else if (id == 10) {
            text.setText("");
            Drawable drawable = themeManager.getDrawable(R.drawable.zerotheme_plus_message_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(drawable, null, null, null);
        } else if (id == 11) {
            text.setText(e_array[id]);
        } else if (id == 0) {
            text.setText("");
            Drawable drawable = themeManager.getDrawable(R.drawable.zerotheme_voice_message_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            text.setCompoundDrawables(drawable, null, null, null);
        } else {
            text.setText("");
        }
    }

    @Override
    public boolean onPreDraw() {
        // Returning false tells ViewTreeObserver to cancel the current drawing pass.
        return false;
    }


    /**
     * 向指定的控件发送Event，是指定控件拥有指定的键入的效果
     *
     * @param keyCode 键Code
     */
    private void sendKeyEvent(int keyCode) {
        try {
            if (contactSearchText != null) {
                // Only a key-down event is delivered; no key-up follows.
                KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
                contactSearchText.onKeyDown(keyCode, down);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDialInput(String key) {
        if (contactSearchText != null) {
            contactSearchText.setText(key);
            contactSearchText.setSelection(contactSearchText.getText().length());//联系人搜索框光标定位
            contactSearchText.setFocusable(true);
            contactSearchText.requestFocus();
            // Non-empty text puts the top bar in search state; empty text returns it to title
            // state.
            if (contactSearchText.getText().length() > 0) {
                changeTopBarState(false, true);
            } else {
                changeTopBarState(false, false);
            }
        }
    }

    private String getDialNumber() {
        // Besides returning the number, this sets the top bar: search state with text, title state
        // without. Separators are stripped, so "555-1234" gives "5551234". Empty text is returned
        // unchanged, and a missing field gives null.
        String dialInput = getDialText();
        if (!TextUtils.isEmpty(dialInput)) {
            changeTopBarState(false, true);
            dialInput = PhoneNumberUtils.stripSeparators(dialInput);
        } else {
            changeTopBarState(false, false);
        }
        return dialInput;
    }

    private String getDialText() {
        return contactSearchText != null ? contactSearchText.getText().toString() : null;
    }

    public void clearDialText() {
        if (contactSearchText != null) {
            try {
                // Any error while clearing is ignored; the cursor is hidden and the title bar
                // restored regardless.
                contactSearchText.getText().clear();
            } catch (Throwable t) {

            }
            contactSearchText.setCursorVisible(false);
            changeTopBarState(false, false);
        }
    }

    private int getDialLength() {
        // Counts raw characters, separators included, unlike hasDialInput.
        String dialInput = getDialText();
        return dialInput != null ? dialInput.length() : 0;
    }

    /**
     * 菜单处理
     */
    public void showMenu() {
        // The entries are read on every call, but the popup is built only once and keeps its first
        // list.
        List popupItem = Arrays.asList(mainActivity.getResources().getStringArray(R.array.dial_pad_more_popup_menu));
        if (morePopup == null) {
            morePopup = new PopupMenuDialog(mainActivity, new MoreMenuClickListener(this, popupItem), popupItem);

        }
        if (morePopup != null && !morePopup.isShowing()) {
            morePopup.showAt(0, 0);
        }
    }

    /**
     * num is the grid position in phone-keypad order: 0 to 8 type digits 1 to 9, 9 types "*", 10
     * types "0" and 11 types "#". For example, num 4 sends KEYCODE_5, records '5' and plays tone 5
     * when key sounds are on. "*" and "#" leave lastInputChar unchanged.
     */
    final void onDialKeyPressed(int num) {
        boolean dialSounds = PrefUtil.getPreferences(context).getBoolean("key_dial_key_sound", true);
        if (num == 0) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM1]);
            MainData.lastInputChar = '1';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM1);
            }
        } else if (num == 1) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM2]);
            MainData.lastInputChar = '2';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM2);
            }
        } else if (num == 2) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM3]);
            MainData.lastInputChar = '3';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM3);
            }
        } else if (num == 3) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM4]);
            MainData.lastInputChar = '4';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM4);
            }
        } else if (num == 4) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM5]);
            MainData.lastInputChar = '5';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM5);
            }
        } else if (num == 5) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM6]);
            MainData.lastInputChar = '6';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM6);
            }
        } else if (num == 6) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM7]);
            MainData.lastInputChar = '7';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM7);
            }
        } else if (num == 7) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM8]);
            MainData.lastInputChar = '8';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM8);
            }
        } else if (num == 8) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM9]);
            MainData.lastInputChar = '9';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM9);
            }
        } else if (num == 9) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_STAR]);
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_STAR);
            }
        } else if (num == 10) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_NUM0]);
            MainData.lastInputChar = '0';
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM0);
            }
        } else if (num == 11) {
            sendKeyEvent(KEYCODES[DIAL_BUTTON_POUND]);
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_POUND);
            }
        }

        //按键震动
        if (PrefUtil.getPreferences(context).getBoolean("key_dial_key_vibration", true)) {
            ContactListUtils.vibrate(getActivity(), 20);
        }

    }


    /*
     * handle long press on dial key 0-9, *, #
     */
    final boolean onDialKeyLongPressed(int num) {
        // Uses the same positions as onDialKeyPressed. Positions 0 to 8 return false when the
        // field already holds text, so voicemail and speed dial act only on an empty pad.
        boolean dialSounds = PrefUtil.getPreferences(context).getBoolean("key_dial_key_sound", true);
        boolean result = true;
        if (num == 0) {
            if (contactSearchText == null) {
                return true;
            }
            String currentText = getDialNumber();
            if (currentText.length() > 0) {
                return false;
            }
            // Position 0 (key 1) calls voicemail; a missing handler is printed and ignored.
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("voicemail", "", null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            result = true;
        } else if (num >= 1 && num <= 8) {
            if (contactSearchText == null) {
                return true;
            }
            String currentText = getDialNumber();
            if (currentText.length() > 0) {
                return false;
            }
            // Positions 1 to 8 are keys 2 to 9, so num 4 reads key_dial_speeddial_5. With no
            // number stored, a hint dialog is shown; otherwise that number is called.
            String key = "key_dial_speeddial_" + (num + 1);
            if (PrefUtil.getPreferences(context).getString(key, "").equals("")) {
                showSpeedDialHint(num + 1);
            } else {
                String number = PrefUtil.getPreferences(context).getString(key, "");
                ContactActions.getInstance().call(mainActivity, number);
            }
            EventTracker.track("long_num");
        } else if (num == 9) {//长按*
            // Position 9 ("*") copies the raw dial text, separators included, or shows a toast
            // when it is empty.
            if (getDialText() != null && getDialText().length() > 0) {
                ClipboardUtil.copy(mainActivity, getDialText());
            } else {
                Toast.makeText(mainActivity, R.string.dial_copy_no_num, Toast.LENGTH_SHORT).show();
            }
        } else if (num == 10) {//长按0
            // Position 10 ("0") plays the 0 tone but types "+", and switches the top bar to search
            // state.
            if (dialSounds) {
                tonePlayer.playDigit(DIAL_BUTTON_NUM0);
            }

            sendKeyEvent(KeyEvent.KEYCODE_PLUS);
            changeTopBarState(false, true);

            return true;
        } else if (num == 11) {//长按#

            EventTracker.track("long_sign");
            // Position 11 ("#") looks for phone numbers in the clipboard text and puts what it
            // finds into the dial field.
            ClipboardManager cm = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm.hasText()) {
                String str = cm.getText().toString().trim();
                String sNumber = "\\+[0-9]+[\\- \\.]*";
                String sSpace = "\\([0-9]+\\)[\\- \\.]*";
                String sSpace1 = "([0-9][0-9\\- \\.]+[0-9])";
                // Matches an optional "+digits" prefix, an optional "(digits)" group, then a run
                // that starts and ends with a digit and may contain "-", space or "."; for
                // example, "+1 (555) 123-4567" is one match.
                String regex = "(" + sNumber + ")?" + "(" + sSpace + ")?" + sSpace1;
                Pattern p = null;
                Matcher m = null;

                p = Pattern.compile(regex);
                m = p.matcher(str);

                Linkify.MatchFilter matchFilter = Linkify.sPhoneNumberMatchFilter;
                Linkify.TransformFilter transformFilter = Linkify.sPhoneNumberTransformFilter;

                ArrayList phoneArray = new ArrayList();
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();

                    // Each match goes through Linkify's phone filters: the match filter drops runs
                    // with too few digits, and the transform filter keeps only digits and "+".
                    if (matchFilter == null || matchFilter.acceptMatch(str, start, end)) {
                        String temp = null;
                        if (transformFilter != null) {
                            temp = transformFilter.transformUrl(m, m.group(0));
                        }
                        if (temp != null) {
                            phoneArray.add(temp);
                        }
                    }
                }
                if (phoneArray.size() > 0) {
                    if (phoneArray.size() == 1) {
                        setNum((String) phoneArray.get(0));
                    } else {
                        StringBuffer out = new StringBuffer();
                        Iterator it = phoneArray.iterator();
                        while (it.hasNext()) {
                            String temp = (String) it.next();
                            out.append(temp);
                        }
                        setNum(out.toString());
                    }
                    return true;
                } else {
                    Toast.makeText(mainActivity, R.string.dial_paste_no_num, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mainActivity, R.string.dial_paste_no_num, Toast.LENGTH_SHORT).show();
                return true;
            }

        }

        return result;
    }

    private void initHeader() {
        // The header row is created and added once; later calls only hide its ad container again.
        if (headerView == null) {
            headerView = new LinearLayout(mainActivity);
            headerView.setOrientation(LinearLayout.HORIZONTAL);
            headerView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            if (recentListView != null) {
                recentListView.addHeaderView(headerView);
            }
        }

        setAdContainerVisible(false);
    }

    private void setAdContainerVisible(boolean visible) {
        try {
            // runOnUiThread runs the task at once when already on the UI thread and posts it
            // otherwise.
            mainActivity.runOnUiThread(new AdContainerVisibilityTask(this, visible));
        } catch (Exception e) {
            if (Loger.isD()) {
                Loger.e("RecentCallsFragment", "setGetjarCustomViewVisibility() -- exception occured, while setting the visibility of the banner", e);
            }
        }
    }

    /** For the fragment's listeners: same as setAdContainerVisible. */
    static void setAdVisibility(RecentCallsFragment fragment, boolean visible) {
        fragment.setAdContainerVisible(visible);
    }

    private void scheduleAdLoad() {
        // The ad work starts from a task queued on AdLoader, not on the calling thread.
        AdLoader.getInstance().submit(new SendDeviceInfoTask(this), 1);
    }

    final void loadAd(int requestCode, AdSdkManager.ILoadAdvertDataListener adListener, String requestFor) {
        // adShown keeps its value only for request code 1404; any other request clears it before
        // loading.
        if (requestCode != 1404) {
            adShown = false;
        }

        AdSdkApi.loadAdBean(mainActivity, requestCode, 0, null, false, false, true, true, false, null, FirstRunHelper.getChannel(mainActivity), Integer.valueOf(FirstRunHelper.daysSinceFirstRun()), requestFor, adListener);
    }

    final boolean shouldShowAd() {
        boolean shouldLoadAd = true;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MmsApp.getMmsApp());
        // Caps ads per day. On the same day as time_call_ad, a stored count of 5 or more blocks
        // loading, so num_call_ad 5 gives false and 4 gives true. On a new day the count is reset
        // to 0, the time is restamped and true is returned. The count is not raised here.
        if (TimeUtil.isToday(sp.getLong("time_call_ad", 0))) {
            int adNum = sp.getInt("num_call_ad", 0);
            if (adNum >= 5) {
                shouldLoadAd = false;
            }
        } else {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("num_call_ad", 0);
            editor.commit();
            SharedPreferences.Editor editor3 = sp.edit();
            editor3.putLong("time_call_ad", System.currentTimeMillis());
            editor3.commit();
        }
        return shouldLoadAd;
    }

    public AdSdkManager.ILoadAdvertDataListener getNativeAdListener() {
        // Each call makes a new listener bound to this fragment.
        return new NativeAdLoadListener(this);
    }

    @Override
    public void stopLoadingAd() {
        // Hides the container first, unregisters the native ad's views, then drops every stored ad
        // object, so the next load starts with none.
        setAdContainerVisible(false);
        if (fbNativeAd != null) {
            fbNativeAd.unregisterView();
        }
        if (customAdInfo != null) {
            customAdInfo = null;
        }
        if (adModuleInfo != null) {
            adModuleInfo = null;
        }
        if (adSourceWrapper != null) {
            adSourceWrapper = null;
        }
        if (secondaryAdItemBean != null) {
            secondaryAdItemBean = null;
        }
        if (secondaryAdSourceWrapper != null) {
            secondaryAdSourceWrapper = null;
        }

        if (admobContentAd != null) {
            admobContentAd = null;
        }
        if (admobAppInstallAd != null) {
            admobAppInstallAd = null;
        }


    }

    /**
     * Ad objects of the two native formats, also cleared by stopLoadingAd.
     */
    NativeContentAd admobContentAd;
    NativeAppInstallAd admobAppInstallAd;
}
