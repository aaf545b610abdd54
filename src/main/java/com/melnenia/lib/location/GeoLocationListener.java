package com.melnenia.lib.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;

import com.melnenia.lib.logic.Global;

/**
 * Listener of one GeoLocationManager.detectLocation run. The first fix is kept in Global and ends
 * the run at once, instead of after the delay detectLocation set.
 */
public class GeoLocationListener implements LocationListener {
  private final Handler handler;

  /**
   * handler is the one given to detectLocation; it may be null.
   */
  public GeoLocationListener(Handler handler) {
    this.handler = handler;
  }

  @Override
  public void onLocationChanged(Location location) {
    Global.setCurrentLocation(location);
    finish();
  }

  /**
   * Kept for devices below API 30, where the framework calls it; the provider's status does not
   * change what this run waits for.
   */
  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    // A status change brings no location.
  }

  /**
   * Kept for devices below API 30, where the framework calls it; updates already come from the
   * best provider that was on when the run started.
   */
  @Override
  public void onProviderEnabled(String provider) {
    // The run keeps its provider.
  }

  /**
   * With no provider left on, no fix can come, so the run ends now.
   */
  @Override
  public void onProviderDisabled(String provider) {
    if (!GeoLocationManager.isProviderEnable()) {
      finish();
    }
  }

  /**
   * Stops the updates and tells the handler with message 0, as the end of the delay would; the
   * pending delayed end is dropped so the handler hears once.
   */
  private void finish() {
    GeoLocationManager.finishDetectLocation();
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
      handler.sendEmptyMessage(0);
    }
  }
}
