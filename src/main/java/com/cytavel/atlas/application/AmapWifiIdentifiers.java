/*
 * Hides the Wi-Fi SSID and BSSID and blocks passive location requests unless an activity is
 * resumed. Resumed activities are tracked through lifecycle callbacks on a singleton whose lock
 * guards the set. Identifier reads return null in the background, while a location request throws
 * SecurityException.
 */
package com.cytavel.atlas.application;

import android.app.Activity;
import android.app.Application;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Looper;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public final class AmapWifiIdentifiers implements Application.ActivityLifecycleCallbacks {
  public static final AmapWifiIdentifiers INSTANCE = new AmapWifiIdentifiers();

  /**
   * Identity-based; an activity is added on resume and removed on pre-pause, pause or destroy.
   */
  public final Set<Activity> resumedActivities =
      Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());

  private AmapWifiIdentifiers() {
  }

  public static void register(Application application) {
    application.registerActivityLifecycleCallbacks(INSTANCE);
  }

  public static String getSsid(WifiInfo wifiInfo) {
    synchronized (INSTANCE) {
      return INSTANCE.resumedActivities.isEmpty() ? null : wifiInfo.getSSID();
    }
  }

  public static String getBssid(WifiInfo wifiInfo) {
    synchronized (INSTANCE) {
      return INSTANCE.resumedActivities.isEmpty() ? null : wifiInfo.getBSSID();
    }
  }

  public static void requestPassiveLocation(
      LocationManager locationManager,
      String provider,
      long minTimeMillis,
      float minDistanceMeters,
      LocationListener listener,
      Looper looper) {
    synchronized (INSTANCE) {
      if (INSTANCE.resumedActivities.isEmpty()) {
        throw new SecurityException(
            "AMap passive location requires a resumed activity");
      }
      // The request is made under the same lock as the pause callbacks, so a pause cannot slip
      // between the check and the registration.
      locationManager.requestLocationUpdates(
          provider,
          minTimeMillis,
          minDistanceMeters,
          listener,
          looper);
    }
  }

  @Override
  public synchronized void onActivityResumed(Activity activity) {
    resumedActivities.add(activity);
  }

  @Override
  public synchronized void onActivityPaused(Activity activity) {
    resumedActivities.remove(activity);
  }

  @Override
  public void onActivityPrePaused(Activity activity) {
    // Removing at pre-pause hides identifiers before the activity's own onPause runs. The later
    // onActivityPaused remove then has no effect.
    onActivityPaused(activity);
  }

  @Override
  public synchronized void onActivityDestroyed(Activity activity) {
    // Destroy removes the activity too, so a destroyed activity never stays counted.
    resumedActivities.remove(activity);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  /**
   * Start and stop do not affect this gate; only the resume state counts.
   */
  @Override
  public void onActivityStarted(Activity activity) {
  }

  @Override
  public void onActivityStopped(Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }
}
