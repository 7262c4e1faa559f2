// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (the ads SDK v20+ is not served).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
