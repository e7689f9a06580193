// Stand-in for the commerce ad SDK's wrapper of one outside ad (com.jiubang.commerce.ad.sdk.bean.SdkAdSourceAdWrapper),
// which can't be had here.
package com.jiubang.commerce.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final Object adObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        this.adObject = adObject;
    }

    public Object getAdObject() {
        return adObject;
    }
}
