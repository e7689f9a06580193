// Stand-in for the commerce ad SDK's ad-module record (com.jiubang.commerce.ad.http.bean.BaseModuleDataItemBean),
// which can't be had here; the app only hands it back to the SDK.
package com.jiubang.commerce.ad.http.bean;

public class BaseModuleDataItemBean {
}
