/*
 * Collects a bug report or a suggestion and sends it as an e-mail with attachments. onCreate reads
 * the diagnosis extras, then initViews wires the title bar, body editor, type row, log row and
 * picture row to listener objects that each receive this activity. The draft text and the chosen
 * type index persist in shared preferences: initViews restores them and the back key saves or
 * clears them. Picture URIs live in a static list that outlasts each instance, and the mail
 * request's result finishes the activity.
 */
package com.jb.zerosms.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.report.StartupRecorder;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.contact.UserIdUtil;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.modules.info.ModuleInfo;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.helper.DialogHelper;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.util.LogFileUtil;
import com.jb.zerosms.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;

public class FeedbackActivity extends GoSmsActivity {
    public static final String FEEDBACK_TYPE = "feedback_type";
    /**
     * Preference keys for the saved type index and for the bug and suggestion drafts; initViews
     * reads them and onKeyDown writes them.
     */
    public static String PREF_KEY_FEEDBACK_TYPE_POSITION = "pref_key_feedback_type_position";
    public static String PREF_KEY_FEEDBACK_BUG = "pref_key_feedback_bug";
    public static String PREF_KEY_FEEDBACK_SUGGESTION = "pref_key_feedback_suggestion";
    public static String FEEDBACK_RESULT_URIS = "feedback_result_uris";
    public static String FEEDBACK_ADD_PICTURE = "feedback_add_picture";
    /**
     * Request code for the picture picker; onActivityResult routes this code to the picture view,
     * while 101 marks the mail request.
     */
    public static final int REQUEST_SELECT_PICTURE = 100;

    /**
     * Static, so it outlives this activity; cleared when a diagnosis result arrives, and while set
     * it switches the log title and the diagnosis dialog buttons.
     */
    static boolean diagnosing = false;
    public static final int FEEDBACK_BUG = 1;
    public static final int FEEDBACK_SUGGESTION = 2;
    /**
     * String-array resource for the type list; set in initViews only when a saved index exists,
     * and in showTypeDialog when the dialog is first built.
     */
    int typeArrayRes;
    /**
     * Index into the type array; a stored -1 means no type was saved.
     */
    int typePosition;
    ListDialog typeDialog;
    Button submitButton;
    TextView logTitle;
    ImageView logsImage;
    EditText bodyEdit;
    TextView feedbackTypeView;
    /**
     * Text of the chosen type, used in the mail subject and to pre-check the dialog row; holds the
     * 'others' text when nothing was chosen.
     */
    String feedbackType;
    AddPictureView addPictureView;
    /**
     * FEEDBACK_BUG or FEEDBACK_SUGGESTION; picks the hint, title, draft key and mail subject.
     */
    int feedbackKind;
    boolean fromDiagnosis;
    FeedbackPopupMenu popupMenu;
    private String selectedType = null;
    /**
     * Static list shared across instances: filled from the diagnosis intent or the picture picker,
     * shown by the picture view in initViews, and reset in onDestroy.
     */
    static ArrayList pictureUris;
    private View addPictureLayout;
    private RelativeLayout logLayout;
    private RelativeLayout typeLayout;
    private View titleView;
    private TextView titleText;
    private ImageView backView;
    private ImageView moreButton;
    /**
     * Chooses in onDestroy whether the static picture list is only emptied (true) or refilled from
     * the picture view (false).
     */
    boolean keepPictures = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set before initViews, which reads it to choose the hint, title and draft key; with
        // FEEDBACK_BUG the type row stays visible.
        feedbackKind = FEEDBACK_BUG;
        fromDiagnosis = getIntent().getBooleanExtra("end_diagosis", false);
        // Coming back from a diagnosis run replaces the static picture list with the URIs passed
        // in and ends the diagnosing state, so the log row shows the added state.
        if( fromDiagnosis ){
            pictureUris = getIntent().getParcelableArrayListExtra("add_img_uris");
            diagnosing = false;
        }
        
