/*
 * Receives the callbacks of the exit-ad load and copies what arrives into MainActivity's fields:
 * the module's item bean and SDK wrapper with an InterstitialAd or NativeAd, or else the first
 * AdInfoBean. Clicks are reported to the ad SDK's statistics using those stored beans; the show,
 * close and image callbacks do nothing.
 */
package com.jb.zerocontacts.main;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdSdkManager.ILoadAdvertDataListener;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Exit-ad load callback: keeps the loaded ad in the activity's fields, which showExitAd reads on
 * Back.
 */
class AdLoadListener implements ILoadAdvertDataListener {
    final MainActivity activity;

    AdLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShowed(Object obj) {
    }

    @Override
    public void onAdClosed(Object obj) {
    }

    @Override
    public void onAdClicked(Object obj) {
        // Any failure of the statistics call is caught here, so it does not propagate out of the
        // callback.
        try {
            // In this listener both beans are set only by the type-2 branch of onAdInfoFinish, so
            // clicks on other ad types are not reported.
            if (activity.adItemBean != null && activity.adSourceWrapper != null) {
                AdSdkApi.sdkAdClickStatistic(activity, activity.adItemBean,
                        activity.adSourceWrapper, "");
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }

    @Override
    public void onAdFail(int outTime) {
        // The warning is logged only when Loger's debug flag is on; the activity's ad fields keep
        // their earlier values.
        if (Loger.isD()) {
            Loger.w(MainActivity.TAG, "exit ad failed to load");
        }
    }

    @Override
    public void onAdImageFinish(AdModuleInfoBean arg0) {
    }

    @Override
    public void onAdInfoFinish(boolean hasAd, AdModuleInfoBean moduleInfo) {
        if (null == moduleInfo) {
            return;
        }
        // Type 2 carries an SDK ad object inside the first view wrapper; other types carry
        // AdInfoBean entries.
        if (moduleInfo.getAdType() == 2) {
            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfo.getSdkAdSourceAdInfoBean();
            activity.adItemBean = moduleInfo.getModuleDataItemBean();
            if (null != sdkAdSourceAdInfoBean) {
                // Only the first wrapper of the view list is used.
                SdkAdSourceAdWrapper adViewWrapper = (SdkAdSourceAdWrapper) sdkAdSourceAdInfoBean.getAdViewList().get(0);
                activity.adSourceWrapper = adViewWrapper;
                Object object = adViewWrapper.getAdObject();
                // An ad object of neither type leaves both ad fields unchanged, though the wrapper
                // is still stored.
                if (object instanceof InterstitialAd) {
                    activity.interstitialAd = (InterstitialAd) object;
                } else if (object instanceof NativeAd) {
                    activity.nativeAd = (NativeAd) object;
                }
            }
        } else if (null != moduleInfo.getAdInfoList() && moduleInfo.getAdInfoList().size() > 0) {
            // Only the first AdInfoBean is kept; a null or empty list leaves adInfo as it was.
            activity.adInfo = (AdInfoBean) moduleInfo.getAdInfoList().get(0);
        }
    }
}
