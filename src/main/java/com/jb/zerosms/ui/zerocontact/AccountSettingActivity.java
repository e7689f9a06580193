/*
 * Lists contact accounts under a header row whose checkbox toggles them all. Accounts come from
 * ContactManager's account store. Each tap changes the store's selection, writes each affected
 * account's enabled flag through AccountDisplayPrefs and refreshes the adapter. It then re-syncs
 * the header checkbox with the store and saves the store. onCreate runs initViews before loadSkin,
 * because loadSkin styles the views that initViews looks up.
 */
package com.jb.zerosms.ui.zerocontact;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.AccountDisplayPrefs;
import com.jb.zerosms.contact.ContactAccount;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;

import java.util.Iterator;
import java.util.List;

public class AccountSettingActivity extends GoSmsSkinActivity implements View.OnClickListener,
                                                                AdapterView.OnItemClickListener {

    private ImageView backButton;
    private CheckBox selectAllBox;
    private ListView listView;
    private LinearLayout headerView;
    private TextView headerNameView;
    private TextView titleView;

    /**
     * The same list is given to the adapter, so its indices line up with the list rows after the
     * header.
     */
    private List accounts;

    private ContactAccountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_setting);
        initViews();
        loadSkin();
    }

    private void initViews() {

        backButton = (ImageView) findViewById(R.id.top_back_view);
        titleView = (TextView) findViewById(R.id.contacts_text);
        backButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        // The account row layout is reused as the select-all header, with its detail view hidden.
        headerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.account_item, null);
        headerView.findViewById(R.id.detail).setVisibility(View.GONE);
        headerNameView = (TextView) headerView.findViewById(R.id.name);
        selectAllBox = (CheckBox) headerView.findViewById(R.id.checkbox);
        // The header's initial check state mirrors the store.
        selectAllBox.setChecked(ContactManager.getInstance().getAccountStore().isAllSelected());
        headerNameView.setText(getString(R.string.display_contacts));
        // The header is added before setAdapter, which older Android versions require.
        listView.addHeaderView(headerView);

        adapter = new ContactAccountAdapter(getApplicationContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The adapter and the click handling share this list. A list position n maps to accounts
        // index n - 1.
        accounts = ContactManager.getInstance().getAccountStore().getAccounts();
        adapter.setItems(accounts);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_back_view) {
            super.onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the "select all" header
        if (position == 0) {
            // Branches on the checkbox's current state, not on the store.
            if (selectAllBox.isChecked()) {
                selectAllBox.setChecked(false);
                // Clears the whole selection in the store, then marks each account disabled in the
                // preferences.
                ContactManager.getInstance().getAccountStore().clearSelected();
                adapter.notifyDataSetChanged();
                for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
                    ContactAccount entity = (ContactAccount) iterator.next();
                    AccountDisplayPrefs.setContactEnabled(this, entity.name, false);
                }
            } else {
                selectAllBox.setChecked(true);
                for (Iterator iterator = accounts.iterator(); iterator.hasNext();) {
                    ContactAccount entity = (ContactAccount) iterator.next();
                    AccountDisplayPrefs.setContactEnabled(this, entity.name, true);
                    // Selects each account by name in the store.
                    ContactManager.getInstance().getAccountStore().select(entity.name);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // The header takes position 0. For example, position 3 maps to accounts.get(2).
            ContactAccount account = (ContactAccount) accounts.get(position - 1);
            String accountName = account.name;
            // Toggles the account: a selected one is deselected, otherwise it is selected.
            boolean wasSelected = ContactManager.getInstance().getAccountStore().isSelected(accountName);
            if (wasSelected) {
                ContactManager.getInstance().getAccountStore().deselect(accountName);
            } else {
                ContactManager.getInstance().getAccountStore().select(accountName);
            }
            adapter.notifyDataSetChanged();
            // The preference stores the new state, which is the inverse of wasSelected.
            AccountDisplayPrefs.setContactEnabled(this, accountName, !wasSelected);
        }
        // Runs after either branch, so the header follows the store; deselecting one of three
        // selected accounts unchecks it.
        selectAllBox.setChecked(ContactManager.getInstance().getAccountStore().isAllSelected());
        // Persists the store once per click, after all changes.
        ContactManager.getInstance().getAccountStore().save();
    }

    /**
     * Applies theme drawables and colors to views that initViews must already have found.
     */
    public void loadSkin() {
        findViewById(R.id.title_bar).setBackgroundDrawable(
                getResources().getDrawable(R.drawable.zerotheme_top_panel));
        final Drawable divider = getResources().getDrawable(
                R.drawable.list_divider);
        listView.setDivider(divider);
        // A ColorDrawable has no intrinsic height, so the divider height is set to 1 pixel here;
        // image dividers keep their own height.
        if (divider instanceof ColorDrawable) {
            listView.setDividerHeight(1);
        }
        listView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.zerotheme_inbox_bg_default));
        titleView.setTextColor(getResources().getColorStateList(
                R.color.zerotheme_title_text_color));
        selectAllBox.setButtonDrawable(getResources().getDrawable(
                R.drawable.zerotheme_msgtypesel_checkimg_selector));
        backButton.setImageDrawable(getResources().getDrawable(
                R.drawable.zerotheme_top_back_icon));
        backButton.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.zerotheme_icon_background_selector));
    }

}
