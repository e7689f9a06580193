/*
 * Receives the ad SDK's callbacks for the contacts tab's native ad. onAdInfoFinish stores the
 * module data, the ad wrapper and the typed ad object on the fragment, and onAdClicked later reads
 * that same state to report the click and hide the banner. A failure is only logged, and only when
 * Loger.isD() holds. The show, close and image callbacks do nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;
import com.jiubang.commerce.ad.bean.AdModuleInfoBean;
import com.jiubang.commerce.ad.manager.AdSdkManager.ILoadAdvertDataListener;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

/**
 * Keeps the native ad the SDK loaded for the contacts tab and reports its clicks.
 */
class AdLoadListener implements ILoadAdvertDataListener {

    final ZeroContactListFragment fragment;

    AdLoadListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdShowed(Object obj) {
    }

    @Override
    public void onAdClosed(Object obj) {
    }

    @Override
    public void onAdClicked(Object obj) {
        // Any Throwable from reporting or hiding is swallowed, so a click can't crash the tab.
        try {
            // The click is reported only when onAdInfoFinish has stored both the module data and
            // the SDK ad wrapper; otherwise it is ignored.
            if (fragment.moduleData != null && fragment.sdkAdData != null) {
                AdSdkApi.sdkAdClickStatistic(fragment.mainActivity, fragment.moduleData, fragment.sdkAdData, "");
                // The banner is hidden only after the click has been counted.
                fragment.setBannerVisibility(false);
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }

    @Override
    public void onAdFail(int outTime) {
        if (Loger.isD()) {
            Loger.w("ZeroContactListFragment", "contacts native ad failed to load");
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
            // moduleData is stored even when no SDK ad bean came back; in that case sdkAdData
            // keeps whatever value it had before.
            fragment.moduleData = moduleInfo.getModuleDataItemBean();
            if (null != sdkAdSourceAdInfoBean) {
                // Only the first view wrapper is used; the list must be non-empty and its first
                // element an SdkAdSourceAdWrapper, or get or the cast throws.
                SdkAdSourceAdWrapper wrapper = (SdkAdSourceAdWrapper) sdkAdSourceAdInfoBean.getAdViewList().get(0);
                fragment.sdkAdData = wrapper;
                Object object = wrapper.getAdObject();
                // The ad object goes into the one typed field that matches its class; an object of
                // any other class leaves all three fields unchanged.
                if (object instanceof NativeAd) {
                    fragment.nativeAd = (NativeAd) object;
                } else if (object instanceof NativeContentAd) {
                    fragment.nativeContentAd = (NativeContentAd) object;
                } else if (object instanceof NativeAppInstallAd) {
                    fragment.nativeInstallAd = (NativeAppInstallAd) object;
                }
            }
        } else if (null != moduleInfo.getAdInfoList() && moduleInfo.getAdInfoList().size() > 0) {
            // Only the first AdInfoBean of a non-empty list is kept.
            fragment.adInfo = (AdInfoBean) moduleInfo.getAdInfoList().get(0);
        }
    }
}
