package com.jb.zerocontacts.intercept.net;

import android.content.Context;

import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerocontacts.intercept.net.asynchttp.AsyncHttpResponseHandler;
import com.jb.zerocontacts.intercept.ui.InterceptCategoryActivity;
import com.jb.zerosms.MmsApp;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Background downloads of the call-blocking cloud data. Each request is a form POST with the
 * fields handle=0, shandle=0 and data={"phead":{...}} (InterceptHttpUtil.generateClientInfo); the
 * current time is appended to the URL.
 * <ul>
 * <li>Tags: InterceptNetUtil.S_MARKTYPELIST_URL, answered with
 * {"typeList":[{"markType":int,"markName":str,"markIconUrl":str,"funType":int}...]}.</li>
 * <li>Cloud-number data: S_CLOUD_DB_URL, answered with
 * {"numList":[{"phoneNumber":str,"markType":int,"markCount":int,"isSms":int}...]}.</li>
 * </ul>
 */
public class CloudDownloadUtil {

	/** URL of the cloud-number data; a setting, like InterceptNetUtil's URLs. */
	public static String S_CLOUD_DB_URL = "http://service.example/contacts/clouddb?rd=";

	public static final CloudDownloadUtil instance = new CloudDownloadUtil();

	private CloudDownloadUtil() {
	}

	/** Replaces the cloud-number data with the server's. */
	public void downLoadDb() {
		HttpThreadPoolUtil.instance.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String content = post(S_CLOUD_DB_URL);
					JSONArray array = new JSONObject(content).getJSONArray("numList");
					List<PhoneNumEntry> entries = new ArrayList<PhoneNumEntry>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject j = array.getJSONObject(i);
						PhoneNumEntry entry = new PhoneNumEntry();
						entry.set_phoneNumber(j.getString("phoneNumber"));
						entry.set_markType(j.getInt("markType"));
						entry.set_markCount(j.optInt("markCount"));
						entry.set_isSms(j.optInt("isSms") != 0);
						entries.add(entry);
					}
					CloudInterceptDbHelper.getInstance().replaceAll(entries);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Stores the server's tag list in the tag table. */
	public void downLoadTags() {
		HttpThreadPoolUtil.instance.execute(new Runnable() {
			@Override
			public void run() {
				try {
					List tags = InterceptCategoryActivity.parseTagsJson(post(InterceptNetUtil.S_MARKTYPELIST_URL));
					if (tags != null) {
						InterceptDBOpenHelper.getInstance(MmsApp.getApplication()).batchTags((List<TagEntry>) tags);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** Fetches the server's tag list; the reply's body goes to handler on the main thread. */
	public void downLoadTags(final AsyncHttpResponseHandler handler) {
		HttpThreadPoolUtil.instance.execute(new Runnable() {
			@Override
			public void run() {
				handler.sendStartMessage();
				try {
					handler.sendResponseMessage(200, post(InterceptNetUtil.S_MARKTYPELIST_URL), null);
				} catch (HttpThreadPoolUtil.HttpStatusException e) {
					handler.sendResponseMessage(e.status, null, e);
				} catch (IOException e) {
					handler.sendResponseMessage(0, null, e);
				}
			}
		});
	}

	private static String post(String url) throws IOException {
		Context context = MmsApp.getApplication();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("handle", "0"));
		params.add(new BasicNameValuePair("shandle", "0"));
		try {
			params.add(new BasicNameValuePair("data",
					new JSONObject().put("phead", InterceptHttpUtil.generateClientInfo(context)).toString()));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return new String(HttpThreadPoolUtil.request(url + System.currentTimeMillis(), params, "post"), "UTF-8");
	}
}
