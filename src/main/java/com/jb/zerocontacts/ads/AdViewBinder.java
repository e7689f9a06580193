/*
 * Inflates ad layouts and fills their title, description, icon and call-to-action views from one
 * of four sources: a Facebook native ad, an AdMob app-install or content ad, or caller-supplied
 * fields for an AdInfoBean ad shown through AdSdkApi. Every bind method looks up the same view ids
 * and gives the call-to-action the common_bottom_confirm background with 10dp by 5dp padding. Each
 * returns a boolean instead of throwing. A false result means the view was the wrong type, the
 * icon URL was null, or a Throwable was caught partway, so some views may already have been
 * changed.
 */
package com.jb.zerocontacts.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.jb.godialer.R;
import com.jb.zerocontacts.imageloaded.KPNetworkImageView;
import com.jb.zerocontacts.imageloaded.ImageSource;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.DensityUtil;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;
import com.jiubang.commerce.ad.bean.AdInfoBean;

import java.util.List;

public class AdViewBinder {

  /**
   * A null parent means the XML root's own layout params are not applied, so MATCH_PARENT
   * LinearLayout params are set here; the returned view is not attached to anything.
   */
  public static View inflateAdView(Context context, int layout) {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View adView = layoutInflater.inflate(layout, null, false);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    adView.setLayoutParams(layoutParams);

    return adView;
  }

  /**
   * Requires the layout to hold imageview_ad as a KPNetworkImageView and the other ids as TextView
   * and ImageView; a missing id gives null, and the exception that follows becomes a false result.
   */
  public static boolean bindFacebookAd(View adView, NativeAd nativeAd) {
    boolean rs = true;
    try {
      View adLayout = adView.findViewById(R.id.ad_layout);
      KPNetworkImageView ivAdIcon = (KPNetworkImageView) adView.findViewById(R.id.imageview_ad);
      TextView headlineView = (TextView) adView.findViewById(R.id.textView_ad_title);
      TextView bodyView = (TextView) adView.findViewById(R.id.textView_ad_desc);
      TextView callToActionView = (TextView) adView.findViewById(R.id.button_ad_download);
      ImageView imageView = (ImageView) adView.findViewById(R.id.ad_mark);
      imageView.setImageResource(R.drawable.fb_ad_mask);

      ivAdIcon.setImageUrl(null);
      ivAdIcon.setDefaultImageResId(R.drawable.fb_ad_default);
      ivAdIcon.setImageUrl(nativeAd.getAdIcon().getUrl(), ImageSource.GOSMS_MAIN);

      headlineView.setText(nativeAd.getAdTitle());
      bodyView.setText(nativeAd.getAdBody());
      callToActionView.setText(nativeAd.getAdCallToAction());
      callToActionView.setBackgroundResource(R.drawable.common_bottom_confirm);
      // The dp values are converted with MmsApp.getMmsApp() rather than the view's own context.
      int horizontalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 10f);
      int verticalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 5f);
      callToActionView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

