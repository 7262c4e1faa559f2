// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback (the ads SDK v20+ is not served).
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
