// Stand-in for the Amazon interstitial ad: no ad service is rebuilt. It loads and shows nothing.
package com.google.appinventor.components.runtime;

public final class AdAmazonInterstitial extends AndroidNonvisibleComponent {

  public AdAmazonInterstitial(ComponentContainer container) {
    super(container.$form());
  }

  public void ApplicationKey(String applicationKey) {
  }

  public void LoadAd() {
  }

  public void ShowInterstitialAd() {
  }
}
