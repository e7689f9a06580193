/*
 * Receives ad SDK callbacks for the recent-calls native ad slot and turns a loaded ad into UI
 * work. When ad info arrives, it stores the ad data on the fragment. It then posts one of the
 * Show*AdTask runnables to the UI thread, chosen by the kind of ad object, and those tasks read
 * back the fields set here. A click on an SDK ad is reported and hides the header; the other
 * callbacks only log or do nothing.
 */
package com.jb.zerocontacts.calllog;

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
 * 原生广告加载回调
 */
class NativeAdLoadListener implements ILoadAdvertDataListener {
    final RecentCallsFragment fragment;
    NativeAdLoadListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onAdShowed(Object obj) {
        if (Loger.isD())
            Loger.i("RecentCallsFragment", "会话列表顶部native展示————>onAdShowed()");
    }

    @Override
    public void onAdClosed(Object obj) {
    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClicked(Object obj) {
        // Any Throwable from reporting or hiding is swallowed, so the click callback never passes
        // an error back into the ad SDK.
        try {
            // Both values are set by an earlier onAdInfoFinish for an SDK ad; without them there
            // is nothing to report, so the click is ignored.
            if (fragment.adModuleInfo != null
                    && fragment.adSourceWrapper != null) {
                if (Loger.isD()) {
                    Loger.w("RecentCallsFragment", "会话列表Native广告位SDK广告onAdClicked()");
                }
                AdSdkApi.sdkAdClickStatistic(fragment.mainActivity,
                        fragment.adModuleInfo, fragment.adSourceWrapper, "");
                RecentCallsFragment.setAdVisibility(fragment, false);
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }

    @Override
    public void onAdFail(int outTime) {
        if (Loger.isD()) {
            Loger.w("RecentCallsFragment", "会话列表Native广告位广告加载失败");
        }
    }

    @Override
    public void onAdImageFinish(AdModuleInfoBean arg0) {
    }

    @Override
    public void onAdInfoFinish(boolean hasAd, AdModuleInfoBean moduleInfo) {
        // A null module means no ad data arrived, so nothing is stored and no task is posted.
        if (null == moduleInfo) {
            return;
        }

        // Type 2 takes the SDK path, which uses the first wrapper in the source bean's view list.
        // Any other type takes the commercial path, which uses the first entry of the ad info
        // list.
        if (moduleInfo.getAdType() == 2) {
            if (Loger.isD()) {
                Loger.w("RecentCallsFragment", "会话列表Native广告位SDK广告加载成功");
            }

            SdkAdSourceAdInfoBean sdkAdSourceAdInfoBean = moduleInfo.getSdkAdSourceAdInfoBean();
            fragment.adModuleInfo = moduleInfo.getModuleDataItemBean();
            if (null != sdkAdSourceAdInfoBean) {
                SdkAdSourceAdWrapper adViewWrapper = (SdkAdSourceAdWrapper) sdkAdSourceAdInfoBean.getAdViewList().get(0);
                fragment.adSourceWrapper = adViewWrapper;
                Object object = adViewWrapper.getAdObject();
                // The object's class picks the renderer: a Facebook NativeAd, an AdMob content ad
                // or an AdMob app install ad. Any other object stays in adSourceWrapper but is
                // never shown.
                if (object instanceof NativeAd) {
                    fragment.fbNativeAd = (NativeAd) object;
                    // The field is set before posting, because the task reads it only later, when
                    // it runs on the UI thread.
                    fragment.mainActivity.runOnUiThread(new ShowNativeAdTask(this));
                } else if (object instanceof NativeContentAd) {
                    fragment.admobContentAd = (NativeContentAd) object;
                    fragment.mainActivity.runOnUiThread(new ShowContentAdTask(this));
                } else if (object instanceof NativeAppInstallAd) {
                    fragment.admobAppInstallAd = (NativeAppInstallAd) object;
                    fragment.mainActivity.runOnUiThread(new ShowAppInstallAdTask(this));
                }
            }
        } else {
            if (Loger.isD()) {
                Loger.w("RecentCallsFragment", "会话列表Native广告位商业化广告加载成功");
            }
            // An entry is accepted only if it has an icon, because the custom header binds that
            // icon. An empty list, or a first entry without an icon, leaves the ad unshown.
            if (null != moduleInfo && null != moduleInfo.getAdInfoList()
                    && moduleInfo.getAdInfoList().size() > 0
                    && null != moduleInfo.getAdInfoList().get(0)
                    && ((AdInfoBean) moduleInfo.getAdInfoList().get(0)).getIcon() != null) {
                fragment.customAdInfo = (AdInfoBean) moduleInfo.getAdInfoList().get(0);
                fragment.mainActivity.runOnUiThread(new ShowCustomAdTask(this));
            }
        }
    }
}
