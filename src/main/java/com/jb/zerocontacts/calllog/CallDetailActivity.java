/*
 * Shows the call history and identity of one phone number. The header resolves a name, photo or
 * intercept tag for the number, and a loader fills the list with call-log rows whose number ends
 * in the given key, newest first. onCreate binds views, creates the shared handler and starts the
 * loader, and onStart resolves the header again each time the screen returns. Select mode swaps
 * the bottom bars and makes rows checkable, and the chosen row ids collect in selectedIds for the
 * delete confirmation. Header, bottom-bar and menu clicks all go through onClick, and the menu key
 * and more button open a popup that is built once from the contact state.
 */
package com.jb.zerocontacts.calllog;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.ImageLazyLoadUtil;
import com.jb.zerocontacts.popup.PopupMenuDialog;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.ContactUpdateListener;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.zerocontact.ZeroContactDetailActivity;
import com.jb.zerosms.util.BitmapUtil;
import com.jb.zerosms.util.ContactAddUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class CallDetailActivity extends GoSmsSkinActivity implements LoaderManager.LoaderCallbacks, Handler.Callback,
		View.OnClickListener, ContactUpdateListener {
	
	/**
	 * Intent extra holding the number that is shown, called, messaged and looked up in contacts
	 * and intercept data.
	 */
	private static final String INTENT_EXTRA_NUMBER = "phone_number";
	/**
	 * Intent extra holding the suffix used in the call-log LIKE query.
	 */
	private static final String NUM_KEY = "num_key";
	private ImageView moreMenu;
	private View normalBottomBar;
	private View pressedBottomBar;
	private View callButton;
	private View smsButton;
	private View deleteButton;
	private View selectAllButton;
	String phoneNumber;
	private String numKey;
	private TextView numText;
	private TextView tagText;
	ImageView avatar;
	Drawable defaultAvatar;
	private View emptyView;
	/**
	 * onBackPressed reads this flag to leave select mode before it leaves the screen.
	 */
	boolean inSelectMode = false;
	private ListView listView;
	private RelativeLayout information;
	private TextView emptyText;
	private ImageView rightIcon;
	private ContactDataItem contact;
	/**
	 * Intercept record for the number from the cache or the cloud database, or null; its mark type
	 * decides the add-contact icon, what a header click does and which popup items appear.
	 */
	PhoneNumEntry phoneNumEntry = null;
	PopupMenuDialog popupMenu ;
	/**
	 * Static so code outside this activity can post to it; each onCreate replaces it, and onUpdate
	 * uses it to run contact updates on the thread that created it.
	 */
	public static Handler sHandler = null;
	private String contactName;
	/**
	 * Local folder passed to the lazy loader for tag icons.
	 */
	private String tagIconDir = Environment.getExternalStorageDirectory() + "/GODialer/tagIcon/";
	private boolean allSelected = false;
	/**
	 * Call-log row ids chosen for deletion, taken from column 0 of the cursor.
	 */
	List selectedIds = null ;
	
	@Override
	public void onLoadFinished(Loader loader, Object obj) {
		// The raw callback type delivers an Object, so this casts it and forwards it to the Cursor
		// overload.
		onLoadFinished(loader, (Cursor)obj);
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		phoneNumber = getIntent().getStringExtra(INTENT_EXTRA_NUMBER);
		numKey = getIntent().getStringExtra(NUM_KEY);
		setContentView(R.layout.recent_calls_detail);
		defaultAvatar = getResources().getDrawable(R.drawable.zerotheme_default_head);
		initViews();
		initHandler();
		initMoreButton();
		// Loader id 1; the callbacks below build the query and fill the adapter.
		getLoaderManager().initLoader(0x01, null, this);
		// Registered once, and unregistered in onDestroy, so a broadcast sent while the screen is
		// paused under the mark dialog is still handled, and handled once. From API 33 a receiver
		// of the app's own broadcasts is registered as not exported.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

	}
	
	private void initMoreButton(){
		ImageView mMoreButton = (ImageView)findViewById(R.id.more_menu);
		mMoreButton.setImageDrawable(skinManager.getDrawable(R.drawable.zerotheme_title_more));
		mMoreButton.setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Resolved here rather than in onCreate so that a contact added or marked elsewhere shows
		// when the user comes back.
		refreshContactInfo();
	}
	
	private void initHandler() {
		sHandler = new Handler(this);
	}
	
	private void initViews() {
		bindViews();
		initListView();
	}

	private void bindViews() {
		moreMenu = (ImageView) findViewById(R.id.more_menu);
		information = (RelativeLayout) findViewById(R.id.information);
		avatar = (ImageView) findViewById(R.id.avatar);
		numText = (TextView) findViewById(R.id.num);
		tagText = (TextView) findViewById(R.id.tag);
		rightIcon = (ImageView) findViewById(R.id.right_icon);
		normalBottomBar = findViewById(R.id.recent_call_bottom_bar_normal);
		pressedBottomBar = findViewById(R.id.recent_call_bottom_bar_pressed);
		deleteButton = findViewById(R.id.bottom_bar_delete);
		selectAllButton = findViewById(R.id.bottom_bar_selectall);
		callButton = findViewById(R.id.bottom_bar_call);
		smsButton = findViewById(R.id.bottom_bar_sms);
		moreMenu.setOnClickListener(this);
		information.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
	}

	final void refreshContactInfo() {
		// Contacts are matched on the number with separators stripped, so "555-1234" is looked up
		// as "5551234".
		contact = ContactManager.getInstance().getDataSource().findByNumber(PhoneNumberUtils.stripSeparators(phoneNumber));
		phoneNumEntry = ContactsInterceptCache.instance().getPhoneNumEntry(phoneNumber);
		// A saved contact wins, then the intercept cache, then the cloud database; each stage
		// falls back to the default avatar when it finds nothing.
		if (contact != null) {
			contactName = contact.getName();
			tagText.setVisibility(View.GONE);
			// Registers for contact changes, which arrive in onUpdate.
			contact.addListener(this);
			byte[] photo = ContactManager.getInstance().getDataSource().getPhotoBytes(contact.getId());
			if(photo != null && photo.length > 0){
				Bitmap bitmap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
				// The photo bytes are decoded and rounded; an empty or missing photo keeps the
				// default head.
				avatar.setImageBitmap(BitmapUtil.getRoundedBitmap(bitmap, 90));
			}else{
				avatar.setImageDrawable(defaultAvatar);
			}
		}else{
			contactName = null;
			if(phoneNumEntry!=null) {
				TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(phoneNumEntry.get_markType());
				if(tagEntry!=null) {
					tagText.setVisibility(View.VISIBLE);
					tagText.setText(tagEntry.get_tag());
					// The lazy loader fetches the tag icon into the avatar and caches it under
					// tagIconDir.
					ImageLazyLoadUtil.Instance.loadDrawable(tagEntry.get_tagIconUrl(), avatar, defaultAvatar, defaultAvatar, tagIconDir);
				}else {
					tagText.setVisibility(View.GONE);
					avatar.setImageDrawable(defaultAvatar);
				}
			}else {
				// Reached only when the cache has no entry; the database result is kept in
				// phoneNumEntry so later clicks and the popup see it.
				phoneNumEntry = CloudInterceptDbHelper.getInstance().getCloudNumInfo(phoneNumber);
				if(phoneNumEntry!=null) {
					TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(phoneNumEntry.get_markType());
					if(tagEntry!=null) {
						tagText.setVisibility(View.VISIBLE);
						tagText.setText(tagEntry.get_tag());
						ImageLazyLoadUtil.Instance.loadDrawable(tagEntry.get_tagIconUrl(), avatar, defaultAvatar, defaultAvatar, tagIconDir);
					}else {
						tagText.setVisibility(View.GONE);
						avatar.setImageDrawable(defaultAvatar);
					}
				}else {
					tagText.setVisibility(View.GONE);
					avatar.setImageDrawable(defaultAvatar);
				}
			}
		}
		// With no name, the number itself is the title; the add-contact icon shows when there is
		// no intercept entry or its mark type is -1 or 0, and hides for any other mark.
		if (TextUtils.isEmpty(contactName)) {
			numText.setText(phoneNumber);
			if(phoneNumEntry==null) {
				rightIcon.setVisibility(View.VISIBLE);
				rightIcon.setImageResource(R.drawable.zerotheme_edit_top_add_contact_selector);
				// Also resets the avatar, so a photo set above is replaced whenever the name is
				// empty and there is no entry.
				avatar.setImageDrawable(defaultAvatar);
			}else if(phoneNumEntry.get_markType()==-1||phoneNumEntry.get_markType()==0) {
				rightIcon.setVisibility(View.VISIBLE);
				rightIcon.setImageResource(R.drawable.zerotheme_edit_top_add_contact_selector);
			}else {
				rightIcon.setVisibility(View.GONE);
			}
		} else {
			numText.setText(contactName);
			rightIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUpdate(ContactDataItem data) {
		if (null != data) {
			// The work is posted to sHandler so it runs on the thread that created the handler.
			sHandler.post(new UpdateContactRunnable(this, data));
		}
		
	}

	private void initListView() {
		// Starts empty; setSelectMode clears it again each time select mode begins.
		selectedIds = new LinkedList() ;
		listView = (ListView)findViewById(R.id.calldetaillistview);
		emptyView = findViewById(R.id.recent_calls_empty);
		emptyText = (TextView)emptyView.findViewById(R.id.empty_text);
		// The empty view shows whenever the adapter has no rows, including before the first load.
		listView.setEmptyView(emptyView);
		adapter = new CallHistoryAdapter(this, null, 0);
		listView.setAdapter(adapter);
		// One listener handles both taps and long presses on rows.
		HistoryItemClickListener rowListener = new HistoryItemClickListener(this, adapter);
		listView.setOnItemClickListener(rowListener);
		listView.setOnItemLongClickListener(rowListener);
	}

	private CallHistoryAdapter adapter = null;
	
	@Override
	public Loader onCreateLoader(int i, Bundle bundle) {
	    Loader loader = null;
	    try {
	    	// Matches call-log numbers that end in numKey: key "1234567" matches both "5551234567"
	    	// and "+15551234567", sorted newest first. Any failure while building the loader is
	    	// printed and a null loader is returned.
	    	loader = new CursorLoader(this, CallLog.Calls.CONTENT_URI, CallLogColumns.getProjection(getApplicationContext()),
			 	CallLog.Calls.NUMBER + " LIKE ?", new String[]{"%" + numKey}, CallLog.Calls.DATE + " DESC");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return loader;
	}
	
	public void onLoadFinished(Loader loader, Cursor cursor) {
		if (cursor == null) {
			adapter.swapCursor(null);
		} else {
			adapter.swapCursor(cursor);
			// Runs after every new cursor so the adapter's date data matches the rows.
			adapter.computeLastDates();
			
			// Set only once data has loaded, so the no-record text does not appear before the
			// first query returns.
			emptyText.setText(R.string.recent_call_no_record);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the cursor so the adapter does not keep one the loader is releasing.
		adapter.swapCursor(null);
	}

	private void setDeleteButtonEnabled(boolean enabled) {
		// Does nothing when the button already has the requested state.
		if (deleteButton != null && deleteButton.isEnabled() != enabled) {
			deleteButton.setEnabled(enabled);
		}
	}

	final void setSelectMode(boolean enabled) {
		if (enabled) {
			// Entering select mode starts with nothing selected.
			selectedIds.clear();
			adapter.computeLastDates();
			adapter.setCheckable(true);
			pressedBottomBar.setVisibility(View.VISIBLE);
			normalBottomBar.setVisibility(View.GONE);
			
		} else {
			adapter.setCheckable(false);
			pressedBottomBar.setVisibility(View.GONE);
			normalBottomBar.setVisibility(View.VISIBLE);
		}
		// Rows must redraw to show or hide their check boxes.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves select mode; only a second press closes the screen.
		if (inSelectMode) {
			inSelectMode = false;
			setSelectMode(inSelectMode);
		} else {
			
			super.onBackPressed();
		}
	}
	private void showClearDialog() {
		DialogHelper.showConfirmDialog(this,
				getString(R.string.warming),
				getString(R.string.clear_call_dialog_content),
				new DeleteCallLogConfirmListener(this));
	}
	
	/**
	 * Receives the broadcast with the action below; it is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	AddTagReceiver receiver = new AddTagReceiver(this);
	private IntentFilter filter = new IntentFilter("com.jb.zerodialer.addtag");
	
	private void showPopupMenu(){
		// Built once and cached, so its items reflect the contact and mark state at the first
		// opening.
		if(popupMenu==null){
			String[] mArray = getResources().getStringArray(R.array.calldetail_popup_menu);
			List data = null;
			// A saved contact gets only the first item; a number whose mark type is other than -1
			// or 0 gets the first item plus a cancel-mark entry; anything else gets the whole
			// array.
			if (contact!=null) {
				data = Arrays.asList(new String[]{mArray[0]});
			}else if(phoneNumEntry!=null&&(phoneNumEntry.get_markType()!=-1&&phoneNumEntry.get_markType()!=0)) {
				data = Arrays.asList(new String[]{mArray[0],this.getString(R.string.intercept_cancel_mark_prefix)});
			}else {
				data = Arrays.asList(mArray);
			}
			popupMenu = new PopupMenuDialog(this, new CallDetailOptionClickListener(this), data);
		}
		if(!popupMenu.isShowing()){
			popupMenu.showAt(0, 0);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			// a contact was added for this number
			case 1001:
				// Looks up the raw number rather than the stripped one, and only updates
				// contactName without touching the views.
				ContactDataItem obj = ContactManager.getInstance().getDataSource().findByNumber(phoneNumber);
				if (obj != null) {
					contactName = obj.getName();
				}
				break;
			default :
				break;
		}
		// Every message is reported as handled.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reloads hand the listener on to each new copy of the contact, so it leaves the latest.
		ContactDataItem current = ContactManager.getInstance().getDataSource().findByNumber(PhoneNumberUtils.stripSeparators(phoneNumber));
		if (current != null) {
			current.removeListener(this);
		}
		try {
			// Errors from unregistering are swallowed so that onDestroy completes.
			unregisterReceiver(receiver);
		} catch (Throwable e) {
		}
	}
	
	 @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        boolean handled = false;
	        switch (keyCode) {
	            // The hardware menu key opens the same popup as the more button; other keys go to
	            // the superclass.
	            case KeyEvent.KEYCODE_MENU:
	                showPopupMenu();
	                handled = true;
	                break;
	        }
	        if (!handled) {
	            handled = super.onKeyUp(keyCode, event);
	        }
	        return handled;
	    }

	@Override
	public void onClick(View v) {
		if(v.equals(deleteButton)){
			// The confirmation appears only when at least one row is selected.
			if (!selectedIds.isEmpty()) {
				showClearDialog();
			}
		}else if(v.equals(selectAllButton)){
			// Select all toggles: the first press selects every row and enables delete, and the
			// next press clears every row and disables delete.
			if(!allSelected){
				setDeleteButtonEnabled(true);
				if (adapter.getCursor() != null) {
					Cursor cursor = adapter.getCursor();
					selectedIds.clear();
					// Walks every row, storing its id from column 0 and checking its position;
					// with three rows, positions 0, 1 and 2 are all set to true.
					cursor.moveToFirst();
					while (!cursor.isAfterLast()) {
						selectedIds.add(cursor.getLong(0));
						adapter.getCheckedItems().put(cursor.getPosition(), true);
						cursor.moveToNext();
					}
				}
			}else{
				setDeleteButtonEnabled(false);
				if (adapter.getCursor() != null) {
					// Unchecks positions 0 to count-1; the allSelected flag flips even when there
					// is no cursor.
					for (int i = 0; i < adapter.getCursor().getCount(); i++) {
						adapter.getCheckedItems().put(i, false);
					}
					selectedIds.clear();
				}
			}
			allSelected = !allSelected;
			adapter.notifyDataSetChanged();
		}else if(v.equals(callButton)){
			if(phoneNumber!=null){
				EventTracker.logEvent("detail_call");
				ContactActions.getInstance().call(this, phoneNumber);
			}
		}else if(v.equals(smsButton)){
			EventTracker.logEvent("detail_sms");
			ContactActions.getInstance().sendMessage(this, phoneNumber, null);
		}else if(v.equals(information)){
			// An unmarked number with no name opens add-contact; a saved contact opens its detail
			// screen; a marked number with no contact does nothing.
			if(TextUtils.isEmpty(contactName)&&(phoneNumEntry==null||phoneNumEntry.get_markType()==-1||phoneNumEntry.get_markType()==0)) {
				ContactAddUtil.addContact(this, phoneNumber);
				EventTracker.logEvent("detail_new");
			}else if(contact!=null){
				Intent intent = new Intent(this, ZeroContactDetailActivity.class);
				// The id is narrowed to int for the detail screen's extra.
				intent.putExtra("contact_id", (int)contact.getId()); 
				startActivity(intent);
				EventTracker.logEvent("detail_look");
			}
		}else if(v.equals(moreMenu)){
			showPopupMenu();
		}
	} 
	
}
