// Stand-in for Google Mobile Ads' NativeAd (the ads SDK v20+ is not served): the texts an ad carries.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

/**
 * Holds texts passed to a public constructor, unlike Google Mobile Ads, where NativeAd is abstract
 * and built by the SDK.
 */
public class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final Image icon;

    public NativeAd(String headline, String body, String callToAction, Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
