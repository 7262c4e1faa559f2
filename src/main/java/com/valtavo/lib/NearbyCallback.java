/*
 * Listens for success and failure of nearby-connection tasks, recording the outcome on a
 * NearbyAPIHelper or logging a sent message. The type tells which task the listener belongs to.
 * Advertising changes also go to the helper's advertisingListener when one is set.
 */
package com.valtavo.lib;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valtavo.lib.feature.settings.SettingNearbyListener;

public final class NearbyCallback implements OnSuccessListener, OnFailureListener {

  /**
   * This holds a NearbyAPIHelper for the advertising and discovery cases and a String for message
   * success; an object of another class fails its cast with ClassCastException.
   */
  public final Object action;
  public final int type;

  public NearbyCallback(Object action, int type) {
    this.type = type;
    this.action = action;
  }

  @Override
  public final void onFailure(Exception e) {
    switch (type) {
      case 1:
        NearbyAPIHelper advertisingHelper = (NearbyAPIHelper) action;
        Log.e("NearbyAPIHelper", "Advertising failed.", e);
        advertisingHelper.advertising = false;
        SettingNearbyListener advertisingListener = advertisingHelper.advertisingListener;
        if (advertisingListener != null) advertisingListener.onAdvertisingChanged(false);
        break;
      default:
        NearbyAPIHelper discoveryHelper = (NearbyAPIHelper) action;
        Log.e("NearbyAPIHelper", "Discovery failed.", e);
        discoveryHelper.discovering = false;
        break;

    }
  }

  @Override
  public final void onSuccess(Object result) {
    switch (type) {
      case 0:
        NearbyAPIHelper advertisingHelper = (NearbyAPIHelper) action;
        Log.d("NearbyAPIHelper", "Advertising started.");
        advertisingHelper.advertising = true;
        SettingNearbyListener advertisingListener = advertisingHelper.advertisingListener;
        if (advertisingListener != null) advertisingListener.onAdvertisingChanged(true);
        break;
      case 2:
        NearbyAPIHelper discoveryHelper = (NearbyAPIHelper) action;
        Log.d("NearbyAPIHelper", "Discovery started.");
        discoveryHelper.discovering = true;
        break;
      default:
        // Any success type other than 0 and 2 lands here, so action must be the sent message text.
        String message = (String) action;
        Log.d("NearbyAPIHelper", "Message sent: " + message);
        break;
    }
  }
}
