// Stand-in for Google Mobile Ads' AdLoader (native ads; the ads SDK v20+ is not served).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener listener;

    AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.listener = builder.listener;
    }

    /** The ad reaches the listener on the main looper; a failed load has no listener here. */
    public void loadAd(AdRequest adRequest) {
        AdsStandIn.post(() -> {
            if (AdsStandIn.loadError == null && listener != null) {
                listener.onNativeAdLoaded(new NativeAd("Test ad", "Ad unit " + adUnitId, "Open", null));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Options are ignored here; the SDK applies them to loaded native ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
