// Stand-in for the AdMob interstitial ad: no ad service is rebuilt. It loads and shows nothing.
package com.google.appinventor.components.runtime;

public final class AdMobInterstitial extends AndroidNonvisibleComponent {

  public AdMobInterstitial(ComponentContainer container) {
    super(container.$form());
  }

  public void AdUnitID(String adUnitId) {
  }

  public void LoadAd() {
  }

  public void ShowInterstitialAd() {
  }
}
