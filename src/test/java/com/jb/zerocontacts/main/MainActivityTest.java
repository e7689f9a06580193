/*
 * Starts MainActivity through Robolectric with launcher, component-alias, tel and theme intents,
 * and checks the main screen's behaviour. Covered are the one-time setup page, dock tab switching
 * and the keypad toggle, tab choice by intent, Back and Menu handling, theme repainting, exit ads
 * and contact-sync broadcasts. The helpers at the bottom hold the shared mechanics. start sets up
 * the activity and drains the main looper. started and synced collect recorded activity starts and
 * broadcasts. shown reads a tab fragment's state, and later and waitFor advance both the main
 * looper's clock and real time. setUp installs the fake phone and resets AdSdkApi before each
 * test.
 */
package com.jb.zerocontacts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.imageloaded.ImageLoaderProvider;
import com.jb.zerocontacts.popup.PopupMenuDialog;
import com.jb.zerocontacts.receiver.GOPimBroadcastReceiver;
import com.jb.zerocontacts.sync.broadcast.BroadcastSyncer;
import com.jb.zerosms.preference.AppPreferences;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The main screen's jobs, driven through MainActivity as the phone starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Phone.install();
        AdSdkApi.reset();
    }

    @Test
    public void firstStartShowsTheSetupPageOnceThenRecentCalls() {
        // A fresh install: the setup page not yet answered (the store outlives earlier tests).
        AppPreferences.getInstance(app).putString("pref_key_first_setup_wizard", "true");
        // Saves the "true" flag so the activity reads it at start.
        AppPreferences.getInstance(app).save(app);
        MainActivity main = start(launcher()).get();
        // started consumes every recorded start, so this counts only the starts made by the launch
        // above. Exactly one is the setup page.
        List<Intent> pages = started(StartActivity.class);
        assertEquals(1, pages.size());

        // Robolectric records the page's start without running it, so the page is built from the
        // recorded intent.
        StartActivity page = Robolectric.buildActivity(StartActivity.class, pages.get(0)).setup().get();
        page.findViewById(R.id.start_button).performClick();
        assertTrue(page.isFinishing());
        // Closing the page leaves the recent-calls tab shown with the dial dock item selected.
        assertTrue(shown(main, MainActivity.RECENTCALL_TAB));
        assertDockSelected(main, R.id.text_dock_dial);

        start(launcher());
        // The second launch starts no setup page, because answering it cleared the flag.
        assertEquals(0, started(StartActivity.class).size());
    }

    @Test
    public void dockSwitchesTabsAndTogglesTheKeypad() {
        MainActivity main = start(launcher()).get();
        main.findViewById(R.id.layout_dock_favorite).performClick();
        idle();
        assertTrue(shown(main, MainActivity.FAVORITE_TAB));
        assertFalse(shown(main, MainActivity.RECENTCALL_TAB));
        assertDockSelected(main, R.id.text_dock_favorite);

        // Each switch is spaced 1500 ms from the previous tap, on both clocks, so the dock's tap
        // guard lets it through.
        later(1500);
        main.findViewById(R.id.layout_dock_contact).performClick();
        idle();
        assertTrue(shown(main, MainActivity.CONTACTS_TAB));
        assertDockSelected(main, R.id.text_dock_contact);

        later(1500);
        main.findViewById(R.id.layout_dock_dial).performClick();
        idle();
        assertTrue(shown(main, MainActivity.RECENTCALL_TAB));
        assertDockSelected(main, R.id.text_dock_dial);

        View keypad = main.findViewById(R.id.gridview_log_bottom);
        int before = keypad.getVisibility();
        later(1500);
        // Tapping dial while recents is already shown toggles the keypad instead of switching
        // tabs.
        main.findViewById(R.id.layout_dock_dial).performClick();
        int toggled = keypad.getVisibility();
        assertTrue(before != toggled);
        // A second tap within a second is ignored.
        later(20);
        main.findViewById(R.id.layout_dock_dial).performClick();
        assertEquals(toggled, keypad.getVisibility());
        later(1500);
        main.findViewById(R.id.layout_dock_dial).performClick();
        assertEquals(before, keypad.getVisibility());
    }

    @Test
    public void componentAliasesAndTelPickTheTab() {
        // An alias named for contacts opens on the contacts tab.
        ActivityController<MainActivity> controller = start(alias(MainActivity.INTENT_VIEW_CONTACT));
        MainActivity main = controller.get();
        assertTrue(shown(main, MainActivity.CONTACTS_TAB));
        assertDockSelected(main, R.id.text_dock_contact);

        // A new missed call and a posted 111111 notification set up what opening recents from the
        // notification should clear.
        Phone.addCall("5550009", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(111111, new android.app.Notification.Builder(app, "calls").setSmallIcon(
                android.R.drawable.sym_call_missed).build());
        // The new intent is delivered while the activity is paused, the order the system uses for
        // a running activity, then it resumes.
        controller.pause().newIntent(alias(MainActivity.INTENT_VIEW_CALLS).putExtra("from_notification", true))
                .resume();
        idle();
        assertTrue(shown(main, MainActivity.RECENTCALL_TAB));
        assertFalse(shown(main, MainActivity.CONTACTS_TAB));
        // Opening recents from the notification cancelled it, leaving none posted.
        assertEquals(0, shadowOf(nm).size());
        // The missed call is no longer new once the tab has been opened from the notification.
        waitFor(() -> {
            try (android.database.Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls.NEW + "=?", new String[] {"1"}, null)) {
                return c.getCount() == 0;
            }
        });

        // A tel: VIEW intent puts the number in the search box. Dashes added by formatting are
        // stripped before comparing.
        controller.newIntent(alias(MainActivity.INTENT_VIEW_CALLS).setAction(Intent.ACTION_VIEW)
                .setData(Uri.parse("tel:5551234")));
        idle();
        assertEquals("5551234", ((TextView) main.findViewById(R.id.contact_search_text)).getText().toString()
                .replace("-", ""));
    }

    @Test
    public void backLeavesEditModeFirstAndMenuOpensTheMoreMenu() {
        // One 30-second incoming call gives the recents list one row below its headers.
        Phone.addCall("5550001", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
        MainActivity main = start(launcher()).get();
        ListView list = (ListView) main.findViewById(R.id.recentlistview);
        // List rows exist only after layout, so the screen is laid out on each poll until a row
        // below the headers appears.
        waitFor(() -> {
            layOut(main);
            return list.getChildCount() > list.getHeaderViewsCount();
        });
        // A long press on that row puts the recents fragment into edit state.
        list.getChildAt(list.getHeaderViewsCount()).performLongClick();
        idle();
        BaseFragment recents = (BaseFragment) main.getFragmentManager().findFragmentByTag(MainActivity.RECENTCALL_TAB);
        assertTrue(recents.isEditState());

        // Back first leaves edit state and does not finish the activity.
        press(main, KeyEvent.KEYCODE_BACK);
        assertFalse(recents.isEditState());
        assertFalse(main.isFinishing());

        press(main, KeyEvent.KEYCODE_MENU);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof PopupMenuDialog);
        assertTrue(menu.isShowing());
    }

    @Test
    public void themeIntentAppliesTheThemeAndRepaints() {
        ActivityController<MainActivity> controller = start(launcher());
        MainActivity main = controller.get();
        Drawable screen = main.findViewById(R.id.main_screen).getBackground();
        Drawable dock = main.findViewById(R.id.main_bottom).getBackground();
        // The theme package named here is not installed.
        controller.newIntent(new Intent("com.jb.zerodialer.applytheme")
                .putExtra("theme_pkg", "com.example.absent.theme")
                .setComponent(new ComponentName(app, MainActivity.class)));
        idle();
        assertEquals("com.example.absent.theme", ThemeManager.getInstance().getThemePackage());
        // Repainted from the built-in theme, as the package is absent.
        assertNotSame(screen, main.findViewById(R.id.main_screen).getBackground());
        assertNotSame(dock, main.findViewById(R.id.main_bottom).getBackground());
        // A new BitmapDrawable on the dock shows the built-in theme was applied, and the dial item
        // stays selected.
        assertTrue(main.findViewById(R.id.main_bottom).getBackground() instanceof BitmapDrawable);
        assertDockSelected(main, R.id.text_dock_dial);
    }

    @Test
    public void exitAdShowsOnBackAndItsCloseButtonDismissesIt() {
        offerExitAd(AdModuleInfoBean.sdkAd(new NativeAd("Exit title", "Exit body", "Open",
                "http://127.0.0.1:1/none.png", "http://127.0.0.1:1/none.png")));
        MainActivity main = start(launcher()).get();
        // The offered ad reaches the activity asynchronously; nativeAd is polled until set.
        waitFor(() -> main.nativeAd != null);

        press(main, KeyEvent.KEYCODE_BACK);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertEquals("Exit title", ((TextView) ad.findViewById(R.id.conv_fbnative_title)).getText().toString());
        // Showing the ad raises the num_exit_ad count in default preferences to 1.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("num_exit_ad", 0));
        assertFalse(main.isFinishing());

        ad.findViewById(R.id.conv_fbnative_close).performClick();
        idle();
        assertFalse(ad.isShowing());
        // No ad is left, so Back leaves as the tab does.
        press(main, KeyEvent.KEYCODE_BACK);
        // With the ad dismissed, Back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingTheBannerExitAdOpensIt() {
        offerExitAd(AdModuleInfoBean.ownAd(new AdInfoBean("Banner", "Try it", null, null, "com.example.banner")));
        MainActivity main = start(launcher()).get();
        // An own ad arrives through adInfo instead of nativeAd.
        waitFor(() -> main.adInfo != null);
        press(main, KeyEvent.KEYCODE_BACK);
        Dialog ad = ShadowDialog.getLatestDialog();
        // Tapping the banner both dismisses the dialog and opens the store page for the ad's
        // package.
        ad.findViewById(R.id.conv_fbnative_layout).performClick();
        assertFalse(ad.isShowing());
        Intent market = shadowOf(app).getNextStartedActivity();
        // Recorded starts without data are skipped until the market intent.
        while (market != null && market.getData() == null) {
            market = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("market://details?id=com.example.banner", String.valueOf(market.getData()));
    }

    @Test
    public void adImageShowsTheDefaultThenTheLoadedImage() {
        // The loaders answer through handlers of the main looper of the test that made them: a
        // provider left by an earlier test would never deliver here.
        ReflectionHelpers.setStaticField(ImageLoaderProvider.class, "instance", null);
        // The ad's image addresses point at the test server's base address, which startServer
        // returns.
        String base = Phone.startServer();
        offerExitAd(AdModuleInfoBean.sdkAd(new NativeAd("Pic", "Body", "Open",
                base + "/image/icon.png", base + "/image/cover.png")));
        MainActivity main = start(launcher()).get();
        waitFor(() -> main.nativeAd != null);
        press(main, KeyEvent.KEYCODE_BACK);
        ImageView icon = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.conv_fbnative_icon);
        // The dialog shows a placeholder at once, before any image has loaded.
        Drawable placeholder = icon.getDrawable();
        assertNotNull(placeholder);
        waitFor(() -> icon.getDrawable() != placeholder && icon.getDrawable() instanceof BitmapDrawable);
        // The loaded icon is told from the placeholder by its new drawable and its 16-pixel bitmap
        // width.
        assertEquals(16, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void syncBroadcastRunsOneSyncAtATime() throws Exception {
        Phone.addContact("Ann", "5551001");
        Phone.addContact("Bob", "5551002");
        start(launcher());
        // A sync begun by an earlier test's start-up must be over before this one counts.
        waitFor(() -> !(Boolean) ReflectionHelpers.getStaticField(GOPimBroadcastReceiver.class, "syncing"));
        int before = synced().size();
        // As GOSmsThreadService sends it on start-up.
        Intent read = new Intent("com.jb.zerodialer.ACTION_START_READ_CONTACT");
        // The contact store is held busy, so the first sync is still running at the second.
        synchronized (ContactDataManager.getInstance()) {
            // Both broadcasts go out while the lock is held, so the second arrives during the
            // first sync.
            app.sendBroadcast(read);
            app.sendBroadcast(read);
            idle();
        }
        waitFor(() -> synced().size() == before + 1);
        // The 200 ms pause gives a second sync time to appear before exactly one is asserted.
        Thread.sleep(200);
        assertEquals(before + 1, synced().size());
        // The sync broadcast carries count 2, one for each contact added above.
        assertEquals(2, synced().get(before).getIntExtra("count", -1));

        // Once that sync is over, the next broadcast syncs again.
        app.sendBroadcast(read);
        waitFor(() -> synced().size() == before + 2);
    }

    private void offerExitAd(AdModuleInfoBean ad) {
        // The device id is set before the ad is queued for the exit module. Each test offers its
        // ad before starting the activity.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        AdSdkApi.offerAd(LoadExitAdRunnable.EXIT_AD_MODULE, ad);
    }

    private Intent launcher() {
        // The explicit component makes the launch reach MainActivity directly.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, MainActivity.class));
    }

    private Intent alias(String name) {
        // Names an activity alias in the app's package, so the component chosen, not an action,
        // picks the tab.
        return new Intent().setComponent(new ComponentName(app.getPackageName(), name));
    }

    private static ActivityController<MainActivity> start(Intent intent) {
        // setup runs the activity through create, start, resume and visible, and idle then runs
        // what that posted.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return c;
    }

    private List<Intent> started(Class<?> type) {
        List<Intent> out = new ArrayList<Intent>();
        Intent i;
        // Drains every recorded start; starts of other types, or without a component, are dropped.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                out.add(i);
            }
        }
        return out;
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment f = main.getFragmentManager().findFragmentByTag(tag);
        // A tab counts as shown only if its fragment exists, is added and is not hidden.
        return f != null && f.isAdded() && !f.isHidden();
    }

    private static void assertDockSelected(MainActivity main, int textId) {
        int selected = main.getResources().getColor(R.color.zerotheme_dial_tab_selected_color);
        for (int id : new int[] {R.id.text_dock_favorite, R.id.text_dock_dial, R.id.text_dock_contact}) {
            // Exactly the given dock text has the selected colour; every other text must not.
            assertEquals(id == textId, ((TextView) main.findViewById(id)).getCurrentTextColor() == selected);
        }
    }

    /** Lays the screen out at phone size, so lists have their rows. */
    private static void layOut(MainActivity main) {
        View root = main.getWindow().getDecorView();
        // Measures and lays out the whole window at 480 by 800 pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static void press(MainActivity main, int keyCode) {
        // Sends a full key press, down then up, then drains the looper.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private List<Intent> synced() {
        List<Intent> out = new ArrayList<Intent>();
        // Robolectric records every broadcast sent, so this filters for contact-sync results, in
        // order.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (BroadcastSyncer.ACTION_CONTACTS_SYNCED.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    private static void idle() {
        // Runs only the tasks due now; delayed tasks wait for later or waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper and on the wall clock that the dock's guard reads. */
    private static void later(long ms) {
        try {
            // The real sleep moves the wall clock, which the dock's guard reads.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // idleFor moves the looper's clock and runs any delayed task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (at most 60 s of real time). */
    private static void waitFor(Callable<Boolean> condition) {
        // The deadline is 60 s of real time, measured with nanoTime.
        long end = System.nanoTime() + 60_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                // Sleeping lets background threads progress; the looper then runs 100 ms of work,
                // including what those threads posted.
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } catch (AssertionError | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
