/*
 * Shows the intercepted-call log as a list and lets the user delete entries, call or text their
 * numbers, or move them back into the system call log as missed calls. A CursorLoader reads the
 * log provider in onCreate and again on every resume, and onLoadFinished refills mList in place
 * for the adapter, writes back entries whose read flag it changed and cancels the intercept
 * notification. A long press starts batch mode, tracked both by the ListView's multiple choice
 * mode and by the adapter's checkable flag, which swaps the title for a select bar and shows a
 * bottom bar of delete, restore and message buttons; a plain tap outside batch mode opens a
 * per-row action dialog. A receiver for RECEIVER_ACTION is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jb.godialer.R;
import com.jb.zerocontacts.calllog.CallLogManager;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.gosmscom.GoSmsSkinListActivity;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Iterator;

public class InterceptActivity extends GoSmsSkinListActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Broadcast action the receiver listens for; onCreate builds the intent filter from it.
	 */
	public static final String RECEIVER_ACTION = "intercept.action.logchange";
	static boolean DEBUG = true;
	static int testI = 1;
	InterceptLogAdapter mAdapter;
	/**
	 * Backing list shared with the adapter; it is cleared, refilled or shrunk in place and never
	 * reassigned after bindAdapter, so each change must be followed by notifyDataSetChanged.
	 */
	ArrayList mList;
	/**
	 * Collects entries whose read flag onLoadFinished changed from 1 to 0, for updateUnreadLogs.
	 */
	private ArrayList mUpdateList;
	private BroadcastReceiver mReceiver;
	private IntentFilter mReceiverIntentFilter;
	private View mButtonBar;
	RelativeLayout mDeleteRl;
	RelativeLayout mRestoreRl;
	RelativeLayout mReplyRl;
	ImageView mDeleteIv;
	ImageView mRestoreIv;
	ImageView mReplyIv;
	private View mEmptyView;
	private ImageView mSettingButton;
	private FrameLayout mListViewPanel;
	private ImageView mSelectBackView;
	private ImageView mSelectAllView;
	private LinearLayout mTopSelectView;
	private LinearLayout mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws, so both
		// come first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intercept_main);

		mSettingButton = (ImageView) findViewById(R.id.gosms_backup_main_setting);
		// Runs before the bar is hidden and before loadSkin and setupListener, which dereference
		// the button fields it fills.
		initButtonbar();
		mTitle = (LinearLayout) findViewById(R.id.title);
		mTopSelectView = (LinearLayout) findViewById(R.id.top_select_view);
		mSelectAllView = (ImageView) mTopSelectView
				.findViewById(R.id.batch_all);
		mSelectAllView.setImageDrawable(ThemeManager.getInstance().getBitmap(R.drawable.zerotheme_top_select_all_icon));
		mSelectBackView = (ImageView) mTopSelectView
				.findViewById(R.id.top_panel_back_view);
		mButtonBar.setVisibility(View.GONE);
		mListViewPanel = (FrameLayout) findViewById(R.id.list_panel);

		// The empty view and adapter are attached before listeners and skinning touch the
		// ListView, and the loader starts only after mList exists, since onLoadFinished writes
		// into it.
		initEmptyView();
		bindAdapter();
		setupListener();
		updateContentViewText();
		loadSkin();
		hardwareAcceleratedByWindow();
		// Loader id 0 is also restarted in onResume, so on first launch the query starts here and
		// again on resume.
		getLoaderManager().initLoader(0, null, this);

		mReceiverIntentFilter = new IntentFilter(RECEIVER_ACTION);

		// create the receiver
		mReceiver = new InterceptLogChangeReceiver(this);

		// register it; from API 33 a receiver of the app's own broadcasts is registered as not
		// exported
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(mReceiver, mReceiverIntentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, mReceiverIntentFilter);
		}

	}

	private void initButtonbar() {
		mButtonBar = findViewById(R.id.button_bar);
		mDeleteRl = (RelativeLayout) mButtonBar.findViewById(R.id.btn1);
		mRestoreRl = (RelativeLayout) mButtonBar.findViewById(R.id.btn2);
		mReplyRl = (RelativeLayout) mButtonBar.findViewById(R.id.btn3);
		mDeleteIv = (ImageView) mButtonBar
				.findViewById(R.id.batch_image_botton1);
		mRestoreIv = (ImageView) mButtonBar
				.findViewById(R.id.batch_image_botton2);
		mReplyIv = (ImageView) mButtonBar.findViewById(R.id.batch_image_botton3);
	}

	/**
	 * Leaves batch mode once no row is checked; it is called after each check change so an emptied
	 * selection closes the bars.
	 */
	final void doMultiOrSingleChecked() {
		int count = getListView().getCheckedItemCount();
		if (count == 0) {
			leaveBatchState();
		}
	}

	/**
	 * Applies theme drawables to the list, screen background, setting button, select bar and
	 * bottom bar buttons; it needs the views found in onCreate and initButtonbar.
	 */
	private void loadSkin() {
		ListView listView = getListView();
		if (listView != null) {
			listView.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_inbox_bg_default));
		}
		findViewById(R.id.intercept_screen)
				.setBackgroundDrawable(
						mThemeManager.getBitmap(R.drawable.zerotheme_main_screen_bg));
		ImageView settingButton = (ImageView) findViewById(R.id.gosms_backup_main_setting);
		settingButton.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		settingButton.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_tags_settings));
		mSelectBackView.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_top_back_icon));
		mSelectBackView.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		mSelectAllView.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_top_select_all_icon));
		mSelectAllView.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		mButtonBar.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_bottom_bar_background));
		mDeleteRl.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		mRestoreRl.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		mReplyRl.setBackgroundDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_icon_background_selector));
		mDeleteIv.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_botton_batch_delete));
		mRestoreIv.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_botton_batch_moveout));
		mReplyIv.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_botton_batch_sms));

	}

	/**
	 * Starts hidden; setEmptyView then lets the ListView show it whenever the adapter has no rows.
	 */
	private void initEmptyView() {
		mEmptyView = findViewById(R.id.empty_view);
		mEmptyView.setVisibility(View.GONE);
		ImageView imageView = (ImageView) mEmptyView.findViewById(R.id.img);
		imageView
				.setImageDrawable(mThemeManager.getBitmap(R.drawable.zerotheme_empty_view_tip));
		getListView().setEmptyView(mEmptyView);
	}

	private void bindAdapter() {
		mList = new ArrayList();
		mUpdateList = new ArrayList();
		ListView listView = getListView();
		mAdapter = new InterceptLogAdapter(mList, this);
		listView.setAdapter(mAdapter);
	}

	/**
	 * Clearing choices before switching to multiple mode starts each batch with no rows checked;
	 * the adapter's checkable flag drives its check display, and onKeyDown reads that flag.
	 */
	final void enterBatchState() {
		mAdapter.setCheckable(true);
		getListView().clearChoices();
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mButtonBar.setVisibility(View.VISIBLE);
		setTopSelectViewVisible(true);
		mAdapter.notifyDataSetChanged();
	}

	final void leaveBatchState() {
		mAdapter.setCheckable(false);
		getListView().clearChoices();
		getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
		mButtonBar.setVisibility(View.GONE);
		setTopSelectViewVisible(false);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Batch mode is judged by the ListView's choice mode, not the adapter flag; enterBatchState
	 * and leaveBatchState keep the two in step.
	 */
	final boolean isBatchModeState() {
		return getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
	}

	/**
	 * addRule with BELOW replaces the earlier anchor, so the list panel sits under the select bar
	 * in batch mode and under the title otherwise; setLayoutParams makes the layout apply the
	 * change.
	 */
	private void setTopSelectViewVisible(boolean isMultiChoiceModel) {
		if (isMultiChoiceModel) {
			mTopSelectView.setVisibility(View.VISIBLE);
			mTitle.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mListViewPanel
					.getLayoutParams();
			lParams.addRule(RelativeLayout.BELOW, R.id.top_select_view);
			mListViewPanel.setLayoutParams(lParams);
		} else {
			mTopSelectView.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) mListViewPanel
					.getLayoutParams();
			lParams.addRule(RelativeLayout.BELOW, R.id.title);
			mListViewPanel.setLayoutParams(lParams);
		}
	}

	private void setupListener() {
		// One listener serves select-all, the three bottom-bar buttons and the setting button,
		// branching on the clicked view's id.
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.batch_all) {
					int checkedNum = getListView().getCheckedItemCount();
					getListView().getCheckedItemIds();
					int totalNum = mAdapter.getCount();
					// Select-all toggles: with every row checked, say 5 of 5, it unchecks all and
					// leaves batch mode; with fewer, say 3 of 5, it checks all five.
					if (checkedNum == totalNum) {
						for (int i = 0; i < totalNum; i++) {
							getListView().setItemChecked(i, false);
						}
						leaveBatchState();
					} else {
						for (int i = 0; i < totalNum; i++) {
							getListView().setItemChecked(i, true);
						}
					}
					mAdapter.notifyDataSetChanged();
					doMultiOrSingleChecked();
				} else if (v.getId() == R.id.btn1) {
					EventTracker.logEvent("call_log_008");
					deleteCallLogs();
					if (getListView().getCheckedItemPositions().size() == 0)
						leaveBatchState();
				} else if (v.getId() == R.id.btn2) {
					restoreCallLogs();
					if (getListView().getCheckedItemPositions().size() == 0)
						leaveBatchState();
					EventTracker.logEvent("call_log_009");
				} else if (v.getId() == R.id.btn3) {
					// Collects the number of each checked row, using each checked item id as an
					// index into mList, and opens one message to all of them.
					EventTracker.logEvent("call_log_010");
					ArrayList list = new ArrayList();
					long[] ids = getListView().getCheckedItemIds();
					for (int i = 0; i < ids.length; i++) {
						InterceptLogEntry entry = (InterceptLogEntry) mList
								.get((int) ids[i]);
						list.add(entry.get_phoneNumber());
					}
					ContactActions.getInstance().sendMessages(
							InterceptActivity.this, list);
				} else if (v.getId() == R.id.gosms_backup_main_setting) {
					EventTracker.logEvent("call_log_011");
					Intent intent = new Intent(InterceptActivity.this,
							InterceptSetActivity.class);
					startActivity(intent);
				}
			}
		};

		mSelectAllView.setOnClickListener(btnClickListener);
		mDeleteRl.setOnClickListener(btnClickListener);
		mRestoreRl.setOnClickListener(btnClickListener);
		mReplyRl.setOnClickListener(btnClickListener);
		mSettingButton.setOnClickListener(btnClickListener);
		mSelectBackView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mButtonBar.setVisibility(View.GONE);
				setTopSelectViewVisible(false);
				leaveBatchState();
			}
		});

		final ListView listView = getListView();
		// Only outside batch mode does a long press enter it and check the pressed row; returning
		// true consumes the long press.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				if (!isBatchModeState()) {
					enterBatchState();
					listView.setItemChecked(position, true);
					mAdapter.notifyDataSetChanged();
					doMultiOrSingleChecked();
					return true;
				}
				return false;
			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In multiple choice mode the ListView toggles the check itself; this only
				// refreshes the rows and exits batch mode when nothing is left checked. Outside
				// batch mode a tap opens the row's action dialog.
				if (isBatchModeState() && mAdapter.getCheckable() == true) {
					doMultiOrSingleChecked();
					mAdapter.notifyDataSetChanged();
				} else {
					showPopDialog(position);
				}
			}
		});
	}

	/**
	 * Actions are chosen by index into R.array.intercept_log_actions: 0 deletes the row, 1 calls
	 * its number, 2 opens a message to it, and 3 deletes it and writes it to the call log as a
	 * missed call; position is the row tapped when the dialog opened.
	 */
	final void showPopDialog(final int position) {
		ListDialog dialog = new ListDialog(this, R.layout.slide_audiosel_listview);
		dialog.setTitle(R.string.actions);
		dialog.setItems(new ArrayAdapter(this,
				R.layout.slide_audiosellist_textitem, this.getResources()
						.getStringArray(R.array.intercept_log_actions)),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int opIndex) {
						if (opIndex == 0) {
							ArrayList list = new ArrayList();
							InterceptLogEntry entry = (InterceptLogEntry) mList
									.get(position);
							list.add(entry);
							mList.remove(entry);
							InterceptDBOpenHelper.getInstance(
									InterceptActivity.this).deleteInterceptLogs(
									list);
							mAdapter.notifyDataSetChanged();
							EventTracker.logEvent("call_log_003");
						} else if (opIndex == 1) {
							EventTracker.logEvent("call_log_004");

							InterceptLogEntry entry = (InterceptLogEntry) mList
									.get(position);
							ContactActions.getInstance().call(
									InterceptActivity.this,
									entry.get_phoneNumber());
						} else if (opIndex == 2) {
							EventTracker.logEvent("call_log_005");
							InterceptLogEntry entry = (InterceptLogEntry) mList
									.get(position);
							ContactActions.getInstance().sendMessage(
									InterceptActivity.this,
									entry.get_phoneNumber(), null);
						} else if (opIndex == 3) {
							ArrayList list = new ArrayList();
							InterceptLogEntry entry = (InterceptLogEntry) mList
									.get(position);
							list.add(entry);
							mList.remove(entry);
							InterceptDBOpenHelper.getInstance(
									InterceptActivity.this).deleteInterceptLogs(
									list);
							mAdapter.notifyDataSetChanged();
							// Same steps as restoreCallLogs for one row: the entry is deleted from
							// the intercept store first, then written to the call log with its
							// date and read flag; the local variable keeps it usable after removal
							// from mList.
							new CallLogManager().insertCallLog(
									entry.get_phoneNumber(),
									entry.get_date().longValue(), null, CallLog.Calls.MISSED_TYPE,
									entry.get_isRead().intValue(), 0, null);
							EventTracker.logEvent("call_log_006");
						}
					}
				});

		dialog.show();
	}

	/**
	 * Returns the removed entries, or null when nothing is checked; restoreCallLogs relies on that
	 * list to write the call log.
	 */
	final ArrayList deleteCallLogs() {
		long ids[] = getListView().getCheckedItemIds();
		ArrayList list = null;
		if (ids != null && ids.length >= 1) {
			list = new ArrayList();
			// Every entry is looked up before any is removed, since removing during the lookup
			// would shift later indices; with checked ids 1 and 3 in a list of 5, removing the
			// second entry first would turn index 3 into the fifth entry.
			for (int i = 0; i < ids.length; i++) {
				list.add(mList.get((int) ids[i]));
			}
			// Removal happens in the loop's update clause with an empty body, and goes by object,
			// so it does not depend on index.
			for (Iterator iterator = list.iterator(); iterator.hasNext(); mList
					.remove(iterator.next()))
				;
			InterceptDBOpenHelper.getInstance(this).deleteInterceptLogs(list);
			getListView().clearChoices();
			mAdapter.notifyDataSetChanged();
		}
		return list;
	}

	/**
	 * Moves the checked rows back into the call log as missed calls; does nothing when none is
	 * checked.
	 */
	final void restoreCallLogs() {
		// The intercept rows are deleted and the checks cleared before any call-log insert; each
		// returned entry is then inserted with its own number, date and read flag.
		ArrayList list = deleteCallLogs();
		if (list == null)
			return;
		CallLogManager manager = new CallLogManager();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			InterceptLogEntry entry = (InterceptLogEntry) iterator.next();
			manager.insertCallLog(entry.get_phoneNumber(),
					entry.get_date().longValue(), null, CallLog.Calls.MISSED_TYPE,
					entry.get_isRead().intValue(), 0, null);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		unregisterReceiver(mReceiver);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Every column and row of the intercept log is requested, with no selection or sort order,
		// so rows arrive in the provider's order.
		Uri uri = Uri
				.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptLogs");
		CursorLoader loader = new CursorLoader(this, uri, null, null, null,
				null);
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// A null cursor shows the empty view; otherwise mList is rebuilt from the first row to the
		// last, each row read by readLogEntry starting at column 0.
		if (data == null) {
			switchEmptyView(true);
		} else {
			mList.clear();
			for (data.moveToFirst(); !data.isAfterLast();) {
				InterceptLogEntry entry = new InterceptLogEntry();
				InterceptDBOpenHelper.getInstance(InterceptActivity.this)
						.readLogEntry(data, entry, 0);
				mList.add(entry);
				// Entries whose read flag is 1 are set to 0 in memory and queued; the queue is
				// written back once the whole cursor has been read.
				if (entry.get_isRead().intValue() == 1) {
					entry.set_isRead(Integer.valueOf(0));
					mUpdateList.add(entry);
				}
				data.moveToNext();
			}

			mAdapter.notifyDataSetChanged();
			// The write-back and the notification cancel run after every non-null load, including
			// ones that found no changed entries.
			InterceptDBOpenHelper.getInstance(InterceptActivity.this)
					.updateUnreadLogs(mUpdateList);

			((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
					.cancel(NotificationUtil.NOTIFY_INTERCEPT_ID);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {
		mAdapter.swapData();
	}

	/**
	 * Visibility changes only when it differs from what isShown reports, so repeated calls do
	 * nothing.
	 */
	private void switchEmptyView(boolean showEmpty) {
		if (showEmpty && mEmptyView != null && !mEmptyView.isShown()) {
			mEmptyView.setVisibility(View.VISIBLE);
		} else if (!showEmpty && mEmptyView != null && mEmptyView.isShown()) {
			mEmptyView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with no key repeat leaves batch mode if the adapter is checkable, otherwise closes
		// the activity, and the key is consumed; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mAdapter.getCheckable()) {
				leaveBatchState();
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarting the loader on each resume reloads the log, so changes made elsewhere, such as
		// on the settings screen, show on return.
		getLoaderManager().restartLoader(0, null, this);
	}

}
