/*
 * Shows the contact groups in a list that runs in one of two modes, read from the launching
 * intent. In view mode, tapping a group opens its member screen, and the add button opens a dialog
 * for naming a new group. In select mode, taps toggle group ids in the shared ContactDataCache
 * under "cache4", and the OK button shows how many are selected. A listener is added to
 * GroupsDataCache in onCreate before the group load is requested, and it is removed in onDestroy.
 * A successful create message opens the new group's member screen.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataSource;
import com.jb.zerosms.contact.ContactGroup;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.GroupsChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.util.KeyboardUtil;

import java.util.ArrayList;

public class ZeroGroupsListActivity extends GoSmsSkinActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the mode; a missing extra gives MODE_VIEW.
     */
    public static final String ENTER_MODE = "enter_mode";
    public static final int MODE_VIEW = 0;
    public static final int MODE_SELECT = 1;

    /**
     * Message codes checked in handleMsg; only ADD_GROUP_SUCCESS leads to any action.
     */
    public static final int ADD_GROUP_FAILED = 9;
    public static final int ADD_GROUP_SUCCESS = 8;
    /**
     * Request code checked in onActivityResult; a RESULT_OK with it passes the data up and
     * finishes this screen.
     */
    public static final int SELECT_REQUEST = 10;

    private ImageView backView;
    private ImageButton addButton;
    private ListView listView;
    ZeroGroupsAdapter adapter;
    private Button submitButton;
    private TextView titleText;
    private Button cancelButton;
    private LinearLayout buttonBar;

    ArrayList groupItems;
    ProgressBar progressBar;

    CustomDialog newGroupDialog;
    GoSmsActivity.BaseHandler handler = new GoSmsActivity.BaseHandler(this);

    /**
     * Overwritten from the intent in initViews; it decides whether item taps navigate or toggle
     * selection.
     */
    private int enterMode = MODE_VIEW;

    private GroupsChangeListener groupsListener = new GroupsLoadedListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_groups_list);
        // initViews must run before loadSkin, which uses listView, titleText, backView, addButton
        // and the adapter; any of these would still be null otherwise.
        initViews();
        loadSkin();

        /**
         * 将GroupsChangeListener加入GroupsDataCache的监听队列中
         */
        GroupsDataCache.getInstance().addListener(groupsListener);

        // Adding the listener first means it is already registered when the groups load is
        // requested.
        ContactManager.getInstance().getDataSource().load(ContactDataSource.GROUPS);
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progress);

        backView = (ImageView) findViewById(R.id.back_view);
        titleText = (TextView) findViewById(R.id.contacts_text);
        titleText.setText(R.string.group);
        backView.setOnClickListener(this);

        addButton = (ImageButton) findViewById(R.id.add);
        addButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        adapter = new ZeroGroupsAdapter(this);
        listView.setOnItemClickListener(this);

        Intent intent = getIntent();
        enterMode = intent.getIntExtra(ENTER_MODE, MODE_VIEW);

        // initButtonBar must come before updateSubmitLabel, because the label update uses
        // submitButton and buttonBar, which are only assigned there.
        if (enterMode == MODE_SELECT) {
            addButton.setVisibility(View.GONE);
            adapter.setDisplayMode(enterMode);
            initButtonBar();
            updateSubmitLabel();
        }

        // The adapter is attached only after its display mode is set, so the list draws in the
        // right mode from the start.
        listView.setAdapter(adapter);
    }

    private void initButtonBar() {
        // The null check makes repeat calls harmless; the bar views are looked up, labelled and
        // skinned only once.
        if (buttonBar == null) {
            buttonBar = (LinearLayout) findViewById(R.id.button_bar);
            submitButton = (Button) findViewById(R.id.submit);
            submitButton.setText(R.string.ok);
            submitButton.setOnClickListener(new ZeroGroupsOkListener(this));

            cancelButton = (Button) findViewById(R.id.cancel);
            cancelButton.setText(R.string.cancel);
            cancelButton.setOnClickListener(new ZeroGroupsCancelListener(this));
            applyButtonBarSkin();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back_view) {
            super.onBackPressed();
        } else if (id == R.id.add) {
            showNewGroupDialog();
            EventTracker.record("group_new");
        }
    }

    private void showNewGroupDialog() {
        newGroupDialog = DialogHelper.createEditDialog(
                this, getString(R.string.new_group), "", new ZeroGroupsCreateListener(this));

        newGroupDialog.showEditText();
        // The name starts empty, so OK starts disabled; GroupNameWatcher enables it.
        newGroupDialog.disablePositiveButton();

        EditText editText = (EditText) newGroupDialog.findViewById(R.id.mid_editbox);
        editText.addTextChangedListener(new GroupNameWatcher(this));

        newGroupDialog.show();
        // The keyboard is requested after show() so that the edit box is already on screen.
        KeyboardUtil.showSoftInput(this, editText);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        // On success, arg1 carries the new group id, widened to long, and obj carries the name.
        // String.valueOf turns a null obj into "null". For example, arg1 = 7 opens the member
        // screen with group_id 7L and new_group true.
        if (msg.what == ADD_GROUP_SUCCESS) {
            Intent intent = new Intent(this, ZeroGroupMembers.class);
            intent.putExtra("groupName", String.valueOf(msg.obj));
            intent.putExtra("new_group", true);
            intent.putExtra("group_id", (long) msg.arg1);
            startActivity(intent);
        } else if (msg.what == ADD_GROUP_FAILED) {
        }
    }


    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // Items are cast to ContactGroup, so the adapter must hold ContactGroup items at these
        // positions.
        ContactGroup group = (ContactGroup) adapter.getItem(pos);

        if (enterMode == MODE_VIEW) {
            Intent intent = new Intent(this, ZeroGroupMembers.class);
            intent.putExtra("groupName", group.getName());
            intent.putExtra("group_id", group.getId());
            startActivity(intent);
        } else if (enterMode == MODE_SELECT) {
            // Selection is stored in the shared cache under "cache4", not in the adapter. A tap
            // adds an id that is absent and removes one that is present, so tapping the same group
            // twice leaves the selection as it was.
            ContactDataCache groupCache = ContactDataCache.forKey("cache4");
            if (groupCache.contains(group.getId())) {
                groupCache.remove(group.getId());
            } else {
                groupCache.add(group.getId());
            }
            // Redrawing lets the rows show the changed selection, and the label is then refreshed
            // with the new count.
            adapter.notifyDataSetChanged();
            updateSubmitLabel();
        }
    }

    private void updateSubmitLabel() {
        ContactDataCache groupCache = ContactDataCache.forKey("cache4");

        // The label is the ok string followed by the count in brackets; with three ids cached it
        // ends in "(3)". This is also where the bar first becomes visible.
        if (groupCache != null) {
            Resources res = getResources();
            String ok = res.getString(R.string.ok);
            submitButton.setText(ok + "(" + groupCache.size() + ")");
            buttonBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SELECT_REQUEST) {
            // Any other result code leaves this screen open so the user can pick again.
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The list is cleared and dropped, and the listener added in onCreate is removed so
        // GroupsDataCache no longer holds this activity's listener.
        if (groupItems != null) {
            groupItems.clear();
        }
        groupItems = null;
        GroupsDataCache.getInstance().removeListener(groupsListener);
    }


    public void loadSkin() {
        findViewById(R.id.main).setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_main_screen_bg));
        findViewById(R.id.title_bar).setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_top_panel));
        listView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_inbox_bg_default));

        titleText.setTextColor(skinManager.getColor(R.color.zerotheme_title_text_color));

        // The back and add icons are skinned only while the back view is visible.
        if (backView.getVisibility() == View.VISIBLE) {
            backView.setImageDrawable(skinManager.getDrawable(R.drawable.zerotheme_top_back_icon));
            backView.setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
            Drawable add = skinManager.getDrawable(R.drawable.zerotheme_intercept_addkeyword_normal);
            addButton.setImageDrawable(add);
            addButton.setBackgroundDrawable(skinManager.getDrawable(R.drawable.zerotheme_icon_background_selector));
        }

        loadSkinChild();
    }

    public void loadSkinChild() {
        // Row name colours come from ThemeManager, not skinManager; the adapter is told to redraw
        // so that rows already shown pick up the colour.
        ColorStateList color = ThemeManager.getInstance().getColorStateList(R.color.zerotheme_contact_list_name_color);
        adapter.setNameColor(color);
        adapter.notifyDataSetChanged();
    }

    private void applyButtonBarSkin() {
        ThemeManager themeMgr = ThemeManager.getInstance();

        // The bar exists only after initButtonBar, which runs only in select mode, so view mode
        // skips this.
        if (buttonBar != null) {
            buttonBar.setBackgroundDrawable(themeMgr.getDrawable(R.drawable.common_bottom_bar_background));
            submitButton.setBackgroundDrawable(themeMgr.getDrawable(R.drawable.common_button_selector));
            cancelButton.setBackgroundDrawable(themeMgr.getDrawable(R.drawable.common_button_selector));
            findViewById(R.id.divider).setBackgroundDrawable(themeMgr.getDrawable(R.drawable.common_bottom_divider_bg));
        }
    }
}
