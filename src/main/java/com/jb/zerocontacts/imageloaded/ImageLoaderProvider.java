/*
 * Holds one lazily created provider built from the application context. The provider owns two
 * ImageLoaders, each running its own started Volley RequestQueue. The theme-store loader caches in
 * a MemoryImageCache, and the main loader caches in the shared BitmapLruCache through
 * BitmapCacheAdapter. getLoader hands out one of them by ImageSource. Both queues use the same
 * disk cache directory, chosen in createQueue.
 */
package com.jb.zerocontacts.imageloaded;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import com.jb.zerosms.util.FileUtil;

import java.io.File;

public class ImageLoaderProvider {
    private static ImageLoaderProvider instance;

    private MemoryImageCache memoryCache;

    private BitmapCacheAdapter adapterCache;

    private ImageLoader themeLoader;

    private ImageLoader mainLoader;

    public ImageLoaderProvider(Context context) {
        memoryCache = new MemoryImageCache();
        RequestQueue queue = createQueue(context, null);
        themeLoader = new ImageLoader(queue, memoryCache);
        adapterCache = new BitmapCacheAdapter();
        queue = createQueue(context, null);
        mainLoader = new ImageLoader(queue, adapterCache);

    }

    public static ImageLoaderProvider getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so the singleton does not keep an Activity.
            instance = new ImageLoaderProvider(context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getLoader(ImageSource source) {
        // Any source other than GOSMS_MAIN, including null, gets the theme loader.
        ImageLoader loader = themeLoader;
        if (source == ImageSource.THEME_STORE) {
            loader = themeLoader;
        } else if (source == ImageSource.GOSMS_MAIN) {
            loader = mainLoader;
        }
        return loader;
    }


    private static RequestQueue createQueue(Context context, HttpStack stack) {
        File cacheDir;
        // Uses the "ad" directory from FileUtil when it exists, otherwise a "dir" folder under
        // external storage.
        if (FileUtil.getDirectory("ad") == null) {
            cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/dir");
        } else {
            cacheDir = new File(FileUtil.getDirectory("ad"));
        }
        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // The user agent is only used by the HttpClientStack branch below; if the package
            // lookup fails it stays "volley/0".
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}

        if (stack == null) {
            // API level 9 and later use HurlStack.
            if (Build.VERSION.SDK_INT >= 9) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        Network network = new BasicNetwork(stack);

        // The disk cache limit is 5,242,880 bytes (5 MiB); the queue is started before it is
        // returned, so requests added by ImageLoader are processed right away.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, 5242880), network);
        queue.start();
        return queue;
    }
}
