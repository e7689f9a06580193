/*
 * Shows the contact cache's frequent contacts in a swipeable list inside MainActivity, minus any
 * numbers held in the stored hidden-contacts cache, with loading and empty states. The content
 * view is inflated once and reused when the view is recreated. Each entry to the screen asks the
 * shared contact cache to refresh, passing true as the first flag once a day has passed since the
 * stored check time. A long press switches to batch mode, where taps toggle entries in the
 * BatchSelectionManager cache and a bottom bar offers bulk messaging, sharing as text or a hide
 * confirmation. Theme drawables are reapplied only when ThemeManager's counter changes, and a
 * header row holds a native ad that is loaded through the ad SDK and torn down by stopLoadingAd.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.HiddenContactsCache;
import com.jb.zerosms.data.ContactInfo;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.util.AdLoader;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.TimeUtil;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is itself the click listener for the more button, the empty button, the batch bar
 * and the top select panel, and onClick tells them apart by view id.
 */
public class FrequentContactsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	
	/**
	 * Created in initViews from the reused content view; it carries the header row, so adapter
	 * indexes are list positions minus getHeaderViewsCount().
	 */
	SwipeMenuListView mListView = null;// 频繁联系人列表
	

	boolean mMenuOpened = false;

	/**
	 * Built in onAttach only when absent and handed to the list in initViews; it receives the
	 * filtered contacts, the edit mode and the name colour.
	 */
	private FrequentContactsAdapter mAdapter;
	
	// 0: normal list, 2: batch selection
	int mEditState = 0;

	/**
	 * Key passed to ClipboardUtil.readSerializable to load the HiddenContactsCache whose numbers
	 * filterHiddenContacts removes.
	 */
	public static final String HIDE_CACHE = "hide_cache";
	
	
	/**
	 * Reloaded on every refreshContacts call; when nothing was stored a new empty cache is used,
	 * which removes nothing.
	 */
	HiddenContactsCache mHiddenCache = null;// 隐藏联系人的缓存


	Context mContext;

	
	View mHeaderView = null;// 列表header
	
	MainActivity mMainActivity;
	
	/**
	 * Message code that handleMessage answers by leaving batch mode and clearing the selection.
	 */
	public static final int DELETE_CONTACT = 10;

	private TipsDialog mTipsDialog;// 弹窗

	/**
	 * Inflated once in onCreateView and kept when the view is recreated; null-checked before
	 * padding changes.
	 */
	private View mContentView;


	private View mLoadingView;// loading视图
	private View mEmptyView;
	private Button mEmptyButton;
	
	///批量操作视图
	private View mBatchButtonBar; 
	private ThemeTopPanel mTopSelectPanel;// 标题栏
	private  RelativeLayout mBatchLayout1;
	private  RelativeLayout mBatchLayout2;
	private  RelativeLayout mBatchLayout3;
	
	private ImageView mBatchAllView;// 全选按钮
	private ImageView mTopBackView;// 返回按钮
	
	PopupMenuDialog mMorePopupMenu;

	private ImageButton mMoreButton;
	private TextView mBottomHint;
	
	
	private ThemeManager mTheme;
	
	/**
	 * ThemeManager ref count recorded at the last theme pass; it starts at 0 and is compared in
	 * applyThemeIfChanged.
	 */
	private int mThemeId;
	private TextView mContactsText;
	private View mTitleBar;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = this.getActivity();
		// The cast assumes the host is MainActivity; any other host throws ClassCastException
		// here.
		mMainActivity = (MainActivity) getActivity();
		// A kept content view keeps showing the adapter it was given, so that one stays.
		if (mAdapter == null) {
			mAdapter = new FrequentContactsAdapter(mContext);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On reuse the kept view is detached from its old parent first, because a view that still
		// has a parent cannot be added to another container, and the framework adds the returned
		// view.
		if (mContentView != null) {
			 ViewGroup parent = (ViewGroup)mContentView.getParent();  
			 if (parent != null){
				 parent.removeView(mContentView);
			 }
		} else {
			// First creation only: inflate without a parent and wire every view, which also
			// registers the contact listener and starts the ad load.
			mContentView = inflater.inflate(R.layout.frequent_contacts_list, null);
			initViews();
		}
		SharedPreferences preferences = PrefUtil.getPrefs(mContext);
		long lastUpdateTime = preferences.getLong("pref_key_last_check_frequent_time", 0);
		// 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; within a day of the stored check time the
		// cache refreshes with false as the first flag, otherwise with true. This class reads that
		// preference but does not write it.
		if (System.currentTimeMillis() - lastUpdateTime < 24 * 60 * 60 * 1000) {
			ContactManager.getInstance().getContactCache().refresh(false, false);	
		} else {
			ContactManager.getInstance().getContactCache().refresh(true, false);
		}

		// Tips are offered on every view creation, while processBeforeIn offers them only once
		// contacts are loaded; the preference flag limits them to one showing either way.
		showTipsIfNeeded();
        applyThemeIfChanged();
		
		return mContentView;
	}

	@Override
    public void processBeforeIn() {
        super.processBeforeIn();
        applyThemeIfChanged();
        SharedPreferences preferences = PrefUtil.getPrefs(mContext);
		long lastUpdateTime = preferences.getLong("pref_key_last_check_frequent_time", 0);
		if (System.currentTimeMillis() - lastUpdateTime > 24 * 60 * 60 * 1000) {
			ContactManager.getInstance().getContactCache().refresh(true, false);	
		} else {
			ContactManager.getInstance().getContactCache().refresh(false, false);
		}
		if(mContacts != null && mContacts.size() > 0){
			showTipsIfNeeded();
		}
		 // The flag is reset before the reload, so one request from the activity causes exactly
		 // one stop-and-reload.
		 if(mMainActivity.mIsRecipientProcessBeforeIn){
	        	stopLoadingAd();
	        	mMainActivity.mIsRecipientProcessBeforeIn = false;
	        	startAdLoad();
	        }
    }
	
	@Override
	public void onResume() {
		// Activity references are refreshed and rows redrawn before super.onResume, so changed
		// selection or colours show on return.
		mMainActivity = (MainActivity) getActivity();
        mContext = this.getActivity();
        if(mAdapter != null){
        	mAdapter.notifyDataSetChanged();
        }
		super.onResume();
	}

	@Override
	public void onResumeSync() {
		super.onResumeSync();
	}

	/**
	 * Called once per content view; the loading view stays visible until refreshContacts hides it.
	 * The header is added before setAdapter, which older ListView releases require.
	 */
	private void initViews() {
		mListView = (SwipeMenuListView) mContentView.findViewById(R.id.frequent_list);
        mTitleBar = mContentView.findViewById(R.id.title_bar);
        mMoreButton = (ImageButton) mContentView.findViewById(R.id.more);
        mMoreButton.setOnClickListener(this);
        mContactsText = (TextView)mContentView.findViewById(R.id.contacts_text);
        
		mLoadingView = mContentView.findViewById(R.id.frequent_list_loading);
		mLoadingView.setVisibility(View.VISIBLE);
		mEmptyView = mContentView.findViewById(R.id.frequent_list_empty);
		mEmptyButton = (Button)mContentView.findViewById(R.id.frequent_empty_btn);
		mEmptyButton.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnSwipeListener(new FrequentContactsSwipeListener(this));
		initHeader();
		mListView.setAdapter(mAdapter);
		// Registered here and removed in onDestroy; the listener object is created together with
		// the fragment.
		ContactManager.getInstance().getContactCache().addListener(mContactListener);
        startAdLoad();
	}


	/**
	 * Hides the loading view in all cases, then shows the list or the empty view depending on
	 * whether the cache returned at least one contact. Hidden numbers are filtered only after that
	 * check, and the filtered list is what the adapter receives.
	 */
	final void refreshContacts() {
	    mLoadingView.setVisibility(View.GONE);
		mContacts =  ContactManager.getInstance().getContactCache().getContacts();
		if(mContacts != null && mContacts.size() >=1){
			mListView.setVisibility(View.VISIBLE);
			if (mAdapter != null) {
				mEmptyView.setVisibility(View.GONE);
				filterHiddenContacts();
				mAdapter.setData(mContacts);
			}
		}else{
			mEmptyView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * List last taken from the contact cache; filterHiddenContacts removes hidden entries from it
	 * in place, and processBeforeIn checks its size before offering tips.
	 */
	List mContacts;

	/**
	 * Compares every contact number with every hidden number through PhoneNumberUtils.compare,
	 * which tolerates formatting differences, so the work is contacts times hidden numbers.
	 * Matches are collected and removed after the loop, because removing during the for-each would
	 * throw ConcurrentModificationException; a contact matched by two hidden numbers is collected
	 * twice, which removeAll handles.
	 */
	private void filterHiddenContacts() {
		Serializable cache = ClipboardUtil.readSerializable(getActivity(), HIDE_CACHE);
		if(cache == null){
			mHiddenCache = new HiddenContactsCache();
		}else{
			mHiddenCache = (HiddenContactsCache) cache;
		}
		List<ContactDataItem> hiddenContacts = new ArrayList<ContactDataItem>();
		for(ContactDataItem data : (List<ContactDataItem>) mContacts){
			for(String number : mHiddenCache.getNumbers()){
				if(PhoneNumberUtils.compare(number, data.getNumber())){
					hiddenContacts.add(data);
				}
			}
		}
		mContacts.removeAll(hiddenContacts);
		hiddenContacts.clear();
	}
	/**
	 * 显示弹窗
	 */
	private void showTipsIfNeeded() {
		// The flag defaults to true and is written false before the dialog is shown, so the tip
		// appears once even if show throws; any Throwable from show is swallowed so the screen
		// still opens.
		SharedPreferences preferences = PrefUtil.getPrefs(mContext);
		boolean showTips = preferences.getBoolean("pref_key_frequent_need_show_tips", true);
		if (showTips) {
			mMainActivity.clickTime = System.currentTimeMillis();
			preferences.edit().putBoolean("pref_key_frequent_need_show_tips", false).commit();
			mTipsDialog = new TipsDialog(mContext);
			if (!mTipsDialog.isShowing()) {
				try {
					mTipsDialog.show();
				} catch (Throwable t) {
				}
			}
		}
	}
	
	/**
	 * Treats ThemeManager's ref count as a version: views are re-themed only when it differs from
	 * mThemeId, which is updated afterwards so repeated calls do nothing until the count changes.
	 * The batch bar and top panel passes do nothing while those views are not yet created.
	 */
	private void applyThemeIfChanged() {
	        mTheme = ThemeManager.getInstance();
	        if (mThemeId != mTheme.getRefCount()) {
	            applyThemeToViews();
	            applyBatchBarTheme();
	            applyTopPanelTheme();
	            mThemeId =  mTheme.getRefCount();
	        }
	 }
	 

	 /**
	  * Title-bar pieces are themed only while the title bar is visible, and the empty button only
	  * while it is visible.
	  */
	 private void applyThemeToViews() {
		ThemeManager theme = ThemeManager.getInstance();

		mContentView.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_main_screen_bg));
		if(mTitleBar.getVisibility()==View.VISIBLE)
			mTitleBar.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_top_panel));
		
		if(mTitleBar.getVisibility()==View.VISIBLE)
			mContactsText.setTextColor(theme.getColorStateList(R.color.zerotheme_title_text_color));
		
		if(mTitleBar.getVisibility()==View.VISIBLE){
			mMoreButton.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_title_more));
			mMoreButton.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
		}
		if(mEmptyButton.getVisibility()==View.VISIBLE){
			mEmptyButton.setBackgroundDrawable(theme.getDrawable(R.drawable.emoji_tip_btn_bg_selector));
		}
		
		Drawable listbackground = mTheme.getDrawable(R.drawable.zerotheme_inbox_bg_default);
		mListView.setBackgroundDrawable(listbackground);
		
		// Bottom padding becomes the larger of the dial tab height and the current bottom padding,
		// e.g. 56 px against 40 px gives 56, so repeated passes never shrink it.
		int footerHeight = getResources().getDimensionPixelSize(R.dimen.dial_tab_height);
		if (footerHeight < mListView.getPaddingBottom()) {
			footerHeight = mListView.getPaddingBottom();
		}
		// A ColorDrawable is never a NinePatchDrawable, so this branch runs for any non-null
		// background that is not a nine-patch and also zeroes left, top and right padding; a
		// nine-patch or null background keeps the existing side padding.
		if (listbackground != null && (listbackground instanceof ColorDrawable || !(listbackground instanceof NinePatchDrawable))) {
			mListView.setPadding(0, 0, 0, footerHeight);
		} else {
			mListView.setPadding(mListView.getPaddingLeft(), mListView.getPaddingTop(), mListView.getPaddingRight(), footerHeight);
		}
		ColorStateList nameColor = theme.getColorStateList(R.color.zerotheme_contact_list_name_color);
	
		// The adapter gets the themed name colour and redraws so rows pick it up.
		if (mAdapter != null) {
			mAdapter.setNameColor(nameColor);
			mAdapter.notifyDataSetChanged();
		}
	}


	
	LinearLayout mHeaderLayout = null;
	
	/**
	 * Creates one horizontal, centred header container for the ad banner, reused across calls,
	 * then hides it through setBannerVisible.
	 */
	private void initHeader() {
		
		if (mHeaderLayout == null) {
			mHeaderLayout = new LinearLayout(mMainActivity);
			mHeaderLayout.setOrientation(LinearLayout.HORIZONTAL);
			mHeaderLayout.setGravity(Gravity.CENTER);
			if (mListView != null) {
				mListView.addHeaderView(mHeaderLayout);
			}
		}
		
		setBannerVisible(false);
	}
	
	/**
	 * Finds or inflates the batch-mode views on the first long press; the null checks make later
	 * calls cheap. The bar is themed right after it is found, because applyThemeIfChanged skips it
	 * while it is null.
	 */
	private void initBatchViews() {
		if (mBatchButtonBar == null) {
			mBatchButtonBar =  mContentView.findViewById(R.id.batch_button_bar);
			applyBatchBarTheme();
		}

		if (mBatchLayout1 == null) {
			mBatchLayout1 = (RelativeLayout) mBatchButtonBar.findViewById(R.id.batch_layout_1);
			mBatchLayout1.setOnClickListener(this);
		}
		if (mBatchLayout2 == null) {
			mBatchLayout2 = (RelativeLayout) mBatchButtonBar.findViewById(R.id.batch_layout_2);
			mBatchLayout2.setOnClickListener(this);
		}
		if (mBatchLayout3 == null) {
			mBatchLayout3 = (RelativeLayout) mBatchButtonBar.findViewById(R.id.batch_layout_3);
			mBatchLayout3.setOnClickListener(this);
		}
	
		
		if (mTopSelectPanel == null) {
			// A ViewStub removes itself from the hierarchy when inflated, so after the first
			// inflate the stub lookup returns null and the panel is found by its inflated id
			// instead.
			ViewStub stub = (ViewStub) mContentView.findViewById(R.id.top_select_view);
			if(stub != null){
				mTopSelectPanel = (ThemeTopPanel) stub.inflate();
			}else{
				mTopSelectPanel = (ThemeTopPanel) mContentView.findViewById(R.id.top_select_view_id);
			}
			
			mTopSelectPanel.setTitle(getString(R.string.frequent_contacts_tab));
			mBatchAllView = (ImageView) mTopSelectPanel.findViewById(R.id.batch_all);
			mTopBackView = (ImageView) mTopSelectPanel.findViewById(R.id.top_panel_back_view);
			// Theming must follow the lookups of the back and select-all views, since
			// applyTopPanelTheme uses both.
			applyTopPanelTheme();
			mBatchAllView.setOnClickListener(this);
			mTopBackView.setOnClickListener(this);
		}
	}
	
	private void applyTopPanelTheme(){
		ThemeManager theme = ThemeManager.getInstance();
		if (mTopSelectPanel != null) {
			mTopSelectPanel.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_top_panel));
			mTopBackView.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_top_back_icon));
			mTopBackView.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
			
			mBatchAllView.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
			mBatchAllView.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_top_select_all_icon));
        }
	}
	
	private void applyBatchBarTheme() {
		ThemeManager theme = ThemeManager.getInstance();
		if (mBatchButtonBar != null) {
			mBatchButtonBar.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_bottom_bar_background));
			
			ImageView icon1 = (ImageView) mBatchButtonBar.findViewById(R.id.batch_image_botton1);
			ImageView icon2 = (ImageView) mBatchButtonBar.findViewById(R.id.batch_image_botton2);
			ImageView icon3 = (ImageView) mBatchButtonBar.findViewById(R.id.batch_image_botton3);
			icon1.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_botton_batch_sms));
			icon2.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_botton_batch_vcard));
			icon3.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_botton_batch_delete));
			
			View layout1 = mBatchButtonBar.findViewById(R.id.batch_layout_1);
			View layout2 = mBatchButtonBar.findViewById(R.id.batch_layout_2);
			View layout3 = mBatchButtonBar.findViewById(R.id.batch_layout_3);
			layout1.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
			layout2.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
			layout3.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_icon_background_selector));
			
			TextView text1 = (TextView) mBatchButtonBar.findViewById(R.id.bottom_item_text1);
			TextView text2 = (TextView) mBatchButtonBar.findViewById(R.id.bottom_item_text2);
			TextView text3 = (TextView) mBatchButtonBar.findViewById(R.id.bottom_item_text3);
			text1.setTextColor(theme.getColorStateList(R.color.zerotheme_bottom_text_color));
			text2.setTextColor(theme.getColorStateList(R.color.zerotheme_bottom_text_color));
			text3.setTextColor(theme.getColorStateList(R.color.zerotheme_bottom_text_color));
			
        }

	}
	

	/**
	 * Restores normal mode: title bar back, dock shown, adapter set to mode 0, batch panels hidden
	 * and swiping re-enabled. It leaves the selection alone; callers clear BatchSelectionManager
	 * themselves.
	 */
	final void exitEditMode() {
		setTopTopPanelVisible(true);
		mEditState = 0;
		if(mMainActivity != null){
			mMainActivity.setDockVisible(true);
		}
		mAdapter.setMode(mEditState);
		if (mTopSelectPanel != null) {

			mTopSelectPanel.setVisibility(View.GONE);
			
		}
		
		mListView.setCanSwipe(true);

		if (mBatchButtonBar != null) {
			mBatchButtonBar.setVisibility(View.GONE);
		}
		if(mBottomHint != null){
			mBottomHint.setVisibility(View.GONE);
		}
	}
	/**
	 * Hiding uses INVISIBLE rather than GONE, so the title bar keeps its space in the layout.
	 */
	public void setTopTopPanelVisible(boolean visible) {
        
		if (mTitleBar != null) {
			if (visible)
			mTitleBar.setVisibility(View.VISIBLE);
			else
				mTitleBar.setVisibility(View.INVISIBLE);
				
        }
            
	 
	}

	@Override
	public void onMoreBtnClick() {
		openOrCloseMenu();
	}
	
    /**
     * The menu is built once with labels from the dial_pad_more_popup_menu array, and its listener
     * gets the same list; later calls toggle it between shown and dismissed.
     */
    public void openOrCloseMenu() {
		
		List<String> menuStringList = Arrays.asList(mMainActivity.getResources().getStringArray(R.array.dial_pad_more_popup_menu));
		if (mMorePopupMenu == null) {
			mMorePopupMenu = new PopupMenuDialog(mMainActivity, new FrequentMenuItemClickListener(this, menuStringList), menuStringList);
		}
		if (mMorePopupMenu != null) {
			if (mMorePopupMenu.isShowing()) {
				mMorePopupMenu.dismiss();
			} else {
				mMorePopupMenu.showAt(0, 0);
			}
		}
	}

	/**
	 * Fills a missing number by looking up the contact by id in the data source; an entry that
	 * already has a number is left as is.
	 */
	public void getNumber(ContactEntry en) {
		if (en.number == null) {
			en.number = ContactManager.getInstance().getDataSource().getContact(en.id).getNumber();
		}
	}

	private void showHideConfirm() {
		DialogHelper.createThreeButtonDialog(getActivity(), new HideFrequentConfirmListener(this), null, R.string.tip, R.string.comfirm_hide_contact,
		        R.string.ok, R.string.cancel);
	}
	
	/**
	 * Returns true for an empty list, so on select-all an empty contact list counts as all
	 * selected and ends batch mode.
	 */
	private boolean containsAll(List<ContactDataItem> contacts, ContactDataCache cache) {
		for (ContactDataItem contact : contacts) {
			if (!cache.contains(contact.getId(), contact.getNumber()))
				return false;
		}
		return true;
	}
	
	/**
	 * Entries are keyed by id and number; a present one is removed, otherwise it is added with its
	 * name. When the last entry goes, onSelectionChanged leaves batch mode and clears the manager.
	 */
	private void toggleSelection(ContactDataItem item) {
		ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mEditState);
		if (cache.contains(item.getId(), item.getNumber())) {
			cache.remove(item.getId(), item.getNumber(), item.getName());
		} else {
			cache.add(item.getId(), item.getNumber(), item.getName());
		}
		onSelectionChanged(cache.size() != 0);
	}

	private void onSelectionChanged(boolean hasSelection) {
		if (!hasSelection) {
				exitEditMode();
				BatchSelectionManager.getInstance().clear();
		} 
	}

	@Override
	public boolean onBackPressed() {
		boolean ret = false;
		if (mAdapter != null && mEditState == 2) {
			exitEditMode();
			ret = true;
			BatchSelectionManager.getInstance().clear();
		}
		
		return ret;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages other than DELETE_CONTACT are ignored.
		switch (msg.what) {
		case DELETE_CONTACT:
			exitEditMode();
			BatchSelectionManager.getInstance().clear();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isEditState() {
		return mEditState != 0;
	}
	
	@Override
	public void setWholeViewPadding(int paddingRight) {
		if (mContentView != null && mContentView.getPaddingRight() != paddingRight) {
			mContentView.setPadding(0, 0, paddingRight, 0);
		}
	}
	
	@Override
	public void onStop() {

		// Batch mode and the tips dialog do not outlast a stop: the selection is cleared and an
		// open dialog dismissed before super.onStop.
		if (mAdapter != null && mEditState == 2) {
			exitEditMode();
			BatchSelectionManager.getInstance().clear();
		}
		
		if (mTipsDialog != null && mTipsDialog.isShowing()) {
			mTipsDialog.dismiss();
		}
		
		super.onStop();
	}


	
	@Override
	public void onDestroy() {
		// Unregisters the listener added in initViews before the adapter is released.
		ContactManager.getInstance().getContactCache().removeListener(mContactListener);
		if (mAdapter != null) {
			mAdapter.release();
		}
		super.onDestroy();
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		EventTracker.logEvent("a_click");
		// Positions count the header row, so the first contact arrives as position 1 and maps to
		// adapter index 0; anything that is not a ContactDataItem is ignored.
		int actualPosition = position - mListView.getHeaderViewsCount();
		Object item = mAdapter.getItem(actualPosition);
		if (!(item instanceof ContactDataItem)) {
			return;
		}
		ContactDataItem contact = (ContactDataItem) item;
		if (mEditState != 2) {
			// Outside batch mode the tapped number is resolved through ContactInfo.find, and its
			// id, narrowed to int, opens the detail screen.
			ContactInfo info = ContactInfo.find(contact.getNumber(), true);
			Intent intent = new Intent(getActivity(), ZeroContactDetailActivity.class);
			intent.putExtra("contact_id", (int)info.getId());
			startActivity(intent);
		} else {
			// 如果点击item的时候，已经处于多选状态了，直接勾选即可
			toggleSelection(contact);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		EventTracker.logEvent("a_long_concat");
		if (mEditState != 2) {
			mEditState = 2;
			mAdapter.setMode(mEditState);
			// 初始化多选界面
			initBatchViews();
			setTopTopPanelVisible(false);
			mTopSelectPanel.setVisibility(View.VISIBLE);
			mListView.setCanSwipe(false);
			mBatchButtonBar.setVisibility(View.VISIBLE);

			if(mMainActivity != null){
				mMainActivity.setDockVisible(false);
			}
			// 选中当前item
			Object item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
			if (item instanceof ContactDataItem) {
				ContactDataItem contact = ((ContactDataItem) item);
				toggleSelection(contact);
				mAdapter.notifyDataSetChanged();
			}
		} 
		return true;
	}

	@Override
	public void onClick(View view) {
		// Batch actions read the selection for the current mode, act on it when non-empty, then
		// leave batch mode and clear the selection even when nothing was selected.
		int id = view.getId();
		if (id == R.id.more) {
			openOrCloseMenu();
		} else if(id == R.id.batch_layout_1) {
			EventTracker.logEvent("a_long_sms");
			ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mEditState);
			if (cache != null && cache.size() != 0) {
				ArrayList<String> numbers = new ArrayList<String>();
				for (ContactEntry en : cache.getEntries()) {
				
					getNumber(en);

					// Entries still without a number after lookup are skipped, so there may be
					// fewer recipients than selected entries.
					if (en.number != null) {
						numbers.add(en.number);
					}
				}
				ContactActions.getInstance().sendMessages((Activity)mContext, numbers);
			}
			exitEditMode();
			BatchSelectionManager.getInstance().clear();
		} else if ( id == R.id.batch_layout_2) {
			EventTracker.logEvent("a_long_send");
			ContactDataCache cache = BatchSelectionManager.getInstance().getCache(mEditState);
			if (cache != null && cache.size() != 0) {
				StringBuilder sb = new StringBuilder();
				for (ContactEntry en : cache.getEntries()) {
				
					getNumber(en);

					if (en.number != null) {
				
						// Each entry with a number adds one line, name:number plus a newline; two
						// entries give two lines sent as one shared text.
						sb.append(en.name).append(":").append(en.number+"\n");
					}
				}
				ContactActions.getInstance().shareText(mMainActivity, null, sb.toString());
			}
			exitEditMode();
			BatchSelectionManager.getInstance().clear();
		} else if (id == R.id.batch_layout_3) {
			// Only opens the confirmation dialog; batch mode stays active here.
			showHideConfirm();
		} else if (id == R.id.batch_all) {
			// Select-all compares against the full cached contact list: if any contact is
			// unselected the selection is rebuilt to all of them, otherwise it is cleared and
			// batch mode ends.
			List<ContactDataItem> contacts = ContactManager.getInstance().getContactCache().getContacts();
			ContactDataCache currentCache = BatchSelectionManager.getInstance().getCache(mEditState);
			if (contacts != null) {
				if (currentCache == null || !containsAll(contacts, currentCache)) {
					BatchSelectionManager.getInstance().clear();
					for (ContactDataItem contact : contacts) {
						BatchSelectionManager.getInstance().getCache(mEditState).add(contact.getId(), contact.getNumber(), contact.getName());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					currentCache.clear();
					
					exitEditMode();
					BatchSelectionManager.getInstance().clear();
				}
			}
		} else if (id == R.id.top_panel_back_view ) {
			//back to normal layout
			exitEditMode();
			BatchSelectionManager.getInstance().clear();
		} else if(id == R.id.frequent_empty_btn){
			// The empty-state button switches the main activity to its recent calls tab.
			mMainActivity.gotoRecentCallsTab();
		}
	}

	private ContactChangeListener mContactListener = new FrequentContactChangeListener(FrequentContactsFragment.this);
	
	/**
	 * Current ad state; stopLoadingAd drops these references.
	 */
	AdInfoBean mAdInfo;
	BaseModuleDataItemBean mModuleData;
	SdkAdSourceAdWrapper mAdSourceWrapper;
	private BaseModuleDataItemBean mModuleDataItem;
	private SdkAdSourceAdWrapper mSdkAdWrapper;
	NativeAppInstallAd mNativeAppInstallAd;
	NativeContentAd mNativeContentAd;
	NativeAd mNativeAd;
	/**
	 * Cleared by loadAd for any module id other than 1404.
	 */
	boolean mAdRequestPending;
	
	
	/**
	 * Expects msg.obj to be a String of exactly three colon-separated parts, e.g. a:b:c; any other
	 * shape returns without initialising. The parts go to AdSdkApi.initSDK, then NativeAdLoadTask
	 * is posted to this same handler, so it runs on a later turn of its looper after this message
	 * finishes.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String message = (String) msg.obj;
			String[] split = message.split(":");
			if (split == null || split.length != 3) {
				return;
			}
			
			if(Loger.isD()) {
				Loger.w("jdoe", split[0] + "+"+ split[1] + "+" + split[2]);
			}
			
			AdSdkApi.setEnableLog(true);
			AdSdkApi.initSDK(MmsApp.getApplication(), MmsApp.getApplication().getPackageName(), split[0], "34", split[1], split[2], "25", "1");			
			if (mHandler != null) {
				mHandler.post(new NativeAdLoadTask(FrequentContactsFragment.this));
			}
		}
	};
	/**
	 * Hands a FrequentAdLoadTask to the shared AdLoader; called from initViews and after
	 * stopLoadingAd in processBeforeIn.
	 */
	private void startAdLoad() {
		AdLoader.getInstance().loadAd(new FrequentAdLoadTask(this), 1);
	}
	
	/**
	 * Requests ad data for the given module id with MainActivity, app info from FirstRunHelper and
	 * the days since first run boxed as Integer; the listener receives the result.
	 */
	final void loadAd(final int moduleId, final AdSdkManager.ILoadAdvertDataListener listener, String functionId) {
		if(moduleId != 1404) {
			mAdRequestPending = false;
		}
		AdSdkApi.loadAdBean(mMainActivity, moduleId, 0, null, false, false, true, true, false, null,
	                FirstRunHelper.getAppInfoValue(mMainActivity), Integer.valueOf(FirstRunHelper.daysSinceFirstRun()), functionId, listener);
	}
	
	/**
	 * On the first call of a new day the count is reset to 0 and the day stamped, returning true;
	 * within the same day ads are allowed while num_recipient_ad is below 5, e.g. 4 gives true and
	 * 5 gives false. This method never increments the count.
	 */
	final boolean isRecipientAdAllowed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MmsApp.getMmsApp());
		if (!TimeUtil.isSameDay(prefs.getLong("time_recipient_ad", 0))) {
			prefs.edit().putInt("num_recipient_ad", 0).commit();
			prefs.edit().putLong("time_recipient_ad", System.currentTimeMillis()).commit();
			return true;
		} else {
			int numRecipientAd = prefs.getInt("num_recipient_ad", 0);
			return numRecipientAd >=5 ? false : true;
		}
		
	}
	
	

	/**
	 * Returns a new listener on each call, each bound to this fragment.
	 */
	public AdSdkManager.ILoadAdvertDataListener getNativeAdListener() {
		return new NativeAdLoadListener(this);
	}
		
	/**
	 * Posts the header change to the UI thread, so it may be called from any thread; an exception,
	 * such as from a null activity, is caught and logged only in debug builds.
	 */
	final void setBannerVisible(final boolean visible){
		try {
			mMainActivity.runOnUiThread(new HeaderVisibilityTask(this, visible));
		} catch(Exception e) {
			if(Loger.isD()){
				Loger.e("FrequentContactsFragment", "setGetjarCustomViewVisibility() -- exception occured, while setting the visibility of the banner", e);
			}
		}
	}
	
	@Override
	public void stopLoadingAd() {
		setBannerVisible(false);
			
		if (mNativeAd != null)
			mNativeAd.unregisterView();
		
		if (mAdInfo != null)
			mAdInfo = null;
		
			
		if(mModuleData != null)
			mModuleData = null;
		
		if(mAdSourceWrapper != null)
			mAdSourceWrapper = null;
		
		if(mModuleDataItem != null)
			mModuleDataItem = null;
			
		if(mSdkAdWrapper != null)
			mSdkAdWrapper = null;
		

		if(mNativeContentAd != null)
			mNativeContentAd = null;
		
		if(mNativeAppInstallAd != null)
			mNativeAppInstallAd = null;
	}
	
	
}
