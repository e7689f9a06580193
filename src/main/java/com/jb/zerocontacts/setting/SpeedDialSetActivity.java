/*
 * Speed-dial setup screen with a grid of nine slots. Their numbers live in the static number array
 * and are persisted under key_dial_speeddial_1 through key_dial_speeddial_9. onCreate loads the
 * numbers from preferences, refreshGrid resolves each number to a contact and rebinds the adapter,
 * and onStop writes all nine back. A slot is filled either by picking a contact (pickContact, then
 * onActivityResult, then assignContact) or by typing a number (showAddNumberDialog, then
 * EditNumberClickListener); both paths end in setSpeedDialNumber for clickedItem.
 */
package com.jb.zerocontacts.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataItem.PhoneNumber;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;
import com.jb.zerosms.ui.zerocontact.BatchSelectionManager;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;
import com.jb.zerosms.util.KeyboardUtil;

import java.util.ArrayList;

public class SpeedDialSetActivity extends GoSmsSkinActivity implements OnItemClickListener {
  /**
   * Static, so the values outlive the activity and are shared by every instance; index i holds
   * slot i+1, and an empty string means the slot is unset.
   */
  public static String[] number = { "", "", "", "", "", "", "", "", "" };
  SharedPreferences prefs;
  private SpeedDialAdapter speedDialAdapter = null;
  private GridView gridView = null;
  /**
   * Zero-based index of the slot being edited; it stays -1 until a slot is chosen.
   */
  int clickedItem = -1;
  /**
   * One entry per slot in slot order, holding the matched contact, or null where no contact
   * matches.
   */
  private ArrayList speedDialItems = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    prefs = PrefUtil.getPrefs(this);
    setContentView(R.layout.speeddial_setting);
    gridView = (GridView) findViewById(R.id.gridview);
    gridView.setOnItemClickListener(this);
    loadSpeedDialNumbers();
    refreshGrid();

    // Callers can open straight into the empty-slot dialog by passing showDialog. mClickItem is
    // one-based, so 3 becomes clickedItem 2, and when it is absent it defaults to 1, which is
    // index 0.
    boolean isShowDialog = getIntent().getBooleanExtra("showDialog", false);
    if (isShowDialog) {
      int position = getIntent().getIntExtra("mClickItem", 1);
      clickedItem = position - 1;
      showItemDialog(getResources().getStringArray(R.array.quicknum_setting_nonum));
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  private void loadSpeedDialNumbers() {
    // Slot i reads key key_dial_speeddial_(i+1), and a missing key yields an empty string.
    for (int i = 0; i < number.length; i++) {
      String key = null;
      if (i == 0) {
        key = "key_dial_speeddial_1";
      } else if (i == 1) {
        key = "key_dial_speeddial_2";
      } else if (i == 2) {
        key = "key_dial_speeddial_3";
      } else if (i == 3) {
        key = "key_dial_speeddial_4";
      } else if (i == 4) {
        key = "key_dial_speeddial_5";
      } else if (i == 5) {
        key = "key_dial_speeddial_6";
      } else if (i == 6) {
        key = "key_dial_speeddial_7";
      } else if (i == 7) {
        key = "key_dial_speeddial_8";
      } else if (i == 8) {
        key = "key_dial_speeddial_9";
      }
      number[i] = prefs.getString(key, "");
    }
  }

  /**
   * The items are rebuilt from number on every call; the adapter is created once and after that
   * only receives the new list and a change notification.
   */
  final void refreshGrid() {
    loadSpeedDialItems();
    if (speedDialItems != null) {
      if (speedDialAdapter == null) {
        speedDialAdapter = new SpeedDialAdapter(this, this, speedDialItems);
        gridView.setAdapter(speedDialAdapter);
      } else {
        speedDialAdapter.setList(speedDialItems);
        speedDialAdapter.notifyDataSetChanged();
      }

    }

  }

  final void setSpeedDialNumber(String newNumber, int pos) {
    // Only indices 1 to 8 (slots 2 to 9) can be changed here; with clickedItem at 0 or -1 the call
    // does nothing. Every caller in this file passes clickedItem as pos.
    if (clickedItem > 0 && clickedItem < 9) {
      number[pos] = newNumber;
      refreshGrid();
    }
  }

  @Override
  protected void onStop() {
    // All nine slots are written back on every stop, each with its own commit, using the same key
    // mapping as loadSpeedDialNumbers.
    for (int i = 0; i < number.length; i++) {
      String key = null;
      if (i == 0) {
        key = "key_dial_speeddial_1";
      } else if (i == 1) {
        key = "key_dial_speeddial_2";
      } else if (i == 2) {
        key = "key_dial_speeddial_3";
      } else if (i == 3) {
        key = "key_dial_speeddial_4";
      } else if (i == 4) {
        key = "key_dial_speeddial_5";
      } else if (i == 5) {
        key = "key_dial_speeddial_6";
      } else if (i == 6) {
        key = "key_dial_speeddial_7";
      } else if (i == 7) {
        key = "key_dial_speeddial_8";
      } else if (i == 8) {
        key = "key_dial_speeddial_9";
      }
      prefs.edit().putString(key, number[i]).commit();
    }
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return super.onTouchEvent(event);
  }

  /**
   * Clears the shared selection before launching the picker in mode 1; onActivityResult reads the
   * choice from cache 1 under request code 1002.
   */
  final void pickContact() {
    BatchSelectionManager.getInstance().clear();

    Intent it = new Intent();
    it.setClass(this, ZeroSelectContactsActivity.class);
    it.putExtra("contactlist_mode", 1);
    startActivityForResult(it, 1002);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // For request 1002 the pick comes from the selection cache, not from the returned intent. Only
    // the first entry is used, and an empty selection changes nothing.
    if (requestCode == 1002) {
      ArrayList list = BatchSelectionManager.getInstance()
          .getCache(1)
          .getEntries();
      if (list == null || list.size() < 1) {
        return;
      }

      ContactEntry ce = (ContactEntry) list.get(0);
      assignContact(ce.number);
    }

    // Request 1001 carries its picks as a string list extra, and again only the first one is
    // assigned.
    if (requestCode == 1001 && data != null) {
      ArrayList selection = data.getStringArrayListExtra("SELECTED_RESULT");
      if (selection != null && selection.size() >= 1) {
        assignContact((String) (selection.get(0)));
      }

    }
  }

  /**
   * Decides what to store for the picked number. If findByNumber finds a contact with exactly one
   * phone, that phone's stored number is saved; with no contact, no phones or several phones, the
   * picked number itself is saved. Returns true only when a contact with at least one phone was
   * found.
   */
  private boolean assignContact(String number) {
    boolean imported = false;
    ContactDataItem data = ContactManager.getInstance()
        .getDataSource()
        .findByNumber(number);
    if (data == null) {
      setSpeedDialNumber(number, clickedItem);
    } else if (data.getPhones() == null || data.getPhones().size() < 1) {
      setSpeedDialNumber(number, clickedItem);
    } else {
      if (data.getPhones().size() > 1) {
        setSpeedDialNumber(number, clickedItem);
      } else {
        setSpeedDialNumber(((PhoneNumber) data.getPhones().get(0)).number, clickedItem);
      }
      imported = true;
    }

    return imported;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Repeated MENU events from holding the key are consumed, so only the first press reaches the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_MENU) {

      if (event.getRepeatCount() > 0) {
        return true;
      }
    }

    return super.onKeyDown(keyCode, event);
  }

