/*
 * Builds the dialer and contacts settings screen. It offers checkboxes for key sound, key
 * vibration, one-hand mode and hiding contacts without numbers, links to sub-screens, and a SIM
 * contact import. The import runs in stages across threads: a click shows a confirm dialog,
 * searchImportContacts starts SearchImportThread, which fills importedContacts and posts message
 * 1013, and handleMessage then calls startSimImport. startSimImport's ImportRunnable imports the
 * records one by one and posts 1014 with the counts. importedContacts, importProgress and
 * importCanceled are shared between the UI thread and these workers, which post their results to
 * messageHandler.
 */
package com.jb.zerocontacts.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.Window;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.gosmscom.GoSmsPreferenceActivity;
import com.jb.zerosms.language.LanguageSettingsActivity;
import com.jb.zerosms.modules.lang.widget.LangPreference;
import com.jb.zerosms.ui.AboutActivity;
import com.jb.zerosms.ui.FeedbackActivity;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.customcontrols.ThemeTopPanel;
import com.jb.zerosms.ui.dialog.GoSmsProgressDialog;
import com.jb.zerosms.ui.zerocontact.AccountSettingActivity;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

public class ContactSetPreference extends GoSmsPreferenceActivity {
  private CheckBoxPreference noPhonePref = null;
  private CheckBoxPreference singlePref = null;
  private CheckBoxPreference shakePref = null;
  private CheckBoxPreference tonePref = null;
  private LangPreference simImportPref = null;

  private ThemeTopPanel titleBar = null;
  SharedPreferences prefs;
  public static final String TAG = "Contact setting===>";
  public static boolean mIsImportCanceled = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before any content is set, so this comes ahead of
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    // The init methods below look preferences up by key, so the XML has to be loaded before any of
    // them runs.
    addPreferencesFromResource(R.xml.contact_set_preference);
    setContentView(R.layout.custom_preference_screen);

    changeUIMisc();
    initTitleBar();
    initToneSetting();
    initShakeSetting();
    initSingleSetting();
    initNoPhoneSetting();
    initSpeedDialSetting();
    initContactsSetting();

