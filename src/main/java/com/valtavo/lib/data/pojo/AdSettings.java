package com.valtavo.lib.data.pojo;

/**
 * Remote settings for ads, start servers and banners. Flags are 1 for on and 0 for off.
 */
public class AdSettings {

  public String fip, ssFip, localIp, ssLocalIp, localProIp, ssLocalProIp;
  public String startFreeServer, ssStartFreeServer, startProServer, ssStartProServer;
  public int listUpWhenStart, proForPro, google, showBannerDays, showBannerAlways, startAds;
  /** Seconds between two interstitial ads. */
  public int adsP;
  public int exitAd, discAd, conAd;
  /** First-start time, set when the settings are saved. */
  public long startTime;

  public String getFip() { return fip; }

  public String getSsFip() { return ssFip; }

  public String getLocalIp() { return localIp; }

  public String getSsLocalIp() { return ssLocalIp; }

  public String getLocalProIp() { return localProIp; }

  public String getSsLocalProIp() { return ssLocalProIp; }

  public String getStartFreeServer() { return startFreeServer; }

  public String getSsStartFreeServer() { return ssStartFreeServer; }

  public String getStartProServer() { return startProServer; }

  public String getSsStartProServer() { return ssStartProServer; }

  public int getListUpWhenStart() { return listUpWhenStart; }

  public int getProForPro() { return proForPro; }

  public int getGoogle() { return google; }

  public int getShowBannerDays() { return showBannerDays; }

  public int getShowBannerAlways() { return showBannerAlways; }

  public int getStartAds() { return startAds; }

  public int getAdsP() { return adsP; }

  public int getExitAd() { return exitAd; }

  public int getDiscAd() { return discAd; }

  public int getConAd() { return conAd; }

  public void setStartTime(long startTime) { this.startTime = startTime; }
}
