/*
 * Wraps a native Hanzi-to-pinyin library in a lazily created singleton. The constructor loads the
 * native library, then gives it a file descriptor region of a raw resource, and sets the shared
 * enabled flag only if both steps succeed. Callers should check isEnabled before using the native
 * lookups.
 */
package com.soltavan.contact.util.pinyinlib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import com.jb.godialer.R;
import com.jb.zerosms.util.Loger;

import java.io.FileDescriptor;

public class Hanzi2Pinyin {
    private static Hanzi2Pinyin instance;
    /**
     * Static, so it describes the single instance and stays false if loading or init failed.
     */
    private static boolean enabled = false;

    protected Hanzi2Pinyin(Context context) {
        boolean nativeReady = loadNativeLibrary(context);
        if (nativeReady) {
            boolean dataReady = initData(context);
            if (dataReady) {
                enabled = true;
            }
        }
    }

    public static synchronized Hanzi2Pinyin getInstance(Context context) {
        if (null == instance) {
            instance = new Hanzi2Pinyin(context);
        }
        return instance;
    }

    private boolean initData(Context context) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(R.raw.unicode2pinyin);
            // The resource is passed as descriptor, offset and length, narrowed to int, because
            // raw resources sit inside the package file rather than at their own path.
            int nRet = InitLib(afd.getFileDescriptor(), (int) afd.getStartOffset(), (int) afd.getLength());
            // Only zero counts as success; any other code or a thrown error returns false.
            if (0 == nRet) {
                if (Loger.isD()) {
                    Loger.d("Hanzi2Pinyin", "init success");
                }
                return true;
            }
        } catch (Throwable e) {
            Loger.d("Hanzi2Pinyin", "", e);
        }
        return false;
    }

    private boolean loadNativeLibrary(Context context) {
        try {
            System.loadLibrary("GOSmsHanzi2Pinyin");
            return true;
        } catch (Throwable e) {
            Loger.d("Hanzi2Pinyin", "", e);
        }
        return false;
    }

    private native int InitLib(FileDescriptor fdFile, int pRegionStart, int pRegionLength);

    private native void Release();

    public native int GetHanyul(int chinaTxt);

    private native String[] GetPinyinStr(int pozHanzi);

    public String[] GetPinyin(int pozHanzi) {
        return GetPinyinStr(pozHanzi);
    }

    public void ReleaseLib() {
        // The singleton is kept, so a later getInstance will not re-initialise the library.
        enabled = false;
        Release();
    }

    public boolean isEnabled() {
        return enabled;
    }

}
