/*
 * Shows and edits one intercept number list, blacklist or whitelist, picked by mType. A
 * CursorLoader reads the matching rows from the intercept content provider into mList. mList is
 * the same list the adapter renders, so each path that changes it ends with notifyDataSetChanged.
 * The add button opens a four-item action dialog: pick from the call log, pick from contacts, type
 * a number, or type a prefix. Each choice writes through InterceptDBOpenHelper and appends the
 * returned entries to mList, and every path except the prefix one first filters them through
 * differList. Deleting a row updates its database row and removes it from mList directly.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.calllog.SelectCallLogActivity;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.PhoneNumEntryDao;
import com.jb.zerocontacts.intercept.ui.InterceptWhitesBlacksAdapter.OnDeleteClickListener;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.gosmscom.GoSmsListActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.zerocontact.BatchSelectionManager;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;

import java.util.ArrayList;
import java.util.List;

public class InterceptEditWhitesBlacksActivity extends GoSmsListActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Values of mType. The loader's where clause and the category and intercept values passed to
     * the helper are chosen by comparing mType with these.
     */
    public static final int BLACK_LIST = 0;
    public static final int WHITE_LIST = 1;
    public static final String NUMBER_TYPE_PHONE = "Num";
    public static final String NUMBER_TYPE_PREFIX = "Prefix";

    /**
     * Unlike the call log picker, the contacts picker's result is not read from the returned
     * Intent but from BatchSelectionManager cache 2.
     */
    public static final int REQUEST_CODE_ADD_CONTACTS = 102;
    /**
     * Distinct from REQUEST_CODE_ADD_CONTACTS, so onActivityResult can tell the call log picker
     * from the contacts picker.
     */
    public static final int REQUEST_CODE_ADD_CALLLOG = 104;

    /**
     * Set by initFromIntent before the loader starts, and written back to the saved state under
     * the same "type" key.
     */
    int mType;
    /**
     * Holds PhoneNumEntry objects and is passed to the adapter as its data, so changes to it
     * appear on screen after notifyDataSetChanged.
     */
    ArrayList mList;
    InterceptWhitesBlacksAdapter mAdapter;

    private ImageView mAdd;
    private TextView mTitle;
    private ListView mListView;
    private OnDeleteClickListener mDeleteClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_list_mgn);
        // Must run before init(), because initLoader there may call onCreateLoader right away, and
        // that reads mType to build the where clause.
        initFromIntent(savedInstanceState);
        init();
        setupAddButtonListener();

        // Runs after init(), because mTitle is found in init() and would still be null before it.
        updateContentViewText();
    }

    @Override
    protected void updateContentViewText() {
        super.updateContentViewText();

        // Only BLACK_LIST gets the blacklist title; any other mType gets the whitelist title.
        int resId = (mType == BLACK_LIST) ? R.string.intercept_sms_blacklist_management
                : R.string.intercept_sms_whitelist_management;

        mTitle.setText(getString(resId));
    }

    /**
     * Saved state wins over the Intent, so a recreated activity keeps its list type. Both sources
     * default to 0 (BLACK_LIST), and with neither present mType keeps its field default, also 0.
     */
    private void initFromIntent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mType = savedInstanceState.getInt("type", 0);
        } else {
            if (getIntent() != null) {
                mType = getIntent().getIntExtra("type", 0);
            }
        }
    }

    private void setupAddButtonListener() {
        mAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAddStyleDlg();

            }
        });
    }

    /**
     * Builds the ContactEntry list given to the contacts picker as existing contacts. Returns
     * null, not an empty list, for null or empty input, and skips null elements. Each id comes
     * from a number lookup in ContactManager's data source, with -1 when no contact matches.
     */
    final ArrayList phoneNumEntryConvertToContactInfo(List listNumContactEntry) {
        ArrayList cInfoList = new ArrayList();
        if(listNumContactEntry==null || listNumContactEntry.size()==0){
          cInfoList = null;
          return cInfoList;
        }
        int sizeNumContact = listNumContactEntry.size();

        for(int j=0; j<sizeNumContact;j++){
            PhoneNumEntry numEntry = (PhoneNumEntry) listNumContactEntry.get(j);

            if(numEntry == null){
                continue;
            }

            ContactEntry entry = new ContactEntry();
            entry.name = numEntry.get_name();
            entry.number = numEntry.get_phoneNumber();
            Integer contactId = ContactManager.getInstance().getDataSource().findContactId(entry.number);
            if (null == contactId) {
                entry.id = -1;
            } else {
                entry.id = contactId;
            }
            cInfoList.add(entry);
        }
        return cInfoList;
    }

    /**
     * The item position decides the action: 0 opens the call log picker, 1 the contacts picker, 2
     * the typed-number dialog, and 3 the prefix dialog.
     */
    final void showAddStyleDlg() {
        final ListDialog modeDialog = new ListDialog(this, R.layout.slide_audiosel_listview);
        modeDialog.setTitle(R.string.actions);
        final Resources res = this.getResources();
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.slide_audiosellist_textitem, res.getStringArray(R.array.add_to_zeroContactslist_actions));

        DialogInterface.OnClickListener oncl = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (which == 0) {
                    final Intent intent = new Intent(InterceptEditWhitesBlacksActivity.this, SelectCallLogActivity.class);
                    intent.putExtra(SelectCallLogActivity.SELECT_TYPE, SelectCallLogActivity.SELECT_TYPE_MULTIPLE);
                    startActivityForResult(intent, REQUEST_CODE_ADD_CALLLOG);
                } else if (which == 1) {
                    ArrayList list = null;
                    // Cache 2's entries are cleared before the picker opens, because
                    // onActivityResult adds every entry in that cache. The current list, converted
                    // by phoneNumEntryConvertToContactInfo, is then stored there as existing
                    // contacts, and is null when the list is empty or mType matches neither
                    // constant.
                    BatchSelectionManager.getInstance().getCache(2).getEntries().clear();
                    switch (mType) {
                        case BLACK_LIST:
                            List phoneNumEntryBl = ContactsInterceptCache.instance().getAllBlacksNums();
                            list = phoneNumEntryConvertToContactInfo(phoneNumEntryBl);

                            break;
                        case WHITE_LIST:
                                List phoneNumEntryW = ContactsInterceptCache.instance().getAllWhitesNums();
                                list = phoneNumEntryConvertToContactInfo(phoneNumEntryW);
                            break;
                    }

                    BatchSelectionManager.getInstance().getCache(2).setExistingContacts(list);

                    Intent intent = new Intent(InterceptEditWhitesBlacksActivity.this, ZeroSelectContactsActivity.class);
                    intent.putExtra("contactlist_mode", 2);
                    startActivityForResult(intent, REQUEST_CODE_ADD_CONTACTS);
                }
                 else if (which == 2) {
                    showAddToBlacklistDlg();
                } else if (which == 3) {
                    showAddNumberPrefixDialog();
                }

            }
        };
        modeDialog.setAdapter(adapter, oncl);

        modeDialog.show();
    }


    private void init() {
        // Loader id 0 with no args; the query itself is built in onCreateLoader from mType.
        getLoaderManager().initLoader(0, null, this);
        mTitle = (TextView) findViewById(R.id.top_panel_title_name);
        mAdd = (ImageView) findViewById(R.id.add_button);
        mAdd.setBackgroundResource(R.drawable.zerotheme_icon_background_selector);
        mAdd.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_intercept_addkeyword_normal));

        mList = new ArrayList();
        mListView = getListView();

        mListView.setDivider(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_dial_list_divider_go));
        mDeleteClickListener = new OnDeleteClickListener() {

            @Override
            public void onClick(View v, final int position) {
                // Deleting clears the category column and the intercept flag (the helper drops an
                // entry left without a list or mark), broadcasts removetag, and then drops the
                // entry from the screen.
                int resId = (mType == WHITE_LIST) ? R.string.delete_white_list : R.string.delete_black_list;
                // The entry is captured now and later removed by object, not by position, so the
                // right row leaves mList even if the list changes while the dialog is open.
                final PhoneNumEntry data = (PhoneNumEntry) mList.get(position);
                DialogHelper.showConfirmDialog(InterceptEditWhitesBlacksActivity.this,
                        resId,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both columns are set to 0. That takes the row out of both loader
                                // queries, which filter on _isIntercept=1 or _category in (1,3).
                                InterceptDBOpenHelper mHelper = InterceptDBOpenHelper.getInstance(InterceptEditWhitesBlacksActivity.this);
                                mHelper.updateNumber(data.get_id(), PhoneNumEntryDao.Properties._category.columnName, 0);
                                mHelper.updateNumber(data.get_id(), PhoneNumEntryDao.Properties._isIntercept.columnName, 0);
                             Intent intent = new Intent();
        		             intent.setAction("com.jb.zerodialer.removetag");
                             sendBroadcast(intent);

                                mList.remove(data);
                                mAdapter.notifyDataSetChanged();
                            }
                        });

            }
        };
        mAdapter = new InterceptWhitesBlacksAdapter(mList, this, mDeleteClickListener);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * Null entries and entries with mark type 1 or 5 are ignored. Other entries get category 2
     * with the intercept flag cleared, then an addtag broadcast is sent before the row is
     * inserted.
     */
    final void insertEntryIfTagged(final PhoneNumEntry pNumEntry) {
        if ((pNumEntry == null)
                || (pNumEntry.get_markType() == 1)
                || (pNumEntry.get_markType() == 5)) {
            return;
        }

        pNumEntry.set_category(2);
        pNumEntry.set_isIntercept(false);
        
        Intent intent = new Intent();
        intent.setAction("com.jb.zerodialer.addtag");
        sendBroadcast(intent);

            final InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(this);
            helper.insertNumber(pNumEntry);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the "type" key that initFromIntent reads back.
        outState.putInt("type", mType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ADD_CONTACTS
                || requestCode == REQUEST_CODE_ADD_CONTACTS
                || requestCode == REQUEST_CODE_ADD_CALLLOG) {
            // A cancelled or failed pick returns before any database write or list refresh.
            if (Activity.RESULT_OK != resultCode) {
                return;
            }
            if (requestCode == REQUEST_CODE_ADD_CALLLOG) {
                // The call log picker returns plain number strings under "SELECTED_RESULT". A null
                // or empty list returns early without refreshing.
                final ArrayList<String> selectedPhoneNumbers = data.getStringArrayListExtra("SELECTED_RESULT");
                if (selectedPhoneNumbers ==null || selectedPhoneNumbers.size()<1){
                    return;
                }
                for (int i = 0; i < selectedPhoneNumbers.size(); i++) {
                    String phoneNumber = selectedPhoneNumbers.get(i);
                    if (phoneNumber == null) {
                        continue;
                    }
                    // Entries containing "@go.chat" are kept as they are. Others lose their
                    // separators in place, for example "555-123 4567" becomes "5551234567".
                    if (!phoneNumber.contains("@go.chat")) {
                        selectedPhoneNumbers.set(i, PhoneNumberUtils.stripSeparators(phoneNumber));
                    }
                }
                ArrayList addedEntries;
                // Blacklist numbers are stored with category 2 and the intercept flag true,
                // whitelist numbers with category 3 and the flag false. These are the same pairs
                // the typed-number dialog uses.
                switch (mType) {
                    case BLACK_LIST:
                        InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(this);
                        addedEntries =
                                helper.addEntitiesToPhoneNumTable(selectedPhoneNumbers, 2, true, null);

                        mList.addAll(differList(addedEntries));

                        break;
                    case WHITE_LIST:
                        InterceptDBOpenHelper whitesHelper = InterceptDBOpenHelper.getInstance(this);

                        addedEntries =
                                whitesHelper.addEntitiesToPhoneNumTable(selectedPhoneNumbers, 3, false, null);

                  	    mList.addAll(differList(addedEntries));
                        break;
                }

            }else{
            // The contacts path uses the same category and flag pairs, taking mType values other
            // than BLACK_LIST as whitelist. Afterwards the cache's entry list is cleared so a
            // later pick starts empty.
            int type = 2;
            boolean isIntercept = true;
            if (mType == BLACK_LIST) {
                type = 2;
                isIntercept = true;
            } else {
                type = 3;
                isIntercept = false;
            }
            final ArrayList<ContactEntry> contacts = BatchSelectionManager.getInstance().getCache(2).getEntries();
            InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(this);
            ArrayList phoneNumEntryList = helper.addEntitiesToPhoneNumTable(contacts, type, isIntercept);
            phoneNumEntryList = differList(phoneNumEntryList);
            mList.addAll(phoneNumEntryList);
            contacts.clear();
            }
            // One refresh covers both picker branches.
            mAdapter.notifyDataSetChanged();
        }
    }

    // Drops the entries whose number is already shown; returns an empty list for a null or empty
    // list.
    final ArrayList differList(ArrayList phoneNumEntryList){
        if(phoneNumEntryList==null || phoneNumEntryList.size()==0){
            return new ArrayList();
        }

        int sizePhoneNum = mList.size();
        int size = phoneNumEntryList.size();

        // Works in place on the argument, and each shown entry removes at most one matching new
        // entry. Example: mList {A,B} and new {B,C,B}; A matches nothing, B removes the first B,
        // and the result is {C,B}. Entries are compared by their phone number strings with equals.
        for(int i=0;i<sizePhoneNum;i++){
            PhoneNumEntry entry = (PhoneNumEntry) mList.get(i);
            String phoneNum = entry.get_phoneNumber();

            for(int j=0;j<size;j++){
                PhoneNumEntry newEntry = (PhoneNumEntry) phoneNumEntryList.get(j);

                if(phoneNum.equals(newEntry.get_phoneNumber())){
                    phoneNumEntryList.remove(j);
                    size--;
                    break;
                }
            }
        }

        return phoneNumEntryList;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The blacklist query keeps rows flagged for interception, which covers both blacklist
        // paths: prefixes use category 0 and numbers category 2, each with the flag true. The
        // whitelist query keeps categories 1 (prefix) and 3 (number).
        String where = PhoneNumEntryDao.Properties._category.columnName;
        if (mType == BLACK_LIST) {
            where = PhoneNumEntryDao.Properties._isIntercept.columnName + "=1";
        } else {
            where += " in (1,3)";
        }
        // A null projection returns all columns; there are no selection args and no sort order.
        return new CursorLoader(
                this,
                Uri.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptPhoneNums"),
                null,
                where,
                null,
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            // mList is cleared first, so a reload does not duplicate the rows; each cursor row is
            // read into a new PhoneNumEntry and appended to mList.
            mList.clear();
            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and
            // mList ends up empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PhoneNumEntry entry = new PhoneNumEntry();
                InterceptDBOpenHelper.getInstance(this).readNumEntry(cursor, entry, 0);
                mList.add(entry);
                cursor.moveToNext();
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapData();
    }

    /**
     * The dialog text depends on the list type, and the title is the same for both. Only the empty
     * check guards the input, so whitespace-only text counts as a prefix here. Prefixes use
     * category 0 with intercept true for the blacklist and category 1 with intercept false for the
     * whitelist. The helper's returned list is appended as is, without differList.
     */
    final void showAddNumberPrefixDialog() {
        String title = this.getString(R.string.number_prefix_title);
        String content = null;
        if (mType == BLACK_LIST) {
            content = this.getString(R.string.number_prefix_content);
        } else if (mType == WHITE_LIST) {
            content = this.getString(R.string.number_prefix_content_for_whitelist);
        }
        DialogHelper.showEditDialog(this,
                title,
                content,
                "",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is cast to CustomDialog to reach the edit box, whose id is
                        // mid_editbox.
                        CustomDialog alertDialog = (CustomDialog) dialog;
                        EditText edittextInput = (EditText) alertDialog.findViewById(R.id.mid_editbox);

                        if (TextUtils.isEmpty(edittextInput.getText().toString())) {
                            DialogHelper.showToast(InterceptEditWhitesBlacksActivity.this, R.string.null_number_prefix_tip);
                        } else {
                            ArrayList list = new ArrayList();
                            list.add(edittextInput.getText().toString());
                            switch (mType) {
                            case BLACK_LIST:
                                List bl = InterceptDBOpenHelper.getInstance(InterceptEditWhitesBlacksActivity.this)
                                        .addEntitiesToPhoneNumTable(list, 0, true, null);
                                mList.addAll(bl);
                                break;

                            case WHITE_LIST:
                                List wl = InterceptDBOpenHelper.getInstance(InterceptEditWhitesBlacksActivity.this)
                                        .addEntitiesToPhoneNumTable(list, 1, false, null);
                                mList.addAll(wl);
                                break;
                            }
                            mAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * Serves both lists despite its name; mType picks the category and flag. The input is limited
     * to one line of phone characters.
     */
    final void showAddToBlacklistDlg() {
        final CustomDialog dlg = new CustomDialog(this);
        dlg.setTitle(R.string.input_phone_number);

        View v = LayoutInflater.from(this).inflate(R.layout.one_mid_editbox, null);
        final EditText edittextInput = (EditText) v.findViewById(R.id.mid_editbox);
        edittextInput.setSingleLine(true);
        edittextInput.setInputType(InputType.TYPE_CLASS_PHONE);

        dlg.setCustomView(v);
        dlg.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList list = null;
                        // The emptiness check uses the trimmed text, but the untrimmed text is
                        // what goes to the helper, so " 123" is passed with its leading space.
                        if (TextUtils.isEmpty(edittextInput.getText().toString().trim())) {
                            DialogHelper.showToast(InterceptEditWhitesBlacksActivity.this, R.string.privatebox_add_private_contact_hint);
                        } else {
                            ArrayList numbers = new ArrayList();
                            numbers.add(edittextInput.getText().toString());
                            switch (mType) {
                            case BLACK_LIST:
                                InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(InterceptEditWhitesBlacksActivity.this);
                                list = helper.addEntitiesToPhoneNumTable(numbers, 2, true, null);
                                break;

                            case WHITE_LIST:
                                InterceptDBOpenHelper whitesHelper = InterceptDBOpenHelper.getInstance(InterceptEditWhitesBlacksActivity.this);
                                list = whitesHelper.addEntitiesToPhoneNumTable(numbers, 3, false, null);
                                break;
                            }

                            // differList turns a null result, from an mType matching neither
                            // constant, into an empty list, so addAll gets a non-null argument.
                            mList.addAll(differList(list));
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
        dlg.setNegativeButton(getString(R.string.cancel), null);
        dlg.show();
    }
}
