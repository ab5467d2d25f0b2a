// Replacement for the App Inventor component runtime (not served by any registry in this form).
package com.google.appinventor.components.runtime;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/**
 * The GPS position. It listens from its creation and starts from the last known fix; without a fix
 * Latitude and Longitude are 0. Raises LocationChanged(latitude, longitude, altitude, speed).
 */
public final class LocationSensor extends AndroidNonvisibleComponent implements LocationListener {

  private static final String NO_ADDRESS = "No address available";

  private final LocationManager locationManager;
  private Location lastLocation;
  private boolean enabled;
  private int timeInterval = 60000;
  private int distanceInterval = 5;

  public LocationSensor(ComponentContainer container) {
    super(container.$form());
    locationManager = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
    lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    Enabled(true);
  }

  public void Enabled(boolean enabled) {
    this.enabled = enabled;
    locationManager.removeUpdates(this);
    if (enabled) {
      // Always the GPS provider; App Inventor's sensor picks among the enabled providers unless
      // ProviderName and ProviderLocked fix one.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, timeInterval,
          distanceInterval, this);
    }
  }

  /** Least milliseconds between two fixes. */
  public void TimeInterval(int interval) {
    timeInterval = interval;
    Enabled(enabled);
  }

  /** Least metres between two fixes. */
  public void DistanceInterval(int interval) {
    distanceInterval = interval;
    Enabled(enabled);
  }

  public double Latitude() {
    return lastLocation == null ? 0 : lastLocation.getLatitude();
  }

  public double Longitude() {
    return lastLocation == null ? 0 : lastLocation.getLongitude();
  }

  /** Metres per second. */
  public float GetSpeed() {
    return lastLocation == null ? 0 : lastLocation.getSpeed();
  }

  /** Metres from the last fix. */
  public double DistanceToLatLon(double latitude, double longitude) {
    float[] results = new float[1];
    Location.distanceBetween(Latitude(), Longitude(), latitude, longitude, results);
    return results[0];
  }

  public String CurrentAddressFormatted() {
    return lastLocation == null ? NO_ADDRESS : AddressFromLatLon(Latitude(), Longitude());
  }

  /** The address lines that Android's Geocoder gives for the place, one a line. */
  public String AddressFromLatLon(double latitude, double longitude) {
    try {
      List<Address> addresses = new Geocoder(form).getFromLocation(latitude, longitude, 1);
      if (addresses != null && !addresses.isEmpty()) {
        Address address = addresses.get(0);
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
          lines.append(i == 0 ? "" : "\n").append(address.getAddressLine(i));
        }
        return lines.toString();
      }
    } catch (IOException e) {
      form.dispatchErrorOccurredEvent(this, "AddressFromLatLon", 101, e.getMessage());
    }
    return NO_ADDRESS;
  }

  public void onLocationChanged(Location location) {
    if (form.isFinishing()) {
      locationManager.removeUpdates(this);
      return;
    }
    lastLocation = location;
    LocationChanged(location.getLatitude(), location.getLongitude(), location.getAltitude(),
        location.getSpeed());
  }

  public void LocationChanged(double latitude, double longitude, double altitude, float speed) {
    EventDispatcher.dispatchEvent(this, "LocationChanged", latitude, longitude, altitude, speed);
  }
}
