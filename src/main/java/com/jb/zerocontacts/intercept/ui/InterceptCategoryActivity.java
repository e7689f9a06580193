/*
 * Shows the intercept tag categories as a list the user toggles on or off, with a built-in
 * anonymous-number entry added to the tags read from the database. On create the list is sorted by
 * mark type and, if a day or more has passed since the last fetch, the tag list is downloaded; a
 * non-empty reply is saved with its time in preferences, parsed by parseTagsJson, written to the
 * database and the rows rebuilt. A tap flips an entry's flag and persists it: the anonymous entry
 * goes to a preference and an InterceptService update, other tags to the database by mark type.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.CloudDownloadUtil;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpResponseHandler;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.gosmscom.GoSmsSkinListActivity;
import com.jb.zerosms.ui.PrefUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterceptCategoryActivity extends GoSmsSkinListActivity {

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000, which fits in an int before widening
	 * to long.
	 */
	public static final long TIME_SLOT = 24 * 3600 * 1000;

	public final static int REQUEST_ALL_TAGS = 1;

	SharedPreferences mPref;
	ListView mLv;
	CategoryTagAdapter mAdapter;
	List mAdapterData;

	// 匿名号码预定义
	public static int ANONYMOUS_CATEGORY = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.intercept_category);

		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		mPref = PrefUtil.getPrefs(this);

		mAdapterData = InterceptDBOpenHelper.getInstance(this).getAllTags();

		// The anonymous entry goes in front, and its mark type of -1 keeps it ahead, after the
		// sort, of any tag whose mark type is zero or more.
		mAdapterData.add(0, assembleAnonymousTag());

		// Collections.sort is stable, so tags with equal mark types keep their database order.
		Collections.sort(mAdapterData, new Comparator<TagEntry>() {

			@Override
			public int compare(TagEntry lhs, TagEntry rhs) {
				// 按照mark type 由小到大排序
				if (lhs.get_markType() < rhs.get_markType()) {
					return -1;
				} else if (lhs.get_markType() > rhs.get_markType()) {
					return 1;
				}

				return 0;
			}
		});

		initAdapterData();
		getTagsJsonStrFromNet();
		init();
	}

	/**
	 * Static so it can be built without an activity; it reads the on flag from the application's
	 * default shared preferences under the anonymous key, defaulting to off.
	 */
	public static TagEntry assembleAnonymousTag() {
		boolean isOn = PreferenceManager.getDefaultSharedPreferences(MmsApp.getApplication()).getBoolean(
				"pref_key_contact_intercept_anonymous_num", false);
		TagEntry anonymousEntry = new TagEntry();
		anonymousEntry.set_isOn(isOn);

		anonymousEntry.set_markType(ANONYMOUS_CATEGORY);
		anonymousEntry.set_tag(MmsApp.getApplication().getString(R.string.intercept_anonymous_phone));
		return anonymousEntry;
	}

	private void init() {
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final TagEntry entry = mAdapter.getItemData(position);
				// The flag is flipped in memory first and then persisted. For the anonymous entry
				// the InterceptService update runs on a new thread, off the UI thread; each such
				// thread applies the stored preference, one at a time, so the last one to run
				// leaves the saved state.
				entry.set_isOn(!entry.get_isOn());

				if (entry.get_markType() == ANONYMOUS_CATEGORY) {
					PrefUtil
							.instance
							.putPref("pref_key_contact_intercept_anonymous_num",
									entry.get_isOn());
					new Thread() {
						public void run() {
							synchronized (InterceptCategoryActivity.class) {
								if (mPref.getBoolean("pref_key_contact_intercept_anonymous_num", false)) {
									InterceptService.getInstance()
											.addInterceptedNumber("anonymous_num",
													InterceptService.MATCH_ALL, true);
								} else {
									InterceptService.getInstance().removeInterceptedNumber(
											"anonymous_num");
								}
							}
						};
					}.start();

				} else {
					InterceptDBOpenHelper.getInstance(InterceptCategoryActivity.this)
							.updateTagIsOn(entry.get_markType(), entry.get_isOn());
				}

				mAdapter.notifyDataSetChanged();
			}
		});
	}

	private void getTagsJsonStrFromNet() {
		// A missing timestamp defaults to 0, so the first visit always fetches; otherwise a fetch
		// 23 hours ago (82,800,000 ms) is skipped and one 25 hours ago runs.
		long lastTime = mPref.getLong(DELTA_TIME_KEY, 0);
		long deltaTime = System.currentTimeMillis() - lastTime;
		if (deltaTime >= TIME_SLOT) {
			getTags();
		}
	}

	private void initAdapterData() {
		if (mAdapterData == null || mAdapterData.size() == 0) {
			mAdapterData = new ArrayList();
		}

		// 设置ListView适配器
		mAdapter = new CategoryTagAdapter(mAdapterData, this);
		getListView().setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	private void getTags() {
		CloudDownloadUtil.instance.downLoadTags(mNetHandler);
	}

	/**
	 * Preference keys for the raw server reply and the time in milliseconds it was saved;
	 * DELTA_TIME_KEY gates the daily fetch.
	 */
	public static final String TAGS_JSON_STR_KEY = "tags_json_str_key";
	public static final String DELTA_TIME_KEY = "delta_time_key";

	/*
	 * 联网结果 Handler
	 */
	private AsyncHttpResponseHandler mNetHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			if (TextUtils.isEmpty(content)) {
				return;
			}
			// The reply and its time are saved before parsing, so a non-empty reply that yields no
			// tags still delays the next fetch by a day.
			mPref.edit().putString(TAGS_JSON_STR_KEY, content).putLong(DELTA_TIME_KEY,
					System.currentTimeMillis()).apply();

			List list = parseTagsJson(content);
			if (list == null || list.size() == 0) {
				return;
			}

			// A non-empty server list is stored (stored tags keep their on/off state), and the rows
			// are rebuilt from the database, by mark type, after the anonymous entry.
			InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(InterceptCategoryActivity.this);
			helper.batchTags(list);
			mAdapterData.clear();
			mAdapterData.addAll(helper.getAllTags());
			mAdapterData.add(0, assembleAnonymousTag());

			mAdapter.notifyDataSetChanged();
		}

		@Override
		public void onFinish() {
			super.onFinish();
		}
	};

	/**
	 * Expects an object whose "typeList" array holds objects with markType, markName, markIconUrl
	 * and funType. Returns null for empty content, an empty array or a failure before the list is
	 * created; a JSONException mid-array, such as a missing funType in the third element, returns
	 * the entries parsed before it.
	 */
	public static List parseTagsJson(String content) {

		if (TextUtils.isEmpty(content)) {
			return null;
		}

		List list = null;
		try {
			JSONObject jsonObj = new JSONObject(content);
			JSONArray tagTypeArray = jsonObj.getJSONArray("typeList");
			if (tagTypeArray == null || tagTypeArray.length() < 1) {
				return null;
			}
			list = new ArrayList();
			int totalLength = tagTypeArray.length();
			for (int i = 0; i < totalLength; i++) {
				JSONObject j = tagTypeArray.getJSONObject(i);

				TagEntry entry = new TagEntry();
				entry.set_markType(j.getInt("markType"));
				entry.set_tag(j.getString("markName"));
				entry.set_tagIconUrl(j.getString("markIconUrl"));
				entry.set_funType(j.getInt("funType"));

				list.add(entry);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
