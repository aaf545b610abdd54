/*
 * Wraps the platform LocationManager in static methods for a one-shot position lookup.
 * instance(context) must run first, because it stores the system service in the static field that
 * every other method reads; until then isProviderEnable is false and detection reports failure at
 * once. detectLocation registers a fresh listener kept in Global and requests updates from the
 * best enabled provider. One second later, or at once if no provider could start, it removes that
 * listener and sends empty message 0 to the handler.
 */
package com.melnenia.lib.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

import com.melnenia.lib.logic.Global;

public class GeoLocationManager {
  private static LocationManager locManager;

  public static int GEO_LOC = 0;
  private GeoLocationManager(Context context) {
    locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  private static GeoLocationManager instance = null;

  /**
   * Double-checked creation: only the first call's context is used, and later calls return the
   * existing instance.
   */
  public static GeoLocationManager instance(Context context) {
    if (instance == null) {
      synchronized (GeoLocationManager.class) {
        if (instance == null) {
          instance = new GeoLocationManager(context);
        }
      }
    }
    return instance;
  }

  public static boolean isProviderEnable() {
    // An enabled GPS or network provider counts as available.
    return locManager != null && (locManager.isProviderEnabled("gps") || locManager.isProviderEnabled("network"));
  }

  public static Location getLastLocation() {
    Location location = null;
    if (!isProviderEnable()) {
    } else {
      // Empty criteria let any enabled provider be chosen; the result stays null if that provider
      // has no cached fix.
      Criteria criteria = new Criteria();
      String provider = locManager.getBestProvider(criteria, true);
      if (provider != null) {
        location = locManager.getLastKnownLocation(provider);
      }
    }
    return location;
  }

  public static boolean startLocation(LocationListener listener, Runnable action, Handler handler, int loc_send_time) {
    boolean result = false;
    if (isProviderEnable() && listener != null) {
      Criteria criteria = new Criteria();
      criteria.setAccuracy(Criteria.ACCURACY_FINE);
      String provider = locManager.getBestProvider(criteria, true);
      if (provider != null) {
        // Zero minimum time and distance ask for every update the provider produces.
        locManager.requestLocationUpdates(provider, 0, 0, listener);
        if (handler != null) {
          // The action runs once after loc_send_time milliseconds, whether or not a fix has
          // arrived.
          handler.postDelayed(action, loc_send_time);
        }
        result = true;
      }
    }
    return result;
  }

  public static void stopLocation(LocationListener listener) {
    // The guard checks the listener stored in Global rather than the argument, and clears Global
    // after removing updates.
    if (locManager != null && Global.getLocListener() != null) {
      locManager.removeUpdates(listener);
      Global.setLocListener(null);
    }
  }

  public static boolean detectLocation() {
    return detectLocation(null);
  }

  public static boolean detectLocation(final Handler handler) {
    stopLocation(Global.getLocListener());
    Global.setLocListener(new GeoLocationListener(handler));
    boolean result = startLocation(Global.getLocListener(), new Runnable() {
      @Override
      public void run() {
        running(handler);
      }
    }, handler, 1000);
    // When updates could not start, the handler is notified at once, so a caller waiting on
    // message 0 does not wait for a timeout that was never posted.
    if (!result)
      running(handler);
    return result;
  }

  public static void finishDetectLocation() {
    if (Global.getLocListener() != null) {
      if (locManager != null)
        locManager.removeUpdates(Global.getLocListener());
      Global.setLocListener(null);
    }
  }

  private static void running(Handler handler) {
    finishDetectLocation();
    if (handler != null)
      handler.sendEmptyMessage(0);
  }


}
