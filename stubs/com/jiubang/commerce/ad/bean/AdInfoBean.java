// Stand-in for the commerce ad SDK's own-ad record (com.jiubang.commerce.ad.bean.AdInfoBean), which
// can't be had here. A test builds one to hand an ad to the SDK stand-in.
package com.jiubang.commerce.ad.bean;

public class AdInfoBean {

    private final String name;
    private final String remdMsg;
    private final String icon;
    private final String banner;
    private final String packageName;

    public AdInfoBean(String name, String remdMsg, String icon, String banner, String packageName) {
        this.name = name;
        this.remdMsg = remdMsg;
        this.icon = icon;
        this.banner = banner;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getRemdMsg() {
        return remdMsg;
    }

    public String getIcon() {
        return icon;
    }

    public String getBanner() {
        return banner;
    }

    public String getPackageName() {
        return packageName;
    }
}