        initViews();
        initData();
    }

    private void initViews() {
        // custom title bar
        setContentView(R.layout.feedback_activity);
        backView = (ImageView) findViewById(R.id.top_panel_back_view);
        titleText = (TextView) findViewById(R.id.top_panel_title_name);
        titleView = findViewById(R.id.title);
        feedbackTypeView = (TextView) findViewById(R.id.feedback_type);
        feedbackTypeView.setText(getString(R.string.feedback_type_unselect));

        // 设置返回按钮
        backView.setOnClickListener(new FeedbackBackClickListener(this));
        feedbackTypeView.setVisibility(View.VISIBLE);

        bodyEdit = (EditText) findViewById(R.id.body);

        if (feedbackKind == FEEDBACK_BUG) {
            bodyEdit.setHint(R.string.feedback_tip);
            titleText.setText(R.string.feedback_bug_title);
        } else if (feedbackKind == FEEDBACK_SUGGESTION) {
            bodyEdit.setHint(R.string.feedback_suggestion_texthint);
            titleText.setText(R.string.feedback_suggestion_title);
        }
        
        logTitle = (TextView)findViewById(R.id.feedback_add_log_title);

        bodyEdit.addTextChangedListener(new FeedbackTextWatcher(this));

        addPictureView = (AddPictureView) findViewById(R.id.add_picture);
        // Pictures left in the static list by an earlier instance or a diagnosis run are shown
        // again.
        if( pictureUris!= null && pictureUris.size() > 0){
            addPictureView.addPictureFromUri(pictureUris);
        }
        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setText(R.string.commit);
        // Submit starts disabled; below, it is enabled when a saved draft is restored.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new FeedbackSubmitListener(this));

        feedbackTypeView.setOnClickListener(new FeedbackTypeClickListener(this));
        
        typeLayout = (RelativeLayout)findViewById(R.id.feedback_type_layout);
        
        if (feedbackKind == FEEDBACK_SUGGESTION) {
            typeLayout.setVisibility(View.GONE);
        }

        // restore saved feedback content
        SharedPreferences sharedPreferences = PrefUtil.getPreferences(MmsApp
                .getApplication());
        String savedText = null;
        if (feedbackKind == FEEDBACK_BUG) {
            // A stored index outside the array leaves selectedType null, so the type view keeps
            // the 'unselected' text and feedbackType stays null.
            typePosition = sharedPreferences.getInt(
                    PREF_KEY_FEEDBACK_TYPE_POSITION, -1);
            if (typePosition == -1) {
                selectedType = getString(R.string.feedback_type_unselect);
            } else {
                typeArrayRes =  R.array.feedback_select_types_no_sim;

                String[] nameArray = getResources().getStringArray(
                        typeArrayRes);
                if (typePosition >= 0 && typePosition < nameArray.length) {
                    selectedType = nameArray[typePosition];
                }
            }
            // The 'unselected' label is reported as the 'others' type, so the mail subject carries
            // the 'others' text instead of the placeholder.
            if (selectedType != null) {
                if (selectedType
                        .equals(getString(R.string.feedback_type_unselect))) {
                    feedbackType = getString(R.string.others_feedback_text);
                } else {
                    feedbackType = selectedType;
                }

                feedbackTypeView.setText(selectedType);
                feedbackTypeView.setVisibility(View.VISIBLE);
            }
            savedText = sharedPreferences
                    .getString(PREF_KEY_FEEDBACK_BUG, null);
        } else if (feedbackKind == FEEDBACK_SUGGESTION) {
            savedText = sharedPreferences.getString(
                    PREF_KEY_FEEDBACK_SUGGESTION, null);
        }
        // A restored draft enables submit at once.
        if (savedText != null) {
            bodyEdit.setText(savedText);
            submitButton.setEnabled(true);
        }
        logLayout = (RelativeLayout) findViewById(R.id.feedback_add_log_ly);//反馈添加日志的按钮
        logLayout.setOnClickListener(new FeedbackLogButtonListener(this));
        logsImage = (ImageView)findViewById(R.id.add_logs_img);
        // The log title has three states: 'adding' while diagnosing takes precedence over 'added'
        // after a diagnosis, and 'add' otherwise; the image shows only after a diagnosis.
        if( fromDiagnosis ){
            logsImage.setVisibility(View.VISIBLE);
            logTitle.setText(R.string.feedback_preference_added_log);
        }else{
            logsImage.setVisibility(View.GONE);
            logTitle.setText(R.string.feedback_preference_add_log);
        }
        if( diagnosing ){
            logTitle.setText(R.string.feedback_preference_adding_log);
        }
        else if( !fromDiagnosis ){
            logTitle.setText(R.string.feedback_preference_add_log);
        }

        moreButton = (ImageView) findViewById(R.id.feedback_more);
        moreButton.setImageDrawable(ThemeManager.getInstance()
                .getDrawable(R.drawable.zerotheme_title_more));
        moreButton.setBackgroundDrawable(
                ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_icon_background_selector));
        moreButton.setOnClickListener(new FeedbackMoreClickListener(this));
        moreButton.setVisibility(View.INVISIBLE);

        addPictureLayout = findViewById(R.id.feedback_add_picture_ly);
        addPictureLayout.setOnClickListener(new FeedbackAddPictureClickListener(this));
    }

    /**
     * Builds a two-part message: the first string with its bracketed part coloured and the
     * brackets removed, then the second string at 16 dip, shown with confirm and back listeners
     * created here.
     */
    final void showDeviceIssueDialog() {
        DeviceIssueConfirmListener positiveListener = new DeviceIssueConfirmListener(this);
        DialogBackClickListener negativeListener = new DialogBackClickListener(this);
        // 设置标题里的字体颜色
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#ee3200"));
        String firstTitle = getString(R.string.feedback_device_issue_content_first);
        String secondTitle = getString(R.string.feedback_device_issue_content_second);
        // For "Tap [Help] now", '[' is at 4 and ']' at 9; the text becomes "Tap Help now" and the
        // span 4..8 covers "Help". A bracket at index 0, or a missing one, leaves the text
        // uncoloured.
        int firstTitleBracketStart = firstTitle.indexOf("[");
        int firstTitleBracketEnd = firstTitle.indexOf("]");
        firstTitle = firstTitle.replace("[", "").replace("]", "");
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(firstTitle);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(secondTitle);
        // Indices were taken before the brackets were removed: the text after "[" moved one
        // place left, so the span ends one before the old "]" index.
        if (firstTitleBracketStart > 0 && firstTitleBracketEnd > 0) {
            ssb1.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null),
                    firstTitleBracketStart, firstTitleBracketEnd - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        // 16 with dip set to true means 16 density-independent pixels.
        ssb2.setSpan(new AbsoluteSizeSpan(16, true), 0, secondTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        DialogHelper.showThreeButtonSpannable(this, positiveListener, negativeListener, 
                getString(R.string.feedback_device_issue_title), ssb1.append(ssb2), 
                getString(R.string.ok), getString(R.string.cancel));
    }

    /**
     * Same layout as the device-issue dialog, but the parentheses stay in the text; while a
     * diagnosis is running the buttons read finish and continue instead of start and cancel.
     */
    final void showDiagnosisDialog() {
        String cancelStr = getString(R.string.cancel);
        String startStr = getString(R.string.diagnosis_start);
        if( diagnosing ){
            startStr = getString(R.string.diagnosis_finish);
            cancelStr = getString(R.string.button_continue);
        }
        FeedbackAddLogListener positiveListener = new FeedbackAddLogListener(this);
        DiagnosisNegativeListener negativeListener = new DiagnosisNegativeListener(this);
        // 设置标题里的字体颜色
        ColorStateList colorStateList = ColorStateList.valueOf(Color.parseColor("#ee3200"));
        String firstTitle = getString(R.string.diagnosis_content_first);
        String secondTitle = getString(R.string.diagnosis_content_second);
        // Parentheses are kept, so the span ends one past ')': for "Run (logs) now", '(' at 4 and
        // ')' at 9 give span 4..10, covering "(logs)".
        int firstTitleBracketStart = firstTitle.indexOf("(");
        int firstTitleBracketEnd = firstTitle.indexOf(")");
        SpannableStringBuilder ssb1 = new SpannableStringBuilder(firstTitle);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder(secondTitle);
        if (firstTitleBracketStart > 0 && firstTitleBracketEnd > 0) {
            ssb1.setSpan(new TextAppearanceSpan(null, 0, 0, colorStateList, null),
                    firstTitleBracketStart, firstTitleBracketEnd + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ssb2.setSpan(new AbsoluteSizeSpan(16, true), 0, secondTitle.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        DialogHelper.showThreeButtonSpannable(this, positiveListener, negativeListener, 
                getString(R.string.menu_diagnosis), ssb1.append(ssb2), 
                startStr, cancelStr);
    }
    /**
     * Only hiding acts: false cancels notification id 1, and true leaves notifications as they
     * are.
     */
    final void setNotificationVisible(boolean visible){
        NotificationManager mNM = (NotificationManager)MmsApp.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        if( !visible )
            mNM.cancel(1);
    }
    /**
     * Fills a send-multiple intent with the address, a subject built from the version and type, a
     * body of the user text plus device, ID, timing and memory lines, and attachments; a null or
     * empty address returns with nothing sent.
     */
    final void sendEmail(final String address) {
        if (address == null || address.length() == 0) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });

        // id info
        String id = UserIdUtil.getUserId(MmsApp.getApplication());

        // subject
        String versionName = AppInfo.getVersionName();
        // Example: version 2.1 with code 30 yields the subject text followed by "
        // (v2.1--versionCode:30) ", then the bug label and '/' plus feedbackType.
        String subject = getString(R.string.feedback_subject) + " (" + "v"
                + versionName + "--versionCode:" + AppInfo.getVersionCode() + ") ";
        if (feedbackKind == FEEDBACK_BUG) {
            subject += getString(R.string.feedback) + "("
                    + getResources().getString(R.string.feedback_email_title_bugs)
                    + ")" + "/" + feedbackType;
        } else if (feedbackKind == FEEDBACK_SUGGESTION) {
            subject += getString(R.string.feedback) + "(" + titleText.getText()
                    + ")";
        } // end if
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // content
        String feedbackText = getString(R.string.feedback_deatil) + ": "
                + bodyEdit.getText().toString();
        feedbackText += "\n\nProduct=" + Build.PRODUCT;   // 客户手机型号
        feedbackText += "\nID=" + (id != null ? id : "unknown");   //用户ID
        // 添加开始的内存数据
       
        feedbackText += "\nStartAppTime=" + StartupRecorder.formatTime(StartupRecorder.getInstance().getStartTime());
        int sdk = SystemUtil.getSdkVersion();
        if (sdk >= Build.VERSION_CODES.ECLAIR) {
            Debug.MemoryInfo startMem = StartupRecorder.getInstance()
                    .getStartMemoryInfo();
            // Skipped when no start snapshot was recorded.
            if (null != startMem) {
                // Each memory line is three sums joined by '-': total PSS, shared dirty and
                // private dirty across dalvik, native and other; e.g. PSS of 1000, 2000 and 500
                // prints 3500 first.
                feedbackText += "\nStartMem="
                        + (startMem.dalvikPss + startMem.nativePss + startMem.otherPss);
                feedbackText += "-"
                        + (startMem.dalvikSharedDirty + startMem.nativeSharedDirty + startMem.otherSharedDirty);
                feedbackText += "-"
                        + (startMem.dalvikPrivateDirty + startMem.nativePrivateDirty + startMem.otherPrivateDirty);
            } // end if
        } // end if
        // 反馈的时间
        feedbackText += "\nFeedbackTime=" + StartupRecorder.formatTime(System.currentTimeMillis());
        // A second snapshot taken now lets the start and feedback memory lines be compared.
        if(sdk >= Build.VERSION_CODES.ECLAIR){
            Debug.MemoryInfo feedbackMem = SystemUtil.getMemoryInfo();
            if( null != feedbackMem ){
                feedbackText += "\nFeekbackMem=" + (feedbackMem.dalvikPss + feedbackMem.nativePss + feedbackMem.otherPss);
                feedbackText += "-" + (feedbackMem.dalvikSharedDirty + feedbackMem.nativeSharedDirty+ feedbackMem.otherSharedDirty);
                feedbackText += "-" + (feedbackMem.dalvikPrivateDirty + feedbackMem.nativePrivateDirty + feedbackMem.otherPrivateDirty);
            }
        }
        feedbackText += "\n" + ModuleInfo.getSummary();
        
        intent.putExtra(Intent.EXTRA_TEXT, feedbackText);
        // attach
        ArrayList<Uri> uris = new ArrayList<Uri>();
        
        Uri logUri = null;
        // Pictures go first in the attachment list; the log file, when a log path exists, goes
        // last.
        String logPath = LogFileUtil.getLogPath();
        if( logPath != null ){
            logUri = Uri.fromFile(new File(logPath));
        }
        uris.addAll(addPictureView.getUris());
        if (logUri != null) {
            uris.add(logUri);
        } // end if

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        intent.setType("plain/text");
        // Without a mail handler a toast says so; the activity then stays open with nothing sent.
        try {
            // Request code 101 makes onActivityResult finish this activity once the mail app
            // returns, whatever the result code.
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            Toast.makeText(this, R.string.feedback_tips_not_installed_email, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // The picture view receives the raw result first; then the static list is rebuilt from the
        // string extra so the chosen pictures outlive this instance.
        if( reqCode == REQUEST_SELECT_PICTURE ){
            addPictureView.handleActivityResult(reqCode, resCode, data);
            if( data != null){
                ArrayList<String> urisString = data.getStringArrayListExtra(FEEDBACK_RESULT_URIS);
                if( urisString != null ){
                    pictureUris = new ArrayList<Uri>();
                    // Parsing stops at the first entry that yields null, keeping only the URIs
                    // before it.
                    for( String s : urisString ){
                        Uri uri = Uri.parse(s);
                        if( uri != null ){
                            pictureUris.add(uri);
                        }else{
                            break;
                        }
                    }
                }
            }
        }
        else if (reqCode == 101){
            finish();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }
    
    @Override
    protected void onStart(){
        super.onStart();
    }
    
    @Override
    protected void onDestroy(){
        // With keepPictures unset, the static list is emptied and then set to the picture view's
        // current list, carrying the shown pictures into the next instance; with it set, the list
        // is only emptied. Nothing happens while the static list is null.
        if( !keepPictures ){
            if( pictureUris != null ){
                pictureUris.clear();
                pictureUris = addPictureView.getUris();
            }
        }else{
            if( pictureUris != null ){
                pictureUris.clear();
            }
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean ret = true;
        // Back is always consumed here. The same draft-saving logic lives in
        // FeedbackBackClickListener, so change both together.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            String feedbackText = bodyEdit.getText().toString().trim();
            // Blank text clears the draft of the current feedback kind.
            if (TextUtils.isEmpty(feedbackText)) {
                // In this branch the type index is not saved.
                PrefUtil.getPreferences(MmsApp.getApplication()).edit()
                        .putString(feedbackKind == FEEDBACK_SUGGESTION
                                ? PREF_KEY_FEEDBACK_SUGGESTION : PREF_KEY_FEEDBACK_BUG, null).commit();
                finish();
            } else {
                // The type index is stored only for a real selection; the 'others' text, used when
                // nothing was chosen, leaves any earlier index in place.
                String type = feedbackType;
                SharedPreferences pref = PrefUtil.getPreferences(MmsApp.getApplication());
                if (type != null
                        && type.length() > 0
                        && !type.equals(getResources().getString(
                                R.string.others_feedback_text))) {
                    pref.edit()
                            .putInt(PREF_KEY_FEEDBACK_TYPE_POSITION,
                                    typePosition).commit();
                }
                // The draft is saved trimmed, under the key of the current kind.
                if (feedbackKind == FEEDBACK_BUG) {
                    pref.edit().putString(PREF_KEY_FEEDBACK_BUG, feedbackText)
                            .commit();
                } else if (feedbackKind == FEEDBACK_SUGGESTION) {
                    pref.edit()
                            .putString(PREF_KEY_FEEDBACK_SUGGESTION,
                                    feedbackText).commit();
                }
                finish();
            }
        }else{
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Builds the selection dialog on first use and reuses it afterwards; each time it pre-checks
     * the row whose text equals feedbackType, or row 0 when none matches, as with the 'others'
     * text.
     */
    final void showTypeDialog() {
        int position = 0;
        if (typeDialog == null) {

            typeArrayRes = R.array.feedback_select_types_no_sim;

            typeDialog = DialogHelper.createSelectionDialog(this, new FeedbackTypeSelectListener(this),
                    typeArrayRes, R.layout.dialog_list_view,
                    R.layout.item, getString(R.string.feedback_select_type));
            String[] featureNames = getResources().getStringArray(
                    typeArrayRes);
            for (int i = 0; i < featureNames.length; i++) {
                if (featureNames[i].equals(feedbackType)) {
                    position = i;
                    break;
                }
            } 
            
            ListView listView = typeDialog.getListView();
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            typeDialog.setItemChecked(position, true);
            // The cancel button is added only when the dialog is first built; the reused dialog
            // keeps it.
            typeDialog.setNegativeButton(getString(R.string.cancel), null);
            typeDialog.show();

        } else {
            String[] featureNames = getResources().getStringArray(
                    typeArrayRes);
            for (int i = 0; i < featureNames.length; i++) {
                if (featureNames[i].equals(feedbackType)) {
                    position = i;
                    break;
                }
            } 
            ListView listView = typeDialog.getListView();
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            typeDialog.setItemChecked(position, true);
            typeDialog.show();
        } // end if
        
    }

    /**
     * Creates the popup on first use with an issue listener, and shows it at the title view's
     * right edge unless it is already showing.
     */
    final void showMoreMenu(){
        if( popupMenu == null ){
            FeedbackIssueListener listener = new FeedbackIssueListener(this);
            popupMenu = new FeedbackPopupMenu(this, this, listener);
        }
        if( !popupMenu.isShowing() ){
            popupMenu.showAt(titleView.getRight(), 0);
        }
    }
}
