// Stand-in for the commerce ad SDK's outside-ad list (com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean),
// which can't be had here.
package com.jiubang.commerce.ad.sdk.bean;

import java.util.List;

public class SdkAdSourceAdInfoBean {

    private final List<SdkAdSourceAdWrapper> adViewList;

    public SdkAdSourceAdInfoBean(List<SdkAdSourceAdWrapper> adViewList) {
        this.adViewList = adViewList;
    }

    public List<SdkAdSourceAdWrapper> getAdViewList() {
        return adViewList;
    }
}
