/*
 * Binds a freshly loaded native ad into the ad slot of a list row; mode tells which of the two
 * server list adapters the stored holder comes from.
 */
package com.valtavo.lib.feature.serverlist;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.valtavo.lib.util.NativeAdsHelper;

public final class NativeAdLoadedListener implements NativeAd.OnNativeAdLoadedListener
{
    private final int mode;
    private final RecyclerView.ViewHolder holder;


    public NativeAdLoadedListener(RecyclerView.ViewHolder holder, int mode)
    {
        this.mode = mode;
        this.holder = holder;
    }


    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd)
    {
        // Mode 0 expects a ServerListAdapter holder and any other mode a ServerListAdapter2
        // holder. A holder of the other type throws ClassCastException at the cast.
        switch(mode)
        {
            case 0:
                NativeAdsHelper.bindNativeAd(nativeAd, ((ServerListAdapter.NativeAdsViewHolder)holder).adView);
                break;
            default:
                NativeAdsHelper.bindNativeAd(nativeAd, ((ServerListAdapter2.NativeAdsViewHolder)holder).adView);
                break;
        }
    }
}
