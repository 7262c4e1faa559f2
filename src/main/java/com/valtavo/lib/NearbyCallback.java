package com.valtavo.lib;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valtavo.lib.feature.settings.SettingNearbyListener;

/**
 * Shared success and failure listener whose meaning depends on type, so action holds either a
 * NearbyAPIHelper or a String.
 */
public final class NearbyCallback implements OnSuccessListener, OnFailureListener {

  public final Object action;
  public final int type;

  public NearbyCallback(Object nearbyAPIHelper, int type) {
    this.type = type;
    this.action = nearbyAPIHelper;
  }

  @Override
  public final void onFailure(Exception e) {
    switch (type) {
      // Type 1 marks advertising as failed and reports false to the pending input, if there is
      // one.
      case 1:
        NearbyAPIHelper nearbyAPIHelper = (NearbyAPIHelper) action;
        Log.e("NearbyAPIHelper", "Advertising failed.", e);
        nearbyAPIHelper.connected = false;
        SettingNearbyListener advertisingListener = nearbyAPIHelper.advertisingListener;
        if (advertisingListener != null) advertisingListener.onAdvertisingChanged(false);
        break;
      // Any other type counts as a discovery failure; type 0 therefore reaches here too.
      default:
        NearbyAPIHelper nearbyAPIHelper1 = (NearbyAPIHelper) action;
        Log.e("NearbyAPIHelper", "Discovery failed.", e);
        nearbyAPIHelper1.discovering = false;
        break;

    }
  }

  @Override
  public final void onSuccess(Object result) {
    switch (type) {
      // Type 0 is advertising success and must carry a NearbyAPIHelper.
      case 0:
        NearbyAPIHelper nearbyAPIHelper = (NearbyAPIHelper) action;
        Log.d("NearbyAPIHelper", "Advertising started.");
        nearbyAPIHelper.connected = true;
        SettingNearbyListener advertisingListener = nearbyAPIHelper.advertisingListener;
        if (advertisingListener != null) advertisingListener.onAdvertisingChanged(true);
        break;
      case 2:
        NearbyAPIHelper nearbyAPIHelper1 = (NearbyAPIHelper) action;
        Log.d("NearbyAPIHelper", "Discovery started.");
        nearbyAPIHelper1.discovering = true;
        break;
      // For any type other than 0 or 2, action must be the sent message String, or the cast
      // throws.
      default:
        String message = (String) action;
        Log.d("NearbyAPIHelper", "Message sent: " + message);
        break;
    }
  }
}
