/*
 * Produces a device fingerprint string from a shared SecruityInfo instance and caches the first
 * non-empty result in a volatile field, so later calls skip the lookup. Callers use
 * getDeviceFingerprint directly, or prefetchFingerprint to fill the cache on a background thread.
 * The initializing flag lets only one prefetch thread start until an attempt returns an empty
 * value and clears it.
 */
package com.cytavel.devicefingerprint;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.netease.NetSecKit.interfacejni.SecruityInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceFingerprint {
  public static boolean enabled = true;
  public static final AtomicBoolean initializing;
  public static volatile String cachedFingerprint;
  public static SecruityInfo securityInfo;

  static {
    initializing = new AtomicBoolean(false);
  }

  public static AtomicBoolean getInitializing() {
    return initializing;
  }

  public static void setEnabled(boolean enabled) {
    DeviceFingerprint.enabled = enabled;
  }

  public static Fingerprint getDeviceFingerprint(Context context) {
    return createFingerprint(context, enabled);
  }

  public static Fingerprint createFingerprint(Context context, boolean enabled) {
    final Fingerprint fingerprint = new Fingerprint();
    if (!enabled) {
      fingerprint.setFingerprint("");
      return fingerprint;
    }
    // Fast path without the class lock: the volatile read is enough to return a value another
    // thread already cached.
    String fingerprintValue = cachedFingerprint;
    if (fingerprintValue != null) {
      fingerprint.setFingerprint(fingerprintValue);
      return fingerprint;
    }
    synchronized (DeviceFingerprint.class) {
      // Re-check: another thread may have filled the cache while we waited
      fingerprintValue = cachedFingerprint;
      if (fingerprintValue != null) {
        fingerprint.setFingerprint(fingerprintValue);
        return fingerprint;
      }
      try {
        SecruityInfo securityInfo = getSecurityInfo((Application) context.getApplicationContext());
        fingerprintValue = securityInfo.getFingerPrint(false);
        // Only non-empty values are cached, so a null or empty result is looked up again on the
        // next call.
        if (!TextUtils.isEmpty(fingerprintValue)) {
          cachedFingerprint = fingerprintValue;
        }

        if (fingerprintValue == null) fingerprintValue = "";
        fingerprint.setFingerprint(fingerprintValue);
        new StringBuilder().append("值是：").append(fingerprint.getFingerprint());
      } catch (Throwable e) {
        fingerprint.setFingerprint("");
      }
      return fingerprint;
    }
  }

  /**
   * Synchronized on the class, the same lock createFingerprint holds, so the instance is created
   * at most once.
   */
  public static synchronized SecruityInfo getSecurityInfo(Application context) {
    if (securityInfo == null) {
      securityInfo = new SecruityInfo(context);
    }
    return securityInfo;
  }

  public static void prefetchFingerprint(Context context) {
    if (context == null) return;
    if (cachedFingerprint != null) return;
    if (!initializing.compareAndSet(false, true)) return;
    final Context appContext = context.getApplicationContext();
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            Fingerprint fp = getDeviceFingerprint(appContext);
            // Clearing the flag only on an empty result lets a later prefetch retry; after success
            // the cache check above ends further prefetches.
            if (TextUtils.isEmpty(fp.getFingerprint()))
              DeviceFingerprint.getInitializing().set(false);
          }
        },
        "old-fingerprint-init")
        .start();
  }
}
