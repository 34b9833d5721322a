/*
 * Gates AMap location clients, cell queries and executor work on app visibility, tracked through
 * activity lifecycle callbacks on a singleton whose lock guards all shared sets. Cell data is
 * served only while an activity is resumed, and clients start only while one is started. Wanted
 * clients restart each time the app returns to the foreground. A generation counter is bumped when
 * the last started activity stops. It tags one-shot requests and executor tasks, so work from an
 * earlier foreground period is cancelled or skipped.
 */
package com.cytavel.atlas.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public final class AmapLocationPrivacy implements Application.ActivityLifecycleCallbacks {
  private static final String TAG = "AmapLocationPrivacy";

  public static final AmapLocationPrivacy INSTANCE = new AmapLocationPrivacy();

  /**
   * The identity-based sets compare activities and clients by reference, not by equals.
   */
  public final Set<Activity> resumedActivities =
      Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
  public final Set<Activity> startedActivities =
      Collections.newSetFromMap(new IdentityHashMap<Activity, Boolean>());
  /**
   * Clients added through addClient are restarted on every return to the foreground until
   * stopTracking or removeClient drops them.
   */
  public final Set<AMapLocationClient> wantedClients =
      Collections.newSetFromMap(new IdentityHashMap<AMapLocationClient, Boolean>());
  /**
   * Clients started by startClient. All of them are stopped and the set cleared when the
   * foreground ends.
   */
  public final Set<AMapLocationClient> locatingClients =
      Collections.newSetFromMap(new IdentityHashMap<AMapLocationClient, Boolean>());
  /**
   * Holds at most one pending request per client; a new startOneShot replaces the earlier one.
   */
  public final Map<AMapLocationClient, OneShot> oneShots =
      new IdentityHashMap<AMapLocationClient, OneShot>();
  public final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Compared against the values that requests and tasks captured when they were made.
   */
  public long generation;
  /**
   * Only one deferred action is kept, and a later one replaces it.
   */
  public Runnable pendingAction;
  /**
   * Set only while runIfGeneration runs an action on this thread, holding that action's
   * generation.
   */
  public final ThreadLocal<Long> threadGeneration = new ThreadLocal<Long>();

  private AmapLocationPrivacy() {
  }

  public static void register(Application application) {
    application.registerActivityLifecycleCallbacks(INSTANCE);
  }

  @TargetApi(29)
  public static final class Api29 {
    private Api29() {
    }

    public static void requestCellInfo(
        TelephonyManager telephonyManager,
        Executor executor,
        TelephonyManager.CellInfoCallback callback) {
      AmapLocationPrivacy privacy = getInstance();
      synchronized (privacy) {
        // Cell info is only requested while an activity is resumed.
        if (!getResumedActivities(privacy).isEmpty()) {
          telephonyManager.requestCellInfoUpdate(executor, callback);
        }
      }
    }
  }

  public static void addClient(AMapLocationClient client) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      privacy.wantedClients.add(client);
      // In the background startClient does nothing. The client still starts on the next foreground
      // because it is in wantedClients.
      startClient(client);
    }
  }

  public static void requestSingleLocation(
      AMapLocationClient client,
      AMapLocationListener listener) {
    getInstance().startOneShot(client, listener, true);
  }

  public static void requestLocation(
      AMapLocationClient client,
      AMapLocationListener listener) {
    getInstance().startOneShot(client, listener, false);
  }

  public static void stopTracking(AMapLocationClient client) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      // Dropping the client from the wanted set keeps it from restarting on the next foreground.
      privacy.wantedClients.remove(client);
      privacy.locatingClients.remove(client);
      client.stopLocation();
    }
  }

  public static void removeClient(AMapLocationClient client) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      privacy.wantedClients.remove(client);
      privacy.locatingClients.remove(client);
      privacy.oneShots.remove(client);
      client.onDestroy();
    }
  }

  public static void resumeClient(AMapLocationClient client) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      OneShot oneShot = privacy.oneShots.get(client);
      if (oneShot == null) {
        return;
      }
      // A request resumed in the background, or left from an earlier foreground period, is
      // cancelled instead of started.
      if (privacy.startedActivities.isEmpty()
          || oneShot.generation != privacy.generation) {
        privacy.cancelOneShot(client, oneShot);
        return;
      }
      startClient(client);
    }
  }

  public static void runOnExecutor(ThreadPoolExecutor executor, Runnable action) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      Long activeGeneration = privacy.threadGeneration.get();
      // A task still running for an outdated generation cannot queue more work. Example: a task
      // captured 3, the app went to the background and the counter became 4, so this call is
      // dropped.
      if (activeGeneration != null && activeGeneration != privacy.generation) {
        return;
      }
      long actionGeneration = privacy.generation;
      Runnable runApprovedAction =
          () -> executeInGeneration(executor, actionGeneration, action);
      // In the foreground the action is submitted now. In the background it is kept for later only
      // when called outside a generation task. Inside a current-generation task in the background,
      // it is dropped.
      if (!privacy.startedActivities.isEmpty()) {
        runApprovedAction.run();
      } else if (activeGeneration == null) {
        privacy.pendingAction = runApprovedAction;
      }
    }
  }

  public static List<CellInfo> getAllCellInfo(TelephonyManager telephonyManager) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      // In the background this returns an empty list, not null.
      return privacy.resumedActivities.isEmpty()
          ? Collections.<CellInfo>emptyList()
          : telephonyManager.getAllCellInfo();
    }
  }

  public static CellLocation getCellLocation(TelephonyManager telephonyManager) {
    AmapLocationPrivacy privacy = getInstance();
    synchronized (privacy) {
      return privacy.resumedActivities.isEmpty()
          ? null
          : telephonyManager.getCellLocation();
    }
  }

  public final void startOneShot(
      AMapLocationClient client,
      AMapLocationListener listener,
      boolean singleShot) {
    synchronized (this) {
      // Inside a generation-bound task the request belongs to that task's generation.
      Long activeGeneration = threadGeneration.get();
      OneShot oneShot = new OneShot(
          listener,
          singleShot,
          activeGeneration == null ? generation : activeGeneration);
      oneShots.put(client, oneShot);
      // The client's listener is replaced, so the caller's listener hears only through
      // deliverOneShot. The client is not started here; resumeClient or startClient does that.
      client.setLocationListener(location -> onLocation(client, oneShot, location));
    }
  }

  private void onLocation(
      AMapLocationClient client,
      OneShot oneShot,
      AMapLocation location) {
    deliverOneShot(client, oneShot, location);
  }

  @Override
  public void onActivityPreResumed(Activity activity) {
    // The pre-callbacks forward to the main ones, so the sets change before the activity's own
    // resume or pause. When both callbacks fire, the second add or remove has no effect.
    onActivityResumed(activity);
  }

  @Override
  public synchronized void onActivityResumed(Activity activity) {
    resumedActivities.add(activity);
  }

  @Override
  public void onActivityPrePaused(Activity activity) {
    onActivityPaused(activity);
  }

  @Override
  public synchronized void onActivityPaused(Activity activity) {
    resumedActivities.remove(activity);
  }

  @Override
  public synchronized void onActivityStarted(Activity activity) {
    // A started activity is counted as resumed here too.
    resumedActivities.add(activity);
    // True only for the first started activity, meaning the app is entering the foreground.
    boolean activatedAnotherTask = startedActivities.isEmpty();
    startedActivities.add(activity);
    if (!activatedAnotherTask) {
      return;
    }
    for (AMapLocationClient client : wantedClients) {
      startClient(client);
    }
    // The deferred action runs after the wanted clients restart. It is cleared before it runs, so
    // it runs once.
    Runnable deferredAction = pendingAction;
    if (deferredAction != null) {
      pendingAction = null;
      deferredAction.run();
    }
  }

  @Override
  public synchronized void onActivityStopped(Activity activity) {
    resumedActivities.remove(activity);
    // This returns early unless the call removed the last started activity. An activity already
    // removed, for example destroyed after it stopped, changes nothing more.
    if (!startedActivities.remove(activity) || !startedActivities.isEmpty()) {
      return;
    }
    // Invalidate requests and tasks bound to the previous foreground period.
    generation++;
    // The keys are copied because cancelOneShot removes entries from oneShots during the loop.
    for (AMapLocationClient client : new ArrayList<AMapLocationClient>(oneShots.keySet())) {
      cancelOneShot(client, oneShots.get(client));
    }
    for (AMapLocationClient client : locatingClients) {
      // Preserve registration for the next foreground request.
      client.stopLocation();
    }
    // The clients stay in wantedClients, so they restart on the next onActivityStarted.
    locatingClients.clear();
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    onActivityStopped(activity);
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  public static AmapLocationPrivacy getInstance() {
    return INSTANCE;
  }

  public static Set<Activity> getResumedActivities(AmapLocationPrivacy privacy) {
    return privacy.resumedActivities;
  }

  public static void executeInGeneration(
      ThreadPoolExecutor executor,
      long actionGeneration,
      Runnable action) {
    // The generation check runs on the executor thread when the task executes, not at submit time.
    executor.execute(() -> runInGeneration(actionGeneration, action));
  }

  public static void runInGeneration(long actionGeneration, Runnable action) {
    INSTANCE.runIfGeneration(actionGeneration, action);
  }

  public final boolean runIfGeneration(long actionGeneration, Runnable action) {
    synchronized (this) {
      // The lock is released before the action runs, so lifecycle callbacks are not blocked. The
      // generation may change while the action runs.
      if (generation != actionGeneration || startedActivities.isEmpty()) {
        return false;
      }
    }

    // The previous value is restored so that nested calls on one thread see their outer generation
    // again afterwards.
    Long previousGeneration = threadGeneration.get();
    threadGeneration.set(actionGeneration);
    try {
      action.run();
    } finally {
      if (previousGeneration == null) {
        threadGeneration.remove();
      } else {
        threadGeneration.set(previousGeneration);
      }
    }
    return true;
  }

  public final void deliverOneShot(
      AMapLocationClient client,
      OneShot oneShot,
      AMapLocation location) {
    synchronized (this) {
      // Only the request currently registered for this client is delivered, and only once.
      if (oneShots.get(client) != oneShot) {
        return;
      }
      // The entry is removed under the lock, so a second callback for the same request finds no
      // match.
      oneShots.remove(client);
    }

    // A single-shot delivery reaches the listener only in the foreground and within its
    // generation; otherwise the client is destroyed. Multi-shot deliveries skip that check.
    if (oneShot.singleShot) {
      if (!runIfGeneration(
          oneShot.generation,
          () -> deliverLocation(oneShot, location))) {
        removeClient(client);
      }
    } else {
      oneShot.listener.onLocationChanged(location);
    }
  }

  /**
   * Callers hold the lock: both resumeClient and onActivityStopped call this from synchronized
   * code.
   */
  public final void cancelOneShot(AMapLocationClient client, OneShot oneShot) {
    // Prevent a service callback from surviving the activity transition.
    oneShots.remove(client);
    locatingClients.remove(client);
    client.stopLocation();
    // A single-shot request ends silently with its client destroyed. A multi-shot listener gets a
    // null location posted to the main thread.
    if (oneShot.singleShot) {
      client.onDestroy();
    } else {
      handler.post(() -> notifyFailure(oneShot, client));
    }
  }

  public static void deliverLocation(OneShot oneShot, AMapLocation location) {
    oneShot.listener.onLocationChanged(location);
  }

  public static void notifyFailure(OneShot oneShot, AMapLocationClient client) {
    try {
      // A null location tells the listener that the request was cancelled.
      oneShot.listener.onLocationChanged(null);
    } catch (RuntimeException failure) {
      // A failing listener is logged instead of propagated.
      client.onDestroy();
      Log.w(TAG, "Location cancellation callback failed", failure);
    }
  }

  public static void startClient(AMapLocationClient client) {
    // The singleton's lock is reentrant, so callers already holding it can call this.
    synchronized (getInstance()) {
      if (getInstance().startedActivities.isEmpty()) {
        return;
      }
      getInstance().locatingClients.add(client);
      client.startLocation();
    }
  }

  /**
   * An immutable record of one pending request and the generation it belongs to.
   */
  public static final class OneShot {
    public final AMapLocationListener listener;
    public final boolean singleShot;
    public final long generation;

    public OneShot(
        AMapLocationListener listener,
        boolean singleShot,
        long generation) {
      this.listener = listener;
      this.singleShot = singleShot;
      this.generation = generation;
    }
  }
}