  /**
   * 载入数据
   */
  private void loadSpeedDialItems() {
    // A fresh list is built on every call, with one entry per element of number, in slot order.
    speedDialItems = new ArrayList();
    String[] allNumber = SpeedDialSetActivity.number;
    for (int i = 0; i < allNumber.length; i++) {
      ContactDataItem item = ContactManager.getInstance()
          .getDataSource()
          .findByNumber(allNumber[i]);
      speedDialItems.add(item);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> listView, View view, int position, long id) {
    // Slot 1 (position 0) cannot be edited here; tapping it only shows a toast.
    clickedItem = position;
    ContactDataItem item = (ContactDataItem) speedDialItems.get(position);
    if (position == 0) {
      Toast.makeText(this, R.string.quicknum_setting_num1click1, Toast.LENGTH_SHORT).show();
    } else {
      // Three cases choose the dialog: a stored number with no matching contact, a matched contact
      // with a non-empty name, or otherwise the empty-slot list. In the first two cases, element 3
      // of the has-number list is replaced by the clear label followed by the quoted number or
      // name, for example label  "5551234".
      if (item == null && !TextUtils.isEmpty(number[position])) {
        String[] strArray = getResources().getStringArray(R.array.quicknum_setting_hasnum);
        strArray[3] = getString(R.string.quicknum_setting_hasnum_clrea) + "  \"" + number[position] + "\"";
        showItemDialog(strArray);
      } else if (item != null && item.getName().length() > 0) {
        String[] strArray = getResources().getStringArray(R.array.quicknum_setting_hasnum);
        strArray[3] = getString(R.string.quicknum_setting_hasnum_clrea) + "  \"" + item.getName() + "\"";
        showItemDialog(strArray);
      } else {
        showItemDialog(getResources().getStringArray(R.array.quicknum_setting_nonum));
      }
    }
  }

  private void showItemDialog(String[] items) {
    ListDialog d = new ListDialog(this, R.layout.slide_audiosel_listview);
    // The title shows the one-based slot number, clickedItem + 1.
    d.setTitle(getString(R.string.quicknum_setting_dialogtitle, (clickedItem + 1)));
    d.setAdapter(new ArrayAdapter(this, R.layout.slide_audiosellist_textitem, items),
        new SpeedDialItemClickListener(this));
    d.show();
    EventTracker.logEvent("key_add_dail", null);
  }

  /**
   * Prompts for a number typed by hand. The confirm button passes the dialog to
   * EditNumberClickListener, which reads the phone_num field. The keyboard is requested only after
   * show(), once the dialog's field has been looked up.
   */
  final void showAddNumberDialog() {
    CustomDialog d = new CustomDialog(this);
    d.setTitle(getString(R.string.input_phone_number));
    d.setCustomView(R.layout.add_private_contact);
    d.setPositiveButton(getString(R.string.confirm), new EditNumberClickListener(this, d));
    d.setNegativeButton(getString(R.string.cancel), null);
    d.show();
    EditText text = (EditText) d.getCustomView().findViewById(R.id.phone_num);
    KeyboardUtil.showKeyboard(this, text);
  }

}
