/*
 * Main dialer screen with three tabs (favorites, recent calls with a dial pad, and contacts)
 * switched from a bottom dock. Each tab is an ActivityState, and setActivityState moves between
 * them while currentTab and changeTabType keep the dock icons and colours matched to the active
 * tab. Launch intents, new intents and theme intents pick the state and may apply a skin package,
 * after which onThemeApplied repaints and reloads. Messages, resume and the back and menu keys are
 * forwarded to currentState and currentFragment, so both must be set before those paths run. A
 * back press can first show a full-screen exit ad, picked from three ad sources in a fixed order,
 * and each ad shown is counted in the default shared preferences.
 */
package com.jb.zerocontacts.main;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.jb.godialer.R;
import com.jb.zerocontacts.ads.FirstRunHelper;
import com.jb.zerocontacts.calllog.RecentCallsFragment;
import com.jb.zerocontacts.imageloaded.KPNetworkImageView;
import com.jb.zerocontacts.intercept.ui.NotificationUtil;
import com.jb.zerocontacts.main.recentcall.ActivityState;
import com.jb.zerocontacts.main.recentcall.ContactListState;
import com.jb.zerocontacts.main.recentcall.FavoriteState;
import com.jb.zerocontacts.main.recentcall.RecentCallsTab;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.MissedCallCounter;
import com.jb.zerosms.MmsConfig;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.data.InterceptSettings;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.gosmscom.GoSmsRootActivity;
import com.jb.zerosms.preference.AppPreferences;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.theme.ThemeListener;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.AdLoader;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.Loger;
import com.jb.zerosms.util.TimeUtil;
import com.jb.zerosms.info.AppInfo;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends GoSmsRootActivity implements View.OnClickListener, ThemeListener
{

	public static final String TAG             						= "MainActivity";

	public static final String INTENT_VIEW_CALLS         			= "com.jb.zerocontacts.viewCalls";
	public static final String INTENT_VIEW_CONTACT       			= "com.jb.zerocontacts.viewContacts";

	public static final String FAVORITE_TAB 						= "favorite_tab";
	
	public static final String RECENTCALL_TAB 						= "recentcall_tab";
	
	public static final String CONTACTS_TAB 						= "contacts_tab";
	
	
	private LinearLayout bottomBar;
	private LinearLayout favoriteDock;
	private LinearLayout dialDock;
	private LinearLayout contactDock;
	
	private ImageView favoriteIcon;
	private ImageView dialIcon;
	private ImageView contactIcon;
	
	private TextView favoriteText;
	private TextView dialText;
	private TextView contactText;
	
	private SharedPreferences prefs;

	
	/**
	 * The three tab states are built with this activity when the fields are initialised, so they
	 * exist before handleCreate runs; setActivityState compares them by identity.
	 */
	public RecentCallsTab mRecentCallsState						= new RecentCallsTab(this);
	public FavoriteState mFavoriteState							= new FavoriteState(this);
	public ContactListState mContactListState					= new ContactListState(this);
	
	/**
	 * These three flags are all set to true together by onThemeApplied and handleNewIntent.
	 */
	public boolean mIsCallProcessBeforeIn 						= false;
	public boolean mIsContactsProcessBeforeIn					= false;
	public boolean mIsRecipientProcessBeforeIn					= false;
	private ActivityState currentState;
	private BaseFragment currentFragment;
	
	//Dial pad state
	private boolean dialPadExpanded								= false;
	
	//不可频繁点击按钮, 必须1s执行一次相应
	public long clickTime										= 0;
	
	/**
	 * Starts on the recent calls tab. handleIntent, the dock clicks and gotoRecentCallsTab change
	 * it, and applyTheme repaints the dock from it.
	 */
	private String currentTab 									= RECENTCALL_TAB;
	/**
	 * Static handler that handleCreate replaces on each creation, so it points at the newest
	 * instance; runStartupTasks passes it to showLanguageTip.
	 */
	public static Handler sHandler = null;
    /**
     * MainActivityHandler bound to this activity; after the SDK starts it posts LoadExitAdRunnable
     * onto activity.adHandler.
     */
    Handler adHandler = new MainActivityHandler(this);
    /**
     * Listener of the type loadAdvert accepts, bound to this activity.
     */
    AdSdkManager.ILoadAdvertDataListener adLoadListener = new AdLoadListener(this);
    
    /**
     * 初始化底部状态栏
     */    
	private void initBottomBar() 
	{
		// The lookups below search only the dock's subtree. All three docks share this activity as
		// click listener, and onClick tells them apart by identity.
		bottomBar = (LinearLayout) findViewById(R.id.main_bottom);
		favoriteDock = (LinearLayout) bottomBar.findViewById(R.id.layout_dock_favorite);
		dialDock = (LinearLayout) bottomBar.findViewById(R.id.layout_dock_dial);
		contactDock = (LinearLayout) bottomBar.findViewById(R.id.layout_dock_contact);
		
		favoriteIcon = (ImageView) bottomBar.findViewById(R.id.image_dock_favorite);
		dialIcon = (ImageView) bottomBar.findViewById(R.id.image_dock_dial);
		contactIcon = (ImageView) bottomBar.findViewById(R.id.image_dock_contact);
		
		favoriteText = (TextView) bottomBar.findViewById(R.id.text_dock_favorite);
		dialText = (TextView) bottomBar.findViewById(R.id.text_dock_dial);
		contactText = (TextView) bottomBar.findViewById(R.id.text_dock_contact);
		
		favoriteDock.setOnClickListener(this);
		dialDock.setOnClickListener(this);
		contactDock.setOnClickListener(this);
	}
	
    @Override
    protected void onDestroyCleanup()
    {
        // Any Throwable from releasing the skin manager is dropped so teardown carries on.
        try
        {
            if (null != skinManager)
            {
                skinManager.release(this);
            }
        }
        catch (Throwable e)
        {
        }
    }



    /**
     * 界面入栈 处理
     * @param state 状态
     * @param intent Intent
     */
	public void setActivityState(ActivityState state, Intent intent) 
	{
		// With no active state only enter is called. On a switch the new state is entered before
		// the old one leaves. Picking the state that is already current calls neither.
		if(currentState == null)
		{
			state.enter(intent);
		}
		else if(currentState != state)
		{    
			state.enter(intent);   
			currentState.leave(); 
		}
		currentState = state;
	}
	@Override
	public void onClick(View v)
	{
		// Favorites switches at once with no click throttle and marks the dial pad collapsed,
		// because the pad belongs to the recent calls tab.
		if(v.equals(favoriteDock))
		{
			currentTab = FAVORITE_TAB;
			//切换面板图标状态
			changeTabType(currentTab);
			
			dialPadExpanded = false;
			setActivityState(mFavoriteState, null);
			EventTracker.track("h000", 10);
		}
		else if(v.equals(dialDock))
		{
			// The dial and contact docks share clickTime as a one-second throttle. With clickTime
			// 5000, a click at 5400 gives 400 and is ignored, while a click at 6200 gives 1200,
			// passes and resets clickTime. A zero or negative difference also passes.
			if(System.currentTimeMillis() - clickTime > 0 && System.currentTimeMillis() - clickTime < 1000)
			{
				return;
			}
			else
			{
				clickTime = System.currentTimeMillis();
				gotoRecentCallsTab();
				EventTracker.track("h000", 11);
			}
			
			
		}
		else if(v.equals(contactDock))
		{
			if(System.currentTimeMillis() - clickTime > 0 && System.currentTimeMillis() - clickTime < 1000)
			{
				return;
			}
			else
			{
				clickTime = System.currentTimeMillis();
				currentTab = CONTACTS_TAB;
				//切换面板图标状态			
				changeTabType(currentTab);
				
				dialPadExpanded = false;	
				setActivityState(mContactListState, null);
				EventTracker.track("h000", 12);
			}
		}
	}
	/**
	 * 切换tab
	 * @param type tab类型
	 */
	public void changeTabType(String type)
	{
		// Exactly one tab is drawn as selected, and an unknown type leaves everything unchanged.
		// Every drawable and colour is fetched from ThemeManager, so the dock follows the current
		// skin.
		if(type.equals(FAVORITE_TAB))
		{
			//切换面板图标状态
			favoriteIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_star_selected));
			dialIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_close_dial));
			contactIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_open_contacts));
			
			favoriteText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_selected_color));
			dialText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
			contactText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
		}
		else if(type.equals(RECENTCALL_TAB))
		{
			//切换面板图标状态
			favoriteIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_star));
			dialIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_close_dial_selected));
			contactIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_open_contacts));
			
			favoriteText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
			dialText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_selected_color));
			contactText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
		}
		else if(type.equals(CONTACTS_TAB))
		{
			//切换面板图标状态
			favoriteIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_star));
			dialIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_close_dial));
			contactIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_open_contacts_selected));
			
			favoriteText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
			dialText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_color));
			contactText.setTextColor(ThemeManager.getInstance().getColor(R.color.zerotheme_dial_tab_selected_color));
			
		}
	}
	/**
	 * 更新tab
	 * @param dialTag 是否打开拨号盘
	 */
	public void updateTab(boolean dialTag)
	{
		// Stores the pad state that gotoRecentCallsTab reads to choose its next toggle, and swaps
		// only the dial icon between its open and closed selected variants.
		dialPadExpanded = dialTag;
		if(dialPadExpanded)
		{
			dialIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_open_dial_selected));
			
		}
		else
		{
			dialIcon.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dock_close_dial_selected));
		}
	}
	
	/**
	 * 隐藏显示底部状态栏
	 * @param show 是否显示
	 */
	public void setDockVisible(boolean show) 
	{
		if(show)
		{
			bottomBar.setVisibility(View.VISIBLE);
		}
		else
		{
			bottomBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 处理Intent
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		
		// The intent must carry an explicit component, because its class name is read with no null
		// check. The class name, not the action, is compared with the two view constants, and any
		// other name falls back to recent calls.
		ComponentName comp = intent.getComponent();
        String className = comp.getClassName();
        boolean fromNotification = intent.getBooleanExtra("from_notification", false); 
        
		ActivityState state = mRecentCallsState; 
        if(className != null)
        {

        	if (className.equals(INTENT_VIEW_CALLS)) 
        	{
        		state = mRecentCallsState;
        		
        		// When opened from a notification, the recent calls data is marked dirty before
        		// the state is entered, and the event is tracked with value 2 instead of 1.
        		if(fromNotification)
        		{
        			state.markDataDirty();
        			EventTracker.track("g005", 2, null);
        		}
        		else
        		{
        			EventTracker.track("g005", 1, null);
        		}
                
            } else if (className.equals(INTENT_VIEW_CONTACT)) 
            {
            	state = mContactListState;
            	
            	EventTracker.track("g006", 1, null);
            } 
        }
        // currentTab is derived from the entered state's type, and applyTheme then repaints the
        // dock from it through changeTabType.
        setActivityState(state, intent);
        //切换面板图标状态
        if(state instanceof FavoriteState) 
        {
        	currentTab = FAVORITE_TAB;
        	
        }
        else if(state instanceof RecentCallsTab)
        {
        	currentTab = RECENTCALL_TAB;
        	
        }
        else if(state instanceof ContactListState)
        {
        	currentTab = CONTACTS_TAB;
        	
        }
		applyTheme();
	}
	
	@Override
	public void handleMsg(Message msg) {
		
		
		super.handleMsg(msg);
		
		// Every case, including default, forwards to currentState after super.handleMsg, so a
		// state must already be active.
		switch (msg.what) {
			case 10:
			{
			    currentState.handleMsg(msg);
				break;
			}			
			case 1001:
			case 1002:
			case 1015:
			case 1101:
			case 1108:
			{
			    currentState.handleMsg(msg);
				break;
			}						
			default:
			    currentState.handleMsg(msg);
				break;
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		
		if(event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_1)
		{
			// this key gets no special handling
		}
		
		return super.dispatchKeyEvent(event);
	}
	
    /**
     * Passing the current fragment does nothing. Otherwise the current fragment is hidden. If the
     * manager already holds a fragment under this tag, that instance is shown, becomes current and
     * gets processBeforeIn. If not, the argument is added into R.id.content. All changes go in one
     * commit.
     */
    public void setCurFragment(BaseFragment fragment, String tag) {
		if (currentFragment != fragment) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (currentFragment != null) {
				ft.hide(currentFragment);
			}
			BaseFragment curFragment = (BaseFragment)getFragmentManager().findFragmentByTag(tag);
			if (curFragment != null) {
				ft.show(curFragment);
				currentFragment = curFragment;
				currentFragment.processBeforeIn();
			} else if (!fragment.isAdded()) {
				ft.add(R.id.content, fragment, tag);
				currentFragment = fragment;
			}
			ft.commit();
		}
	}
    
	@Override
	protected void onThemeApplied()
	{
  
        //Apply themed drawables etc here
        applyTheme();
        // currentState and currentFragment are used without null checks, so this needs both to be
        // set. loadBackgroundTasks queues SendInfoRunnable again.
        currentState.reload();
        currentFragment.processBeforeIn();
        
		loadBackgroundTasks();		
		
        mIsRecipientProcessBeforeIn = true ;
        mIsContactsProcessBeforeIn = true ;
        mIsCallProcessBeforeIn = true ;
	}

	/**
	 * 应用皮肤
	 */
	final void applyTheme() 
	{

		// The screen background comes from skinManager and the dock background from
		// ThemeManager; the dock icons are then repainted for currentTab.
		ThemeManager themeManager = ThemeManager.getInstance();
		Drawable dr = skinManager.getDrawable(R.drawable.zerotheme_main_screen_bg);
		findViewById(R.id.main_screen).setBackgroundDrawable(dr);
		bottomBar.setBackgroundDrawable(themeManager.getDrawable(R.drawable.zerotheme_dialpad_bg));
		changeTabType(currentTab);
	}
	
	@Override
	protected void stopAds() {
		// Delegates to the visible fragment, so it needs currentFragment to be set.
		currentFragment.stopLoadingAd();
	}
	
	
    public String getCurrentTab() 
    {
        return currentTab;
    }	

	private boolean checkFirstSetup() 
	{
		AppPreferences prefs = AppPreferences.getInstance(this);
		
		// The flag is stored as a string and parsed with Boolean.valueOf, which is true only for
		// "true" in any case. A missing key therefore counts as first setup, and any other stored
		// text counts as done.
		boolean isFirstSetup = Boolean.valueOf(prefs.getString("pref_key_first_setup_wizard", "true"));
		
		int currentSetupVersion = prefs.getInt("pref_key_current_setup_version", 0);
		
		if (currentSetupVersion != 0 && currentSetupVersion < AppInfo.getSetupVersion()) 
		{
			// an outdated setup version does not open the setup page again
		}
		
		if (isFirstSetup) {

			// Marked done so that handleStart does not open the page a second time.
			SetupStatus.setDone();
			Intent setupIntent = new Intent(MainActivity.this, StartActivity.class);
			setupIntent.putExtra("start", true);

			startActivity(setupIntent);
		}
		// creation always goes on, even when the setup page was opened
		return false;
	}
	@Override
	protected void onStart()
	{
		super.onStart();
		
		if(Loger.isD())
		{
		    Loger.d(TAG, "onStart");
		}
		
	}

	@Override
	protected void handleCreate(Bundle savedState) 
	{
		if(Loger.isD())
        {
            Loger.d(TAG, "onCreateHelper");
        }

		
		// This must come before setContentView, because Android refuses window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if(checkFirstSetup()){
			return;
		}

		
		setContentView(R.layout.main_activity);

		initBottomBar();

		sHandler= new GoSmsActivity.BaseHandler(this);

		prefs = PrefUtil.getPrefs(this);

		
        // 查看通话信息		
        handleIntent(getIntent());
		// Runs once the dock and state are set up; handleThemeIntent drops any Throwable from
		// onThemeApplied.
		handleThemeIntent(getIntent());
		// Told of themes applied elsewhere; onDestroyCleanup releases it.
		skinManager.addListener(this);


        // Runs once: when InterceptSettings.APP_PACKAGE is installed with a version code below 50
        // and the first-install flag is still true, the stored theme package is applied again. The
        // flag is then cleared so this does not run again.
        if (ClipboardUtil.isInstalled(this, InterceptSettings.APP_PACKAGE) &&
                ClipboardUtil.getVersionCode(this, InterceptSettings.APP_PACKAGE) < 50 &&
                prefs.getBoolean("pref_key_is_first_install", true)) {
            String packageName = skinManager.getThemePackage();
            if (!TextUtils.isEmpty(packageName)) {
                skinManager.applyThemePackage(packageName);
            }
            prefs.edit().putBoolean("pref_key_is_first_install", false).commit();
        }


		runStartupTasks();
		loadBackgroundTasks();
	}

	@Override
	protected void handleResume() 
	{
        if(Loger.isD()) 
		{
            Loger.d(TAG, "onResumeHelper");
        }
		
		// Resume is forwarded to the active state. On the recent calls tab, call notifications and
		// the missed-call count are cleared on every resume.
		currentState.onResume();
		if(RECENTCALL_TAB.equals(currentTab)){
			clearCallNotification();
		}
	}

	private void clearCallNotification() {
		// The refresh task runs on AdLoader's executor with argument 1, as loadBackgroundTasks
		// does, while the notification cancel and the counter reset happen right away on this
		// thread.
		AdLoader.getInstance().execute(new RefreshCallsTask(this),1);


		// Cancel any notifications that are still lingering around
		NotificationManager nm = (NotificationManager)this.getSystemService(MmsApp.NOTIFICATION_SERVICE);
		nm.cancel(NotificationUtil.NOTIFY_ID);


		// 清除未接来电数
		MissedCallCounter.setCount(0);
	}

	@Override
	protected void handlePause() {
		if(Loger.isD()) {
            Loger.d(TAG, "onPauseHelper");
        }
	}

    @Override
    protected void handleStart() {
        if(Loger.isD()) {
            Loger.d(TAG, "onStartHelper");
        }
        // SetupStatus.isDone is set by checkFirstSetup before it opens the setup page, so a later
        // start does not open it again.
        if (!SetupStatus.isDone()) {
            checkFirstSetup();
        }
    }
    
    @Override
    protected void handleStop() {
        if(Loger.isD()) {
            Loger.d(TAG, "onStopHelper");
        }
    }

	@Override
	protected void handleSaveState(Bundle outState)
	{
		//Dont do anything
	}

	@Override
	public void onConfigurationChangedHelper(Configuration newConfig)
	{
		//Dont do anything
	}
	
	@Override
	public boolean onKeyDownHelper(int keyCode, KeyEvent event) 
	{
		
		// handled stays false on every path that reaches the return, so back presses not consumed
		// above are reported as unhandled.
		boolean handled = false;
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			//按住
			if(event.getRepeatCount() > 0)
			{
				return true;
			}
			//Handled in onKeyUp
			return false;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			
			// Back is tried in this order: leave edit mode, then show an exit ad, then let the
			// recent calls fragment and state react. On other tabs with no ad shown, nothing here
			// responds.
			if(currentFragment.isEditState()){
				currentFragment.onBackPressed();
				return true;
			}
			
			if(showExitAd()){
				return true;
			}else if(currentFragment instanceof RecentCallsFragment){
				currentFragment.onBackPressed();
				currentState.onBackPressed();
			}
			
		}
		

		
		return handled;
	}

	@Override
	public boolean onKeyUpHelper(int keyCode, KeyEvent event) 
	{
		
		if(keyCode == KeyEvent.KEYCODE_MENU)
		{
			// Every menu key-up opens the current fragment's more menu and is reported as
			// consumed.
			currentFragment.onMoreBtnClick();
			return true;
		}
		
		return false;
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void handleNewIntent(Intent newIntent) 
	{
		// The theme is applied while the previous state is still current. Then handleIntent
		// switches the state and repaints the dock.
		mIsCallProcessBeforeIn = true;
		mIsContactsProcessBeforeIn = true;
        mIsRecipientProcessBeforeIn = true ;
        handleThemeIntent(newIntent);
		handleIntent(newIntent);
		
		// The new intent reaches the fragment only when it is the recent calls fragment.
		if(currentFragment instanceof RecentCallsFragment){
			currentFragment.onNewIntent(newIntent);
		}

        
	}

    @Override
    public void onThemeChanged(String pkg)
    {
        
    	// runOnUiThread runs LoadRunnable at once if already on the UI thread, and posts it there
    	// otherwise.
    	runOnUiThread(new LoadRunnable(this));
    	
    }
    
    private void handleThemeIntent(Intent intent)
    {
        if (null == intent)
        {
            return;
        }
        
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action))
        {
            // Only this action applies a theme. The theme_pkg extra goes straight to skinManager,
            // and any Throwable from onThemeApplied is dropped.
            if ("com.jb.zerodialer.applytheme".equals(action))
            {
                String packageName = intent.getStringExtra("theme_pkg");
                skinManager.applyThemePackage(packageName);
                try
                {
                    onThemeApplied();
                }
                catch (Throwable e)
                {
                }
            }
        }
    }
    
	public void gotoRecentCallsTab()
	{
		
		currentTab = RECENTCALL_TAB;
		//切换面板图标状态
		changeTabType(currentTab);
		
		// On the recent calls tab the dial dock toggles the pad: if expanded it calls
		// onDialPadUpClick and collapses, otherwise it calls onDialPadDownClick and expands. From
		// another tab it switches state with the pad collapsed and clears call notifications.
		if(currentState instanceof RecentCallsTab)
		{
			if(dialPadExpanded)
			{
				// The fragment is called only when it is a RecentCallsFragment, but
				// dialPadExpanded flips either way.
				if(currentFragment instanceof RecentCallsFragment){
					currentFragment.onDialPadUpClick();
				}
				
				dialPadExpanded = false;
				
			}
			else
			{					
				if(currentFragment instanceof RecentCallsFragment){
					currentFragment.onDialPadDownClick();
				}
				dialPadExpanded = true;
			}
			
		}
		else
		{
			setActivityState(mRecentCallsState, null);
			dialPadExpanded = false;
			
			clearCallNotification();
		}
		
	}
	
	private void runStartupTasks() {
		if (MmsConfig.isLanguageDownloadTipEnabled(this)) {
            ClipboardUtil.showLanguageTip(MainActivity.this, sHandler);

		}
	}
	
	private void loadBackgroundTasks(){
		AdLoader.getInstance().execute(new SendInfoRunnable(this), 1);
	}
	
    void loadAdvert(int channelId,
            AdSdkManager.ILoadAdvertDataListener loadAdvertDataListener, String logId) {
        // Requests an ad for channelId, passing the install channel and days since first run from
        // FirstRunHelper along with logId. Results go to the given listener, and the other
        // arguments are fixed.
        AdSdkApi.loadAdBean(this, channelId, 0, null, false, false, true, true, false, null,
                FirstRunHelper.getChannel(this), FirstRunHelper.daysSinceFirstRun(),
                logId, loadAdvertDataListener);
    }

    /**
     * 是否显示插屏
     */
    final boolean shouldShowExitAd() {
        // Allows one exit ad per calendar day. If the stored stamp is today, it shows only while
        // num_exit_ad is below 1, so a count of 1 gives false. If the stamp is from an earlier
        // day, the count resets to 0, the stamp moves to now, and the result is true.
        boolean show = true;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MmsApp.getMmsApp());
        boolean sameDay = TimeUtil.isToday(prefs.getLong("time_exit_ad", 0));
        if (sameDay) {
            int num = prefs.getInt("num_exit_ad", 0);
            show = num < 1;
        } else {
            prefs.edit().putInt("num_exit_ad", 0).commit();
            prefs.edit().putLong("time_exit_ad", System.currentTimeMillis()).commit();
        }
        return show;
    }

    /**
     * Exit-ad sources read by showExitAd. adItemBean and adSourceWrapper are reported when the
     * native ad is shown, and dialog holds the single exit dialog.
     */
    SdkAdSourceAdWrapper adSourceWrapper;
    AdInfoBean adInfo;
    BaseModuleDataItemBean adItemBean;
    Dialog dialog;
    NativeAd nativeAd;
    InterstitialAd interstitialAd;

    /**
     * 退出广告
     * 优先级为Fb > 自有广告
     */
    private boolean showExitAd() {
        boolean show = false;
        // Order of preference: a loaded interstitial, then a loaded native ad in this activity's
        // own dialog, then the adInfo banner dialog. It returns true only when one of them was
        // shown, which makes the back press count as consumed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
                incrementExitAdCount();
                show = true;
            } catch (Throwable ignore) {
            }
        } else if (nativeAd != null && nativeAd.isAdLoaded()) {
            show = showNativeInterstitial();
        } else if (adInfo != null) {
            show = showBannerInterstitial();
        }
        return show;
    }

    /**
     * Reads the count and writes it back plus one with a synchronous commit.
     */
    private void incrementExitAdCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MmsApp.getMmsApp());
        int num = prefs.getInt("num_exit_ad", 0);
        prefs.edit().putInt("num_exit_ad", num+1).commit();
    }

    private boolean showNativeInterstitial() {
        boolean show = false;
        try {
            // Any exit dialog still showing is dismissed before it is replaced, so only one is
            // open at a time.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(MainActivity.this, R.style.Dialog_Fullscreen);
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.conv_fb_native_interstitial, null, false);
            View viewFBClick = root.findViewById(R.id.conv_fbnative_layout);
            // The cover image is looked up twice: as a plain View for the clickable list, and as a
            // KPNetworkImageView to load into.
            View axFBImage = root.findViewById(R.id.conv_fbnative_image);
            KPNetworkImageView mImageCover = (KPNetworkImageView) root.findViewById(R.id.conv_fbnative_image);
            KPNetworkImageView mImageIcon = (KPNetworkImageView) root.findViewById(R.id.conv_fbnative_icon);
            TextView mNativeTitle = (TextView) root.findViewById(R.id.conv_fbnative_title);
            TextView mNativeBody = (TextView) root.findViewById(R.id.conv_fbnative_content);
            TextView mNativeActionButton = (TextView) root.findViewById(R.id.conv_fbnative_callbtn);
            ImageView rlCancel = (ImageView) root.findViewById(R.id.conv_fbnative_close);
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (nativeAd != null) {
                mImageCover.setImageUrl(null);
                mImageCover.setDefaultImageResId(R.drawable.fb_ad_default);
                mImageCover.setImageUrl(nativeAd.getAdCoverImage().getUrl(),
                        com.jb.zerocontacts.imageloaded.ImageSource.GOSMS_MAIN);
                mImageIcon.setImageUrl(null);
                mImageIcon.setDefaultImageResId(R.drawable.fb_ad_default);
                mImageIcon.setImageUrl(nativeAd.getAdIcon().getUrl(),
                        com.jb.zerocontacts.imageloaded.ImageSource.GOSMS_MAIN);
                mNativeTitle.setText(nativeAd.getAdTitle());
                mNativeBody.setText(nativeAd.getAdBody());
                mNativeActionButton.setText(nativeAd.getAdCallToAction());
                List<View> clickable = new ArrayList<View>();
                clickable.add(axFBImage);
                clickable.add(viewFBClick);

                // Both the cover image and the whole layout are registered as clickable, so a tap
                // on either is handled by the native ad.
                nativeAd.registerViewForInteraction(viewFBClick, clickable);
            }
            dialog.setContentView(root);
            // Dismissing the dialog in any way, including the close button, destroys nativeAd.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    nativeAd.destroy();
                }
            });
            // The show statistic and the count are recorded before dialog.show. A Throwable
            // anywhere above returns false.
            AdSdkApi.sdkAdShowStatistic(MainActivity.this, adItemBean, adSourceWrapper, null);
            incrementExitAdCount();
            dialog.show();
            show = true;
        } catch (Throwable ignore) {
        }
        return show;
    }

    private boolean showBannerInterstitial() {
        boolean show = false;
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(MainActivity.this, R.style.Dialog_Fullscreen);
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reuses the native layout, filled with the ad bean's banner, icon, name and message
            // under a fixed install label.
            View root = inflater.inflate(R.layout.conv_fb_native_interstitial, null, false);
            View viewAxClick = root.findViewById(R.id.conv_fbnative_layout);

            View axFBImage = root.findViewById(R.id.conv_fbnative_image);
            KPNetworkImageView mImageCover =
                    (KPNetworkImageView) root.findViewById(R.id.conv_fbnative_image);
            KPNetworkImageView mImageIcon =
                    (KPNetworkImageView) root.findViewById(R.id.conv_fbnative_icon);
            TextView mNativeTitle =
                    (TextView) root.findViewById(R.id.conv_fbnative_title);
            TextView mNativeBody =
                    (TextView) root.findViewById(R.id.conv_fbnative_content);
            TextView mNativeActionButton =
                    (TextView) root.findViewById(R.id.conv_fbnative_callbtn);
            ImageView rlCancel = (ImageView) root.findViewById(R.id.conv_fbnative_close);
            rlCancel.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            if (adInfo != null) {
                mImageCover.setImageUrl(null);
                mImageCover.setDefaultImageResId(R.drawable.fb_ad_default);
                mImageCover.setImageUrl(adInfo.getBanner(),
                        com.jb.zerocontacts.imageloaded.ImageSource.GOSMS_MAIN);
                mImageIcon.setImageUrl(null);
                mImageIcon.setDefaultImageResId(R.drawable.fb_ad_default);
                mImageIcon.setImageUrl(adInfo.getIcon(),
                        com.jb.zerocontacts.imageloaded.ImageSource.GOSMS_MAIN);
                mNativeTitle.setText(adInfo.getName());
                mNativeBody.setText(adInfo.getRemdMsg());
                mNativeActionButton.setText(R.string.install);
                // A tap on the layout reports the click through clickAdvertWithToast and closes
                // the dialog.
                viewAxClick.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        AdSdkApi.clickAdvertWithToast(MainActivity.this, adInfo, "", null, true);
                        dialog.dismiss();
                    }
                });
            }
            dialog.setContentView(root);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
            // The banner show is reported through showAdvert before the count is raised and the
            // dialog appears.
            AdSdkApi.showAdvert(MmsApp.getApplication(), adInfo, "", "");
            incrementExitAdCount();
            dialog.show();
            show = true;
        } catch (Throwable ignore) {
        }
        return show;
    }

}
