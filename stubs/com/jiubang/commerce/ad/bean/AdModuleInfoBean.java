// Stand-in for the commerce ad SDK's load result (com.jiubang.commerce.ad.bean.AdModuleInfoBean),
// which can't be had here. Type 2 carries an outside SDK's ad object; other types the maker's own ads.
package com.jiubang.commerce.ad.bean;

import com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdModuleInfoBean {

    private final int adType;
    private final BaseModuleDataItemBean module = new BaseModuleDataItemBean();
    private final SdkAdSourceAdInfoBean sdkAd;
    private final List<AdInfoBean> adInfoList;

    private AdModuleInfoBean(int adType, SdkAdSourceAdInfoBean sdkAd, List<AdInfoBean> adInfoList) {
        this.adType = adType;
        this.sdkAd = sdkAd;
        this.adInfoList = adInfoList;
    }

    /** Test entry: a result carrying an outside SDK's ad (a facebook or AdMob ad stand-in). */
    public static AdModuleInfoBean sdkAd(Object adObject) {
        List<SdkAdSourceAdWrapper> wrappers = new ArrayList<SdkAdSourceAdWrapper>();
        wrappers.add(new SdkAdSourceAdWrapper(adObject));
        return new AdModuleInfoBean(2, new SdkAdSourceAdInfoBean(wrappers), null);
    }

    /** Test entry: a result carrying the maker's own ad. */
    public static AdModuleInfoBean ownAd(AdInfoBean ad) {
        return new AdModuleInfoBean(1, null, Collections.singletonList(ad));
    }

    public int getAdType() {
        return adType;
    }

    public BaseModuleDataItemBean getModuleDataItemBean() {
        return module;
    }

    public SdkAdSourceAdInfoBean getSdkAdSourceAdInfoBean() {
        return sdkAd;
    }

    public List<AdInfoBean> getAdInfoList() {
        return adInfoList;
    }
}
