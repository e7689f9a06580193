/*
 * Fetches an image for an ImageView on a two-thread pool. It checks a 32-entry memory cache first,
 * then a file named after the URL's hash, then the network, and posts the result to the main
 * thread. A weak map from each view to the URL it last asked for lets results that arrive late for
 * a reused view be dropped.
 */
package com.jb.zerocontacts.intercept.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads tag icons from their URLs into ImageViews, through a memory cache and a file cache in the
 * given directory.
 */
public enum ImageLazyLoadUtil {
	Instance;

	/**
	 * The capacity of 32 counts entries, not bytes, since sizeOf is not overridden.
	 */
	private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(32);
	/**
	 * Weak keys let a discarded view drop out of the map; a WeakHashMap is not thread-safe, so
	 * each access synchronizes on it.
	 */
	private final Map<ImageView, String> mPending = new WeakHashMap<ImageView, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService mPool = Executors.newFixedThreadPool(2);

	/**
	 * Shows loading, then the image of url, or error when there is no URL or the image can't be
	 * had. A later call for the same view wins.
	 */
	public void loadDrawable(final String url, final ImageView view, Drawable loading, final Drawable error,
			final String cacheDir) {
		if (TextUtils.isEmpty(url)) {
			// Clearing the view's pending URL makes a load still running for it be ignored when it
			// returns.
			synchronized (mPending) {
				mPending.remove(view);
			}
			view.setImageDrawable(error);
			return;
		}
		Bitmap cached = mMemory.get(url);
		if (cached != null) {
			synchronized (mPending) {
				mPending.remove(view);
			}
			view.setImageBitmap(cached);
			return;
		}
		synchronized (mPending) {
			// A later call for the same view overwrites this URL, which is how the later call
			// wins.
			mPending.put(view, url);
		}
		view.setImageDrawable(loading);
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url, cacheDir);
				if (bitmap != null) {
					mMemory.put(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (mPending) {
							// Drops the result if the view has since asked for another URL or was
							// already served from cache or given error.
							if (!url.equals(mPending.get(view))) {
								return;
							}
							mPending.remove(view);
						}
						if (bitmap != null) {
							view.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
						} else {
							view.setImageDrawable(error);
						}
					}
				});
			}
		});
	}

	private static Bitmap load(String url, String cacheDir) {
		// A null cacheDir turns the file cache off; otherwise the file name is the URL's hashCode
		// in decimal.
		File file = cacheDir != null ? new File(cacheDir, String.valueOf(url.hashCode())) : null;
		if (file != null && file.isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// A cached file that no longer decodes falls through to a fresh download, which
			// overwrites it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			try {
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					buffer.write(buf, 0, n);
				}
				in.close();
			} finally {
				conn.disconnect();
			}
			byte[] bytes = buffer.toByteArray();
			// The file is written only when its directory exists or can be created; the bytes are
			// saved before decoding.
			if (file != null && (file.getParentFile().isDirectory() || file.getParentFile().mkdirs())) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(bytes);
				out.close();
			}
			// decodeByteArray returns null for bytes that are not an image, so the view gets the
			// error drawable.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			// Network and file errors also yield null, with the same result on the view.
			return null;
		}
	}
}
