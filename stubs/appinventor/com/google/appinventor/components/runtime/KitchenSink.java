// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * Odds and ends of the device and the screen: GPS state, keyboard, screen-on, status and title
 * bars.
 */
public final class KitchenSink extends AndroidNonvisibleComponent {

  public KitchenSink(ComponentContainer container) {
    super(container.$form());
  }

  public boolean IsGPSEnabled() {
    LocationManager locationManager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
    return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /** Opens the system's location settings. */
  public void StartGPSOptions() {
    form.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
  }

  public void HideSoftKeyboard(boolean hide) {
    if (hide) {
      form.hideSoftKeyboard();
    }
  }

  public void KeepScreenOn(boolean keepOn) {
    setFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepOn);
  }

  public void NotificationBarVisible(boolean visible) {
    setFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, !visible);
  }

  public void TitleVisible(boolean visible) {
    if (visible) {
      form.getActionBar().show();
    } else {
      form.getActionBar().hide();
    }
  }

  private void setFlag(int flag, boolean on) {
    if (on) {
      form.getWindow().addFlags(flag);
    } else {
      form.getWindow().clearFlags(flag);
    }
  }
}
