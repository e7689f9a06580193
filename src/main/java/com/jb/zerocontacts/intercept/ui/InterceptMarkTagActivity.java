/*
 * Shows a popup where the user tags one phone number, sends the mark to the server, and saves it
 * in the local intercept database. onCreate reads the intent extras and loads the locally stored
 * tags into the grid adapter. It may start a server fetch of the tag list and looks up any cloud
 * mark before init wires the views. A grid tap or the yes button runs the same sequence:
 * tagPhoneNumber posts the mark, mPhoneEntryNum is filled in, ADD_TAG_TO_NUMBERS_ACTION is
 * broadcast, the entry is stored and the window finishes. Server replies return through netHandler
 * on the main thread, where a good tag list reply refreshes the database, the preferences and the
 * grid.
 */
package com.jb.zerocontacts.intercept.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.HttpThreadPoolUtil;
import com.jb.zerocontacts.intercept.net.InterceptHttpUtil;
import com.jb.zerocontacts.intercept.net.InterceptNetUtil;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom-anchored popup for marking the number passed in the "number" extra with a tag. If the
 * cloud database already has a mark for the number, a confirm panel (yes, no, cancel) is shown
 * first. Otherwise the tag grid is shown. The window closes itself 20 seconds after each resume
 * unless it is paused first or a button cancels the timer.
 */
public class InterceptMarkTagActivity extends Activity implements OnClickListener {

    /**
     * Cancel button of the tag grid panel; onClick finishes the activity when it is tapped.
     */
    private TextView mCancelBtn;

    private TextView mNumTv;

    /**
     * Taken from the "number" extra; it is null when the extra is absent.
     */
    String mPhoneNum;

    /**
     * The entry that is filled in and written to the local database when a tag is chosen.
     */
    PhoneNumEntry mPhoneEntryNum;

    TagAdapter mAdapter;

    /**
     * Raw list of TagEntry handed to the adapter; netHandler clears and refills this same object,
     * so the grid and the item click always index one list.
     */
    ArrayList mAdapterData;

    GridView mGridView;

    public static final int MAX_INPUT_LEN_LIMIT = 20;

    /**
     * Request codes passed as the last argument of sendRequest; netHandler matches them against
     * msg.arg1.
     */
    public static final int REQUEST_ALL_TAGS = 1;

    public static final int REQUEST_MARK_TAG_PHONE = 2;

    public static final int REQUEST_PHONE_TAG_INFO = 3;

    /**
     *  上次更新标签的时间, 每隔24小时向服务器请求一次最新的标签信息
     */
    public static final String DELTA_TIME_KEY = "delta_time_key";

    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long TIME_SLOT = 24 * 60 * 60 * 1000;

    /**
     * Preference key under which netHandler stores the raw body of the last good tag list reply.
     */
    public static final String TAGS_JSON_STR_KEY = "tags_json_str_key";

    SharedPreferences mPref;

    /**
     * Action of the broadcast sent each time a number is tagged from this screen.
     */
    public static final String ADD_TAG_TO_NUMBERS_ACTION = "com.jb.zerodialer.addtag";

    /**
     * Replaced on every resume; it is cancelled by onPause, onClick, the no button and the cloud
     * cancel button.
     */
    private Timer mTimer;

    /**
     * Value of the "mark_tag_from" extra, 0 when absent; only 1 keeps the save button visible.
     */
    int from = 0;

    RelativeLayout mNormalLayout;

    RelativeLayout mCloudLayout;

    ImageView mNoView;

    ImageView mYesView;

    TextView mCancelView;

    /**
     * Null when the cloud database has no mark for the number; init uses it to choose between the
     * grid panel and the confirm panel.
     */
    PhoneNumEntry mCloudEntry;

    TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        setContentView(R.layout.intercept_mark_tag_layout);
        mPhoneEntryNum = new PhoneNumEntry();
        mPhoneNum = getIntent().getStringExtra("number");
        mPhoneEntryNum.set_phoneNumber(mPhoneNum);
        from = getIntent().getIntExtra("mark_tag_from", 0);
        mPref = PrefUtil.getSharedPrefs(this);
        // The cast requires getAllTags to return an ArrayList.
        mAdapterData = (ArrayList)InterceptDBOpenHelper.getInstance(this).getAllTags();
        // Builds the adapter before a tag list fetch can start, so netHandler always finds
        // mAdapter and mAdapterData set.
        initAdapterData();
        // Starts a server fetch of the tag list only if the last successful fetch is at least a
        // day old.
        getTagsJsonStrFromPref();
        mCloudEntry = CloudInterceptDbHelper.getInstance().getCloudNumInfo(mPhoneNum);
        // init needs mAdapter and mCloudEntry to be set already.
        init();
    }

    private void initAdapterData() {
        // A null or empty result is swapped for a new list, so the adapter never gets null.
        if (mAdapterData == null || mAdapterData.size() == 0) {
            mAdapterData = new ArrayList<TagEntry>();
        }
        mAdapter = new TagAdapter(mAdapterData, this);
    }

    private void init() {
        mNormalLayout = (RelativeLayout)findViewById(R.id.containerNormal);
        mCloudLayout = (RelativeLayout)findViewById(R.id.containerCloud);
        if (mCloudEntry == null) {
            mNormalLayout.setVisibility(View.VISIBLE);
            mCloudLayout.setVisibility(View.GONE);
        } else {
            mNormalLayout.setVisibility(View.GONE);
            mCloudLayout.setVisibility(View.VISIBLE);
        }
        mNumTv = (TextView)findViewById(R.id.Intercept_mark_numTv);
        if (mCloudEntry == null) {
            // The prefix string, a space, then the number.
            mNumTv.setText(getString(R.string.intercept_mark_prefix) + " " + mPhoneEntryNum.get_phoneNumber());
        } else {
            TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(mCloudEntry.get_markType());
            // Stays empty when the cache has no tag for the cloud mark type.
            String tagName = "";
            if (tagEntry != null) {
                tagName = tagEntry.get_tag();
            }
            // The note string is formatted with the number first and the tag name second.
            String formatString = String.format(getString(R.string.intercept_mark_tag_note), mPhoneNum,
                    tagName);
            mNumTv.setText(formatString);
        }
        mSaveBtn = (TextView)findViewById(R.id.save);
        mSaveBtn.setOnClickListener(this);

        if (from != 1) {
            mSaveBtn.setVisibility(View.GONE);
        }

        mCancelBtn = (TextView)findViewById(R.id.cancel);
        mCancelBtn.setOnClickListener(this);
        // Only switches the text colour while the button is pressed; returning false lets the
        // touch still become a click for onClick.
        mSaveBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mSaveBtn.setTextColor(getResources().getColor(R.color.intercept_marktag_tc_press));
                } else if (action == MotionEvent.ACTION_UP) {
                    mSaveBtn.setTextColor(getResources().getColor(R.color.intercept_marktag_tc));
                }
                return false;
            }
        });

        mGridView = (GridView)findViewById(R.id.intercept_tag_grid);
        mGridView.setAdapter(mAdapter);
        mGridView.setSelector(R.drawable.zerotheme_conversation_itembg_selector_go);
        mEmptyView = (TextView)findViewById(R.id.intercept_tag_grid_empty);
        mGridView.setEmptyView(mEmptyView);
        mGridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos indexes mAdapterData, the same list the adapter shows.
                TagEntry tagEntry = (TagEntry)mAdapterData.get(pos);
                if (tagEntry != null) {
                    // The server request is sent before the local save; netHandler ignores its
                    // reply, so a failed post does not stop the save.
                    tagPhoneNumber(mPhoneEntryNum.get_phoneNumber(), tagEntry.get_markType());
                    String format = null;
                    // Mark types 1 and 5 use the second note and always turn interception on. Any
                    // other type keeps the flag of the cached entry. For example, type 3 on a
                    // number the cache already intercepts stays intercepted, and type 3 on a
                    // number with no cached entry is not intercepted.
                    if (tagEntry.get_markType() == 1 || tagEntry.get_markType() == 5) {
                        format = getString(R.string.intercept_tag_note2);
                    } else {
                        format = getString(R.string.intercept_tag_note1);
                    }
                    String obStr = String.format(format, tagEntry.get_tag());
                    Toast.makeText(InterceptMarkTagActivity.this, obStr, Toast.LENGTH_LONG).show();
                    // Every entry tagged here is stored with category 2.
                    mPhoneEntryNum.set_category(2);
                    mPhoneEntryNum.set_tag(tagEntry.get_tag());
                    mPhoneEntryNum.set_markType(tagEntry.get_markType());
                    if (tagEntry.get_markType() == 1 || tagEntry.get_markType() == 5) {
                        mPhoneEntryNum.set_isIntercept(true);
                    } else {
                        PhoneNumEntry temp = ContactsInterceptCache.instance().getPhoneNumEntry(mPhoneNum);
                        if (temp == null || !temp.get_isIntercept()) {
                            mPhoneEntryNum.set_isIntercept(false);
                        } else if (temp.get_isIntercept()) {
                            mPhoneEntryNum.set_isIntercept(true);
                        }
                    }
                    // Receivers get the broadcast before insertNumber has run.
                    sendAddTagBroadCast();
                    InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).insertNumber(
                            mPhoneEntryNum);
                }
                // The event is logged and the window closes even when the tapped item is null.
                EventTracker.logEvent("call_log_017");
                finish();
            }
        });

        mNoView = (ImageView)findViewById(R.id.intercept_mark_no);
        mYesView = (ImageView)findViewById(R.id.intercept_mark_yes);
        // Accepts the cloud mark as the number's tag. Unlike the grid, the toast always uses the
        // first note, while the intercept flag follows the same 1-or-5 rule.
        mYesView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(
                        mCloudEntry.get_markType());
                // A cloud mark type without a local tag is saved with an empty tag name.
                if (tagEntry == null) {
                    tagEntry = new TagEntry();
                    tagEntry.set_markType(mCloudEntry.get_markType());
                    tagEntry.set_tag("");
                }
                tagPhoneNumber(mPhoneNum, mCloudEntry.get_markType());
                String format = getString(R.string.intercept_tag_note1);
                String obStr = String.format(format, tagEntry.get_tag());
                Toast.makeText(InterceptMarkTagActivity.this, obStr, Toast.LENGTH_LONG).show();
                mPhoneEntryNum.set_category(2);
                mPhoneEntryNum.set_tag(tagEntry.get_tag());
                mPhoneEntryNum.set_markType(tagEntry.get_markType());
                if (tagEntry.get_markType() == 1 || tagEntry.get_markType() == 5) {
                    mPhoneEntryNum.set_isIntercept(true);
                } else {
                    PhoneNumEntry temp = ContactsInterceptCache.instance().getPhoneNumEntry(mPhoneNum);
                    if (temp == null || !temp.get_isIntercept()) {
                        mPhoneEntryNum.set_isIntercept(false);
                    } else if (temp.get_isIntercept()) {
                        mPhoneEntryNum.set_isIntercept(true);
                    }
                }
                sendAddTagBroadCast();
                // Saves through insertNumbers with a one-element list, whereas the grid path calls
                // insertNumber.
                ArrayList<PhoneNumEntry> list = new ArrayList<PhoneNumEntry>();
                list.add(mPhoneEntryNum);
                InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).insertNumbers(list);
                finish();
            }
        });
        // Rejects the cloud mark and switches to the tag grid. The timer is cancelled so the grid
        // stays open until the user picks a tag, although a later pause and resume starts a new
        // 20-second timer.
        mNoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The event name depends on whether the cloud mark came from an SMS.
                if (mCloudEntry.get_isSms()) {
                    EventTracker.logEvent("call_log_022");
                } else {
                    EventTracker.logEvent("call_log_024");
                }
                mCloudLayout.setVisibility(View.GONE);
                mNormalLayout.setVisibility(View.VISIBLE);

                TagEntry tagEntry = ContactsInterceptCache.instance().getTagEntryByMarkType(
                        mCloudEntry.get_markType());
                String tagName = "";
                if (tagEntry != null) {
                    tagName = tagEntry.get_tag();
                }
                String formatString = String.format(getString(R.string.intercept_mark_tag_note), mPhoneNum,
                        tagName);
                // The heading keeps the cloud note even after the switch to the grid panel.
                mNumTv.setText(formatString);
                mTimer.cancel();
            }
        });

        mCancelView = (TextView)findViewById(R.id.cloudcancel);
        mCancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                EventTracker.logEvent("call_log_023");
                mTimer.cancel();
                finish();
            }
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full width and content height; together with the bottom-left gravity set in onCreate,
        // the popup spans the bottom of the screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 20秒后自动关闭
        mTimer = new Timer();
        // A new timer is made on every resume; onPause cancels it.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the main thread.
                finish();
            }
        }, 20000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled Timer cannot schedule again, which is why onResume makes a new one.
        mTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    TextView mSaveBtn;

    @Override
    public void onClick(View view) {
        // Stops auto-close for both buttons, so the timer cannot close the contact dialog opened
        // by save.
        mTimer.cancel();
        if (view.equals(mSaveBtn)) {
            // Position 0 creates a new contact and position 1 adds the number to an existing one.
            String[] strings = {
                    getString(R.string.contact_new), getString(R.string.contact_add_to_existing)
            };
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.slide_audiosellist_textitem, strings);
            final ListDialog dialog = new ListDialog(this, R.layout.slide_audiosel_listview, adapter);
            dialog.setTitle(getString(R.string.add_contact_title));
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                }
            });

            dialog.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0: {
                            // If no app handles the intent, the exception is dropped and the
                            // dialog is still dismissed.
                            try {
                                startActivity(ContactActions.createNewContactIntent(mPhoneEntryNum.get_phoneNumber()));
                            } catch (ActivityNotFoundException ignored) {
                            }
                            break;
                        }
                        case 1: {
                            try {
                                startActivity(ContactActions.createAddToContactIntent(mPhoneEntryNum.get_phoneNumber()));
                            } catch (ActivityNotFoundException ignored) {
                            }
                            break;
                        }
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
            EventTracker.logEvent("call_log_016");
        } else if (view.equals(mCancelBtn)) {
            EventTracker.logEvent("call_log_015");
            finish();
        }
    }

    /**
     * Posts one phone number and mark type to the mark URL. The reply reaches netHandler as
     * REQUEST_MARK_TAG_PHONE, where both success and failure are ignored. Any exception is printed
     * and dropped, so callers go on with the local save.
     */
    final void tagPhoneNumber(String num, int markType) {
        try {
            // = {"phoneNumber":"12345678901","markType":1}
            JSONObject markObj = new JSONObject();
            JSONArray markJsonArray = new JSONArray();
            markObj.put("phoneNumber", num);
            markObj.put("markType", markType);
            // A one-element array holding the single mark.
            markJsonArray.put(0, markObj);

            // data = {"phead":{},"markList":
            // [{"phoneNumber":"12345678901","markType":1}]}
            JSONObject data = new JSONObject();
            data.put("phead", InterceptHttpUtil.generateClientInfo(this));
            data.put("markList", markJsonArray);

            // 请求
            List<BasicNameValuePair> bnvp = new ArrayList<BasicNameValuePair>();
            bnvp.add(new BasicNameValuePair("handle", "0"));
            bnvp.add(new BasicNameValuePair("shandle", "0"));
            if (data != null) {
                bnvp.add(new BasicNameValuePair("data", data.toString()));
            }
            // The current time in milliseconds is appended to the URL, so every request URL
            // differs.
            HttpThreadPoolUtil.instance.sendRequest(this, InterceptNetUtil.S_MARKTYPE_URL + System.currentTimeMillis(),
                    bnvp, "post", netHandler, REQUEST_MARK_TAG_PHONE);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built as a field while the activity is constructed, so it is bound to the main thread and
     * may touch the adapter. msg.arg1 is matched against the request code given to sendRequest.
     * Only a successful REQUEST_ALL_TAGS reply is acted on.
     */
    Handler netHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failures are ignored for every request code.
                case InterceptHttpUtil.NETREQUEST_FAIL: {
                    if (msg.arg1 == REQUEST_ALL_TAGS) {

                    } else if (msg.arg1 == REQUEST_MARK_TAG_PHONE) {

                    } else if (msg.arg1 == REQUEST_PHONE_TAG_INFO) {

                    }
                    break;
                }
                case InterceptHttpUtil.NETREQUEST_SUCCESS: {
                    if (msg.arg1 == REQUEST_ALL_TAGS) {
                        List<TagEntry> tags = parseTagsJson((String)msg.obj);
                        // A null or empty parse result changes nothing, and DELTA_TIME_KEY is not
                        // updated, so the next onCreate fetches again.
                        if (tags != null && tags.size() >= 1) {
                            // The server tags are stored by markType, and the grid shows the
                            // stored tags again, so no tag is listed twice. The fetch time is
                            // kept, so the next fetch waits a day.
                            InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this).batchTags(
                                    tags);
                            // Refills the list object the adapter already holds from the database
                            // rather than from the reply, so stored tags that the reply left out
                            // still show.
                            mAdapterData.clear();
                            mAdapterData.addAll(InterceptDBOpenHelper.getInstance(InterceptMarkTagActivity.this)
                                    .getAllTags());
                            mPref.edit().putString(TAGS_JSON_STR_KEY, (String)msg.obj)
                                    .putLong(DELTA_TIME_KEY, System.currentTimeMillis()).apply();
                            mAdapter.setData(mAdapterData);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else if (msg.arg1 == REQUEST_MARK_TAG_PHONE) {

                    } else if (msg.arg1 == REQUEST_PHONE_TAG_INFO) {

                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };

    /**
     * Requests the full tag list, using the same form fields as tagPhoneNumber but with only the
     * client info in "data".
     */
    private void getTags() {

        try {
            // data = {"phead":{}}
            JSONObject dataJsonObj = new JSONObject();
            dataJsonObj.put("phead", InterceptHttpUtil.generateClientInfo(this));

            // 请求
            List<BasicNameValuePair> bnvp = new ArrayList<BasicNameValuePair>();
            bnvp.add(new BasicNameValuePair("handle", "0"));
            bnvp.add(new BasicNameValuePair("shandle", "0"));
            if (dataJsonObj != null) {
                bnvp.add(new BasicNameValuePair("data", dataJsonObj.toString()));
            }
            HttpThreadPoolUtil.instance.sendRequest(this, InterceptNetUtil.S_MARKTYPELIST_URL + System.currentTimeMillis(),
                    bnvp, "post", netHandler, REQUEST_ALL_TAGS);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an empty string, a missing "typeList" or an empty array. Each element must
     * carry markType, markName, markIconUrl and funType. If one is missing, the JSONException ends
     * the loop and the entries parsed so far are returned. For example, with three elements and no
     * funType in the second, a one-entry list comes back.
     */
    final List<TagEntry> parseTagsJson(String jsonStr) {
        List<TagEntry> entries = null;
        if (TextUtils.isEmpty(jsonStr)) {
            return entries;
        }
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray jsonArray = obj.getJSONArray("typeList");
            if (jsonArray == null || jsonArray.length() < 1) {
                return entries;
            }
            int count = jsonArray.length();
            entries = new ArrayList<TagEntry>();
            for (int i = 0; i < count; i++) {
                JSONObject entryJson = jsonArray.getJSONObject(i);
                TagEntry entry = new TagEntry();
                entry.set_markType(entryJson.getInt("markType"));
                entry.set_tag(entryJson.getString("markName"));
                entry.set_tagIconUrl(entryJson.getString("markIconUrl"));
                entry.set_funType(entryJson.getInt("funType"));
                entries.add(entry);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entries;
    }

    /**
     * Only decides whether to fetch; nothing is read from TAGS_JSON_STR_KEY. With no stored time,
     * preTime is 0, so the difference is far above TIME_SLOT and a fetch starts. With a fetch two
     * hours ago, 7,200,000 < 86,400,000, so no fetch starts. If the clock moves back, the
     * difference is negative and no fetch starts.
     */
    private void getTagsJsonStrFromPref() {
        long preTime = mPref.getLong(DELTA_TIME_KEY, 0);
        long deltaTime = System.currentTimeMillis() - preTime;
        if (deltaTime < TIME_SLOT) {
        } else {
            /**
             *  每隔24小时, 向服务器请求一次最新的标签数据
             */
            getTags();
        }
    }

    /**
     * The broadcast carries only the action, with no number or tag extras.
     */
    final void sendAddTagBroadCast() {
        Intent in = new Intent();
        in.setAction(ADD_TAG_TO_NUMBERS_ACTION);
        sendBroadcast(in);
    }
}
