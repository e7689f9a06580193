// Stand-in for the commerce ad SDK's manager (com.jiubang.commerce.ad.manager.AdSdkManager), which
// can't be had here; the app uses only its listener interface.
package com.jiubang.commerce.ad.manager;

import com.jiubang.commerce.ad.bean.AdModuleInfoBean;

public class AdSdkManager {

    /** The callbacks of one ad load. */
    public interface ILoadAdvertDataListener {
        void onAdShowed(Object ad);

        void onAdClosed(Object ad);

        void onAdClicked(Object ad);

        void onAdFail(int code);

        void onAdImageFinish(AdModuleInfoBean module);

        void onAdInfoFinish(boolean hasAd, AdModuleInfoBean module);
    }
}
