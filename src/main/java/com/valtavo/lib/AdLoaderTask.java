/*
 * Runs one of three background jobs chosen by an integer. Type 0 loads an interstitial ad unless
 * App already holds one, and type 1 loads a rewarded ad. Any other type reads the advertising ID
 * and stores its PemHeader encoding in App.apiKey.
 */
package com.valtavo.lib;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.valtavo.lib.pem.PemHeader;

public final class AdLoaderTask implements Runnable {

  public final int type;
  public final Context context;

  public AdLoaderTask(Context context, int type) {
    this.type = type;
    this.context = context;
  }

  @Override
  public final void run() {
    switch (type) {
      case 0:
        // A held interstitial is kept, and no new request is made for it.
        if (App.interstitialAd == null) {
          try {
            InterstitialAd.load(
                context,
                context.getResources().getString(R.string.ad_id), new AdRequest.Builder().build(),
                new App.InterstitialRetryLoadCallback());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
        break;
      case 1:
        RewardedAd.load(context, context.getString(R.string.ad_id_3), new AdRequest.Builder().build(), new App.RewardedLoadCallback(context));
        break;

      default:
        // The default case needs context to be the App instance itself; any other Context throws
        // ClassCastException here, outside the try.
        final App app = (App) context;
        try {
          AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(
              app);
          // A null ID falls back to "1", and any failure to get the ID leaves App.apiKey
          // unchanged.
          App.apiKey = PemHeader.encode(adInfo.getId() != null ? adInfo.getId() : "1");
        } catch (Exception ignored) {
        }
        break;
    }
  }
}
