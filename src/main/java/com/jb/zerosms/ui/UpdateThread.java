package com.jb.zerosms.ui;

import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.util.UpdateMessages;
import com.jb.zerosms.util.io.IoUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The About screen's update check: asks the update server whether a newer version than this one
 * exists and posts the outcome (UPDATE_NORMAL, UPDATE_FAILED or UPDATE_NEW) to the screen's
 * handler.
 */
public class UpdateThread extends Thread {
    static final int UPDATE_NORMAL = 0;
    static final int UPDATE_FAILED = 1;
    static final int UPDATE_NEW = 2;

    /**
     * The update check's address; the app's version code is appended. It answers JSON with
     * hasNew (1 when newer), versionName, message and url (where to get it).
     */
    public static String UPDATE_URL = "https://update.example.com/dialer/update?vc=";

    /**
     * Where the newer version found by the last check can be had.
     */
    static String downloadUrl;

    final AboutActivity aboutActivity;

    UpdateThread(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void run() {
        int result;
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(UPDATE_URL + AppInfo.getVersionCode())
                    .openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                result = UPDATE_FAILED;
            } else {
                in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                JSONObject json = new JSONObject(out.toString("UTF-8"));
                if (json.optInt("hasNew") == 1) {
                    UpdateMessages.newVersionMessage = json.optString("versionName") + "\n"
                            + json.optString("message");
                    downloadUrl = json.optString("url", null);
                    result = UPDATE_NEW;
                } else {
                    result = UPDATE_NORMAL;
                }
            }
        } catch (Exception e) {
            result = UPDATE_FAILED;
        } finally {
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
        aboutActivity.handler.sendEmptyMessage(result);
    }
}