      // When the layout has an ad_layout child, only that area is registered with the Facebook SDK
      // for interaction; otherwise the whole inflated view is.
      if (adLayout != null) {
        nativeAd.registerViewForInteraction(adLayout);
      } else {
        nativeAd.registerViewForInteraction(adView);
      }

    } catch (Throwable e) {
      // Catching Throwable also turns ClassCastException and NullPointerException from layout
      // mismatches into a false result rather than a crash.
      if (Loger.isD()) {
        Loger.e("AdControlView", "updateAd() -- exception" + e.getMessage());
      }
      rs = false;
    }

    return rs;
  }

  /**
   * AdMob app-install ads can only be bound to a NativeAppInstallAdView root; any other view
   * returns false and is left untouched.
   */
  public static boolean bindAdMobAppInstallAd(View adView, NativeAppInstallAd nativeAppInstallAd) {

    boolean rs = true;
    try {
      if (adView instanceof NativeAppInstallAdView) {
        NativeAppInstallAdView appInstallAdLayout = (NativeAppInstallAdView) adView;
        appInstallAdLayout.setHeadlineView(appInstallAdLayout.findViewById(R.id.textView_ad_title));
        appInstallAdLayout.setBodyView(appInstallAdLayout.findViewById(R.id.textView_ad_desc));
        appInstallAdLayout.setCallToActionView(appInstallAdLayout.findViewById(R.id.button_ad_download));
        // The registered icon view must be an ImageView and the call-to-action a Button, otherwise
        // the casts below throw and the method returns false.
        appInstallAdLayout.setIconView(appInstallAdLayout.findViewById(R.id.imageview_ad));
        ((TextView) appInstallAdLayout.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) appInstallAdLayout.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) appInstallAdLayout.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) appInstallAdLayout.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        // setNativeAd comes after every asset view is registered and filled, so the ad is attached
        // to a view whose assets are already in place.
        appInstallAdLayout.setNativeAd(nativeAppInstallAd);

        ((Button) appInstallAdLayout.getCallToActionView()).setBackgroundResource(R.drawable.common_bottom_confirm);
        int horizontalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 10f);
        int verticalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 5f);
        ((Button) appInstallAdLayout.getCallToActionView()).setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      } else {
        rs = false;
      }
    } catch (Throwable e) {
      if (Loger.isD()) {
        Loger.e("AdControlView", "updateAd() -- exception" + e.getMessage());
      }
      rs = false;
    }

    return rs;
  }

  /**
   * Follows the same steps as the app-install binder but for NativeContentAdView: imageview_ad is
   * registered as the logo view, and the call-to-action only needs to be a TextView.
   */
  public static boolean bindAdMobContentAd(View adView,
                                           NativeContentAd nativeContentAd) {
    boolean rs = true;
    try {
      if (adView instanceof NativeContentAdView) {
        NativeContentAdView nativeContentAdLayout = (NativeContentAdView) adView;
        nativeContentAdLayout.setHeadlineView(nativeContentAdLayout.findViewById(R.id.textView_ad_title));
        nativeContentAdLayout.setBodyView(nativeContentAdLayout.findViewById(R.id.textView_ad_desc));
        nativeContentAdLayout.setCallToActionView(nativeContentAdLayout.findViewById(R.id.button_ad_download));
        nativeContentAdLayout.setLogoView(nativeContentAdLayout.findViewById(R.id.imageview_ad));
        ((TextView) nativeContentAdLayout.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) nativeContentAdLayout.getBodyView()).setText(nativeContentAd
            .getBody());
        ((TextView) nativeContentAdLayout.getCallToActionView()).setText(nativeContentAd
            .getCallToAction());
        try {
          com.google.android.gms.ads.formats.NativeAd.Image logo = nativeContentAd.getLogo();
          if (logo != null) {
            ((ImageView) nativeContentAdLayout.getLogoView()).setImageDrawable(logo.getDrawable());
          } else {
            // no logo: fall back to the first image
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
            // Only the first image is tried; with no logo, an empty or null list, or a null first
            // entry, the logo view keeps whatever drawable it had before.
            if (images != null && images.size() > 0) {
              if (images.get(0) != null) {
                ((ImageView) nativeContentAdLayout.getLogoView()).setImageDrawable(images.get(0)
                    .getDrawable());
              }
            }
          }
        } catch (Throwable e) {
          // the logo is optional, failures are ignored
        }
        // Reached even when the logo lookup failed, since that failure is swallowed by the inner
        // catch.
        nativeContentAdLayout.setNativeAd(nativeContentAd);

        ((TextView) nativeContentAdLayout.getCallToActionView()).setBackgroundResource(R.drawable.common_bottom_confirm);
        int horizontalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 10f);
        int verticalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 5f);
        ((TextView) nativeContentAdLayout.getCallToActionView()).setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
      } else {
        rs = false;
      }
    } catch (Throwable e) {
      if (Loger.isD()) {
        Loger.e("AdControlView", "updateAd() -- exception" + e.getMessage());
      }
      rs = false;
    }

    return rs;
  }

  /**
   * The icon URL, title and description come from the caller; adInfoBean is used only for the
   * showAdvert call. The button text is always the install string resource.
   */
  public static boolean bindCommerAd(View adView,
                                     String iconUrl,
                                     String title,
                                     String contentDesc,
                                     AdInfoBean adInfoBean) {
    boolean rs = true;
    try {
      KPNetworkImageView ivAdIcon = (KPNetworkImageView) adView
          .findViewById(R.id.imageview_ad);
      TextView tvAdTitle = (TextView) adView.findViewById(R.id.textView_ad_title);
      TextView tvAdContent = (TextView) adView
          .findViewById(R.id.textView_ad_desc);
      TextView tvAdAction = (TextView) adView
          .findViewById(R.id.button_ad_download);
      ImageView imageView = (ImageView) adView.findViewById(R.id.ad_mark);
      imageView.setImageResource(R.drawable.fb_ad_mask);

      // A null URL skips all filling and returns false, but ad_mark has already been set to the
      // Facebook mask above.
      if (iconUrl != null) {
        ivAdIcon.setImageUrl(null);
        ivAdIcon.setDefaultImageResId(R.drawable.fb_ad_default);
        ivAdIcon.setImageUrl(iconUrl, ImageSource.GOSMS_MAIN);

        tvAdTitle.setText(title);
        tvAdContent.setText(contentDesc);
        tvAdAction.setText(R.string.install);
        tvAdAction.setBackgroundResource(R.drawable.common_bottom_confirm);
        int horizontalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 10f);
        int verticalPadding = DensityUtil.dipToPx(MmsApp.getMmsApp(), 5f);
        tvAdAction.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        // Reached only after every view is filled; if showAdvert throws, the views stay filled but
        // the method still returns false.
        AdSdkApi.showAdvert(MmsApp.getApplication(), adInfoBean, "", "");
      } else {
        if (Loger.isD()) {
          Loger.i("AdControlView", "Native icon drawable is null");
        }
        rs = false;
      }
    } catch (Throwable e) {
      if (Loger.isD()) {
        Loger.e("AdControlView", "updateAd() -- exception" + e.getMessage());
      }
      rs = false;
    }

    return rs;
  }
}
