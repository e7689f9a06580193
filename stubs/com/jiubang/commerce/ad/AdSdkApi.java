// Stand-in for the maker's commerce ad SDK entry point (com.jiubang.commerce.ad.AdSdkApi), which
// can't be had here. It serves no ad of its own: a test's own call to offerAd queues one for a
// module, and the next loadAdBean for that module delivers it through the listener the app
// registered (onAdInfoFinish, then onAdClicked when a registered ad view is tapped); with none
// queued, loadAdBean reports onAdFail.
package com.jiubang.commerce.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.manager.AdSdkManager;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdSdkApi {

    private static final Map<Integer, AdModuleInfoBean> OFFERED = new HashMap<Integer, AdModuleInfoBean>();

    /** Test entry: the next loadAdBean for this module delivers this ad. */
    public static synchronized void offerAd(int moduleId, AdModuleInfoBean ad) {
        OFFERED.put(moduleId, ad);
    }

    /** Test entry: forgets queued ads. */
    public static synchronized void reset() {
        OFFERED.clear();
    }

    public static void setEnableLog(boolean enable) {
    }

    public static void initSDK(Context context, String packageName, String clientId, String productId,
            String deviceKey, String version, String channel, String dataChannel) {
    }

    public static void loadAdBean(Context context, int moduleId, int count, Object filter,
            boolean a, boolean b, boolean c, boolean d, boolean e, Object extra, String channel,
            Integer installDays, String logId, final AdSdkManager.ILoadAdvertDataListener listener) {
        final AdModuleInfoBean ad;
        synchronized (AdSdkApi.class) {
            ad = OFFERED.remove(moduleId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad == null) {
                    listener.onAdFail(0);
                    return;
                }
                if (ad.getSdkAdSourceAdInfoBean() != null) {
                    for (SdkAdSourceAdWrapper wrapper : ad.getSdkAdSourceAdInfoBean().getAdViewList()) {
                        final Object object = wrapper.getAdObject();
                        Runnable click = new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdClicked(object);
                            }
                        };
                        if (object instanceof com.facebook.ads.NativeAd) {
                            ((com.facebook.ads.NativeAd) object).setClickListener(click);
                        } else if (object instanceof com.google.android.gms.ads.formats.NativeAd) {
                            ((com.google.android.gms.ads.formats.NativeAd) object).setClickListener(click);
                        }
                    }
                }
                listener.onAdInfoFinish(true, ad);
            }
        });
    }

    public static void requestAdData(Context context, List<Integer> moduleIds, String appInfo, int installDays) {
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean module,
            SdkAdSourceAdWrapper wrapper, String tab) {
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean module,
            SdkAdSourceAdWrapper wrapper, String tab) {
    }

    /** A show of the maker's own ad; nothing is counted here. */
    public static void showAdvert(Context context, AdInfoBean ad, String tab, String remark) {
    }

    /** Opens the maker's own ad: the market page of its package. */
    public static void clickAdvertWithToast(Context context, AdInfoBean ad, String tab, String remark,
            boolean toast) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + ad.getPackageName()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