    initLanguageSetting();
    initFeedbackSetting();
    initAboutSetting();
    prefs = PrefUtil.getPrefs(this);
    initSimPreference();

  }

  private void initTitleBar() {
    titleBar = (ThemeTopPanel) findViewById(R.id.title_bar);
    CharSequence cs = getString(R.string.settings);
    titleBar.setTitle(cs.toString());
  }

  private void initSimPreference() {
    simImportPref = (LangPreference) findPreference("pref_key_input_sim_bar");
    simImportPref.setOnPreferenceClickListener(new SimImportClickListener(this));

  }

  /**
   * Shows a confirm dialog whose buttons are handled by SimDialogClickListener with the given sim
   * code. Callers pass 0, 1 or 5 depending on the SIM state or the search outcome.
   */
  final void showSimDialog(final int title, int message, final int sim) {
    DialogHelper.showConfirmDialog(this, title,
        message,
        new SimDialogClickListener(this, sim));
  }

  /**
   * Starts the search step by showing an indeterminate progress dialog on the UI thread. The
   * dialog is handed to SearchImportThread, which dismisses it when the search is done.
   */
  final void searchImportContacts() {
    if (Loger.isD()) {
      Loger.e(TAG, "searchImportContacts");
    }
    ProgressDialog dialog = ProgressDialog.show(this, null, getString(R.string.searching), true);

    SearchImportThread importThread = new SearchImportThread(this, dialog);
    importThread.start();
  }

  /**
   * Holds the candidates found by SearchImportThread; it is written on that worker thread and read
   * here when message 1013 arrives.
   */
  List importedContacts = null;

  Handler messageHandler = new ImportHandler(this);

  /**
   * Handles the two import messages: 1013 means the search finished, with arg1 as the SIM contact
   * count, and 1014 means the import finished, with arg1 imported and arg2 as the total.
   */
  void handleMessage(Message message) {
    switch (message.what) {
      case 1013:
        int total = message.arg1;
        // If no candidates were collected, a toast reports 0 against the total instead of starting
        // the import.
        if (importedContacts != null && importedContacts.size() > 0) {
          startSimImport(total);
        } else {
          Toast.makeText(this, String.format(getString(R.string.sim_import_result), 0, total),
              Toast.LENGTH_LONG).show();
        }
        break;
      case 1014:
        // Progress is reset so that a later import starts from zero. The dialog is dismissed only
        // while the activity is alive and the dialog is still showing.
        importProgress = 0;
        if (!isFinishing() && importDialog != null && importDialog.isShowing()) {
          importDialog.dismiss();

        }
        int imported = message.arg1;
        int importTotal = message.arg2;
        // The second figure is the count that was not imported; for a total of 10 with 7 imported,
        // the message shows 7 and 3.
        showWarningDialog(String.format(getString(R.string.sim_import_result), imported,
            (importTotal - imported)));
        break;
    }
  }

  private void showWarningDialog(String msg) {
    DialogHelper.showConfirmDialog(this, getString(R.string.warming), msg,
        null);
  }

  /**
   * A new dialog is created for each import by startSimImport, while importProgress is advanced by
   * ImportRunnable once per record.
   */
  GoSmsProgressDialog importDialog = null;
  int importProgress = 0;

  /**
   * Volatile because the cancel listener sets it on the UI thread while ImportRunnable reads it on
   * its worker thread between records.
   */
  volatile boolean importCanceled = false;

  void setImportCanceled(boolean val) {
    importCanceled = val;
  }

  private void startSimImport(final int total) {

    // The worker gets its own copy of importedContacts, so a later search that replaces that field
    // does not change the list being imported.
    final List contacts = new ArrayList();
    if (importedContacts != null) {
      contacts.clear();
      contacts.addAll(importedContacts);
    }
    // Cleared before the dialog appears, so a cancel left over from an earlier import does not
    // stop this one immediately.
    setImportCanceled(false);
    importDialog = new GoSmsProgressDialog(this);
    importDialog.setSecondaryButton(getString(R.string.cancel), new ImportCancelClickListener(this));
    // Cancelling the dialog sets importCanceled through ImportCancelListener, and the worker stops
    // at the next record.
    importDialog.setOnCancelListener(new ImportCancelListener(this));
    importDialog.setCancelable(true);
    importDialog.setCanceledOnTouchOutside(false);
    importDialog.setTitle(getString(R.string.import_from_sim_card));
    importDialog.setProgress(0);
    // If showing the dialog throws, the exception is only logged and the import thread still
    // starts.
    try {
      importDialog.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
    Thread importThread = new Thread(new ImportRunnable(this, contacts, total));
    importThread.start();
  }

  private void initToneSetting() {
    tonePref = (CheckBoxPreference) findPreference("key_dial_key_sound");
    // The tone, vibration and one-hand checkboxes use the same listener type, each with its own
    // instance.
    tonePref.setOnPreferenceChangeListener(new DialPadSwitchListener(this));
  }

  private void initShakeSetting() {

    shakePref = (CheckBoxPreference) findPreference("key_dial_key_vibration");
    shakePref.setOnPreferenceChangeListener(new DialPadSwitchListener(this));

  }

  private void initSingleSetting() {
    singlePref = (CheckBoxPreference) findPreference("key_dial_dial_onehand_mode");
    singlePref.setOnPreferenceChangeListener(new DialPadSwitchListener(this));
  }

  private void initNoPhoneSetting() {
    noPhonePref = (CheckBoxPreference) findPreference("pref_key_show_no_phone_bar");
    noPhonePref.setOnPreferenceChangeListener(new NoPhoneChangeListener(this));
  }

  /**
   * Each link preference gets its target activity as its intent plus an OpenScreenClickListener;
   * if the key is missing from the XML, that entry is left untouched.
   */
  private void initSpeedDialSetting() {
    Preference speedDialPref = findPreference("pref_key_one_call_bar");
    if (speedDialPref != null) {
      Intent intent = new Intent(this, SpeedDialSetActivity.class);
      speedDialPref.setIntent(intent);
      speedDialPref.setOnPreferenceClickListener(new OpenScreenClickListener(this));
    }
  }

  private void initContactsSetting() {
    Preference contactsSourcePref = findPreference("pref_key_show_contacts_bar");
    if (contactsSourcePref != null) {
      Intent intent = new Intent(this, AccountSettingActivity.class);
      contactsSourcePref.setIntent(intent);
      contactsSourcePref.setOnPreferenceClickListener(new OpenScreenClickListener(this));
    }
  }

  private void initLanguageSetting() {
    Preference languagePref = findPreference("pref_key_others_language");
    if (languagePref != null) {
      Intent intent = new Intent(this, LanguageSettingsActivity.class);
      languagePref.setIntent(intent);
      languagePref.setOnPreferenceClickListener(new OpenScreenClickListener(this));
    }
  }

  private void initFeedbackSetting() {
    Preference feedbackPref = findPreference("pref_key_others_feedback");
    if (feedbackPref != null) {
      Intent intent = new Intent(this, FeedbackActivity.class);
      feedbackPref.setIntent(intent);
      feedbackPref.setOnPreferenceClickListener(new OpenScreenClickListener(this));
    }
  }

  private void initAboutSetting() {
    Preference aboutPref = findPreference("pref_key_others_about");
    if (aboutPref != null) {
      Intent intent = new Intent(this, AboutActivity.class);
      aboutPref.setIntent(intent);
      aboutPref.setOnPreferenceClickListener(new OpenScreenClickListener(this));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
