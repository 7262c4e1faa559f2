/*
 * Registers the headline, body, call-to-action and icon views, found by id inside the ad view,
 * then fills each from the NativeAd and finally hands the ad to the view. Views that are missing
 * are skipped. A missing ad text leaves its view invisible, and a missing icon removes the icon
 * view.
 */
package com.valtavo.lib.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valtavo.lib.R;

/**
 * Registers the ad's child views on a NativeAdView and fills them from the loaded ad.
 */
public class NativeAdsHelper {

    public static void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        setText(adView.getHeadlineView(), nativeAd.getHeadline());
        setText(adView.getBodyView(), nativeAd.getBody());
        setText(adView.getCallToActionView(), nativeAd.getCallToAction());
        if (adView.getIconView() != null) {
            // A null icon uses GONE, so the icon takes no space, whereas a null text uses
            // INVISIBLE and keeps its place in the layout.
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
        }
        // setNativeAd comes last, once every asset view is registered and filled.
        adView.setNativeAd(nativeAd);
    }

    private static void setText(View view, String text) {
        if (view == null) return;
        view.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
        ((TextView) view).setText(text);
    }
}
