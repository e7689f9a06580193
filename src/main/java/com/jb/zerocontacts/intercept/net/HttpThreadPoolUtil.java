package com.jb.zerocontacts.intercept.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the call-blocking server requests on a small thread pool.
 */
public class HttpThreadPoolUtil {

	public static final HttpThreadPoolUtil instance = new HttpThreadPoolUtil();

	private static final int TIMEOUT = 15000;

	private final ExecutorService mPool = Executors.newFixedThreadPool(3);

	private HttpThreadPoolUtil() {
	}

	/**
	 * Sends the form fields to url ("post", or "get" without a body) on a worker thread. The reply
	 * reaches handler as a Message: what NETREQUEST_SUCCESS with the body in obj, or
	 * NETREQUEST_FAIL; arg1 is requestCode.
	 */
	public void sendRequest(Context context, final String url, final List<BasicNameValuePair> params,
			final String method, final Handler handler, final int requestCode) {
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = requestCode;
				try {
					msg.obj = new String(request(url, params, method), "UTF-8");
					msg.what = InterceptHttpUtil.NETREQUEST_SUCCESS;
				} catch (IOException e) {
					msg.what = InterceptHttpUtil.NETREQUEST_FAIL;
				}
				handler.sendMessage(msg);
			}
		});
	}

	/** Runs a task on the pool. */
	public void execute(Runnable task) {
		mPool.execute(task);
	}

	/**
	 * Sends one request ("post" sends the form fields) and returns the response body; a status
	 * other than 2xx throws HttpStatusException.
	 */
	public static byte[] request(String url, List<BasicNameValuePair> params, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if ("post".equalsIgnoreCase(method)) {
				StringBuilder form = new StringBuilder();
				if (params != null) {
					for (BasicNameValuePair pair : params) {
						if (form.length() > 0) {
							form.append('&');
						}
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
				}
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new HttpStatusException(status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} finally {
			conn.disconnect();
		}
	}

	/** A reply with a status other than 2xx. */
	public static class HttpStatusException extends IOException {
		public final int status;

		HttpStatusException(int status) {
			super("HTTP " + status);
			this.status = status;
		}
	}
}
