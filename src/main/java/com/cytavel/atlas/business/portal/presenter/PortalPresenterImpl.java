/*
 * Drives the launch screen. The constructor resets a set of preferences, and handleIntent then
 * runs either the normal launch (configuration, advert and location) or, on a first launch without
 * privacy consent, the guide. Advert visibility updates wait in pendingTasks until the window
 * first gains focus, when onWindowFocusChanged drains them once. A background task opens the
 * socket, registers the login and network receivers under the presenter's lock, and reports camera
 * and location permission. onDestroy sets destroyed under the same lock, so registration that
 * comes too late is skipped. The static appStarted and advertLoaded flags last for the whole
 * process rather than one presenter instance.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cytavel.executor.DispatcherExecutor;

import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.advertbundle.ubt.AttributionEventHelper;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.business.portal.AdvertPage;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeHelperOld;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.scheme.SchemeConfig;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.SecretChecker;
import com.cytavel.networking.crypto.utils.SecretHelper;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;
import com.cytavel.thread.pool.HelloIOThreadExecutor;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.userbundle.business.login.LoginExtensionsKt;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {

    /**
     * Non-null only while waiting for connectivity: setupNetworkReceiver sets it when the device
     * is offline, and it is cleared once a network appears or the presenter is destroyed.
     */
    public BroadcastReceiver networkReceiver;
    /**
     * Local broadcast receiver for the login and logout actions, with this presenter as its
     * listener; null means nothing is registered.
     */
    public LoginOrOutReceiver loginReceiver;

    /**
     * Static, so once handleIntent sets it, it stays true for the process and not just this
     * instance.
     */
    public static boolean appStarted;
    /**
     * Static flag set through afterLoadAdvert; once true, later launches in the same process skip
     * showAdvert and report the advert as not shown.
     */
    public static boolean advertLoaded;
    /**
     * UI work deferred until the first window focus; runPendingTasks drains it, and after that
     * onLaunchReady runs its work directly instead of queueing it.
     */
    public final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    public View view;
    /**
     * Becomes true on the first onWindowFocusChanged call and is never reset, so launch-end
     * reporting and the queue drain happen once per instance.
     */
    public boolean focusGained = false;
    public boolean privacyAgreed;
    /**
     * Set by startLocationIfNeed; when true, a later handleIntent does not show the advert or
     * start location again.
     */
    public boolean locationStarted;
    /**
     * Read and written only while holding the presenter's monitor; it keeps the background task in
     * handleIntent from registering receivers after onDestroy.
     */
    private boolean destroyed;

    public PortalPresenterImpl(Activity activity, View view) {
        super(activity, view);
        this.view = view;
        // Preferences are reset before any intent is handled, so each presenter starts with a
        // fresh progress key and cleared flags.
        initPreferences();
    }

    @Override
    public void handleIntent(Intent intent) {
        appStarted = true;
        // When the activity is finished as a launcher duplicate, nothing else here runs, so no
        // configuration, receivers or reports are set up for it.
        if (finishIfLauncherDuplicate(intent)) {
            return;
        }
        privacyAgreed = PrivacyUtils.isPrivacyAgreed(context);
        // Read once on entry, because onLaunchReady clears the same first-active flag later in
        // this call.
        boolean firstEnter = UserConfigUtils.isAppFirstActive(context);
        if (firstEnter) {
            UserConfigUtils.markFirstOpenPinChecked(context);
        }
        // Only a first launch without consent goes to the guide. Example: privacyAgreed=false and
        // firstEnter=true shows the guide; privacyAgreed=false and firstEnter=false still launches
        // normally.
        if (privacyAgreed || !firstEnter) {
            UserConfigUtils.initConfig(context);
            view.hideLoading();
            // Stops a second intent in the same instance from restarting location and the advert.
            if (!locationStarted) {
                if (AdvertPage.isAdvertEnabled() && !advertLoaded) {
                    view.showAdvert();
                }
                startLocationIfNeed();
            }
            ServerFingerprint.INSTANCE.refresh();
        } else {
            UserConfigUtils.setPermissionExplainShown(context, true);
            view.showGuide();
        }
        // Scheme extras are handled on both paths, including when the guide is shown.
        Bundle extras = intent.getExtras();
        handleSchemeExtras(extras);

        SystemNoticeHelperOld.checkNotice(context, coroutine);

        HelloIOThreadExecutor.Companion.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppTcpManager.initSocket(context);
                // Pairs with the lock in onDestroy: either the receivers are registered before
                // teardown unregisters them, or destroyed is already true and registration is
                // skipped.
                synchronized (PortalPresenterImpl.this) {
                    if (!destroyed) {
                        setupLoginReceiver();
                        setupNetworkReceiver();
                    }
                }
                // The permission reports run whether or not the presenter was destroyed.
                reportCameraPermission();
                reportLocationPermission();
            }
        });
    }

    private void notifyAdvertVisibility(boolean locationReady) {
        // locationReady is captured when the task is queued, but advertLoaded is read when it
        // runs. An advert that finishes before the first focus therefore makes this report false.
        boolean showAdvert = locationReady && !advertLoaded;
        view.setAdvertShown(showAdvert);
    }

    /**
     * Marks location as started and calls onLaunchReady with no condition of its own; handleIntent
     * checks locationStarted before calling it, onSplashFinished does not.
     */
    public final void startLocationIfNeed() {
        locationStarted = true;
        onLaunchReady();
    }

    /**
     * Starts location, stores its start time, shows loading, and on first activation clears the
     * first-active flag and records the activation attribution event.
     */
    public final void onLaunchReady() {
        LocationManager.getInstance().startLocation(context);
        SPHandle.getDefault(context).putLong("start_location_time", System.currentTimeMillis());
        // locationReady holds whether adverts are enabled, taken now for the deferred visibility
        // task.
        boolean locationReady = AdvertPage.isAdvertEnabled();
        view.showLoading();
        // A failure in the first-activation bookkeeping is printed and does not stop the advert
        // step below.
        try {
            if (UserConfigUtils.isAppFirstActive(context)) {
                SPHandle.getInstance(context, "sp_hello_bike_app").putBoolean("APP_FIRST_ACTIVE", false);
                AttributionEventHelper.addAttributionEvent("market_activate", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Runnable showAdvert = () -> notifyAdvertVisibility(locationReady);
            // Before the first window focus the visibility update waits in pendingTasks; after it,
            // the update runs right away.
            if (focusGained) {
                showAdvert.run();
            } else {
                pendingTasks.add(showAdvert);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public final void showVersionUpdate() {
        // Reached through afterLoadAdvert, so the update check waits until the advert has
        // finished.
        VersionUpdateActivity.checkUpdate(context, false);
    }

    public final void handleSchemeExtras(Bundle extras) {
        if (extras != null) {
            String schemePath = extras.getString("schemePath");
            // The activity is exported: only the app's own links (scheme and host from the
            // manifest, as the app builds them) are opened.
            Uri schemeUri = schemePath == null ? null : Uri.parse(schemePath);
            // A missing schemePath gives a null Uri, which passes this check; a path with a
            // different scheme or host is dropped before needLogin is read.
            if (schemeUri != null && !(TextUtils.equals(SchemeConfig.getScheme(), schemeUri.getScheme())
                    && TextUtils.equals(SchemeConfig.getHost(), schemeUri.getHost()))) {
                return;
            }
            if (extras.getBoolean("needLogin")) {
                // With needLogin, opening is handed to runAfterLogin through openSchemePath, which
                // also skips an empty path; the other callback does nothing.
                LoginExtensionsKt.runAfterLogin(context, () -> noopUnit(), () -> openSchemePath(schemePath));
            } else if (!TextUtils.isEmpty(schemePath)) {
                WebStarter.create(context).setUrl(schemePath).start();
            }
        }
    }

    /**
     * Returns true after finishing the activity when a MAIN and LAUNCHER intent reaches it while
     * it is not the root of its task, otherwise false. The context is cast to Activity with no
     * check.
     */
    public final boolean finishIfLauncherDuplicate(Intent intent) {
        boolean justExitPortal = false;
        Activity activity = (Activity) context;
        if (!activity.isTaskRoot() && intent != null) {
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                activity.finish();
                justExitPortal = true;
            }
        }
        return justExitPortal;
    }

    public final void unregisterLoginReceiver() {
        // Setting the field to null makes a repeat call do nothing and lets setupLoginReceiver
        // create a new receiver.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    public final void unregisterNetworkReceiver() {
        // Called both by the receiver itself once connectivity returns and by onDestroy; the null
        // check and reset keep the second call from unregistering again.
        if (this.networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
    }

    public final void initPreferences() {
        // A UUID string has 36 characters; removing its 4 dashes gives a new 32-character hex key
        // for each presenter.
        String key = UUID.randomUUID().toString().replaceAll("-", "");
        SPHandle.getInstance(context, "sp_splash_launch").putString("progressKey", key);
        SPHandle.getDefault(context)
                .putBoolean("scanStatusBikeAreaKnow", false)
                .putBoolean("scanStatusEBikeAreaKnow", false)
                .putBoolean("scanStatusMiddleOldKnow", false)
                .putBoolean("isArrearsPayAlreadyShown", false);
        // Clears the whole store, not single keys.
        SPHandle.getInstance(context, "sp_redpacket_bike").clear();
    }

    @Override
    public void afterLoadAdvert() {
        // The static flag is set first, so a queued visibility task that runs afterwards reports
        // no advert. Then come the update check, the two router services (each only if registered)
        // and any pending system notice.
        markAdvertLoaded();
        showVersionUpdate();
        IHomepageBusinessService homepageBusinessService = HelloRouter.getService(IHomepageBusinessService.class);
        if (homepageBusinessService != null) {
            homepageBusinessService.afterLoadAdvert();
        }
        IUserLoadAdvertService userLoadAdvertService = HelloRouter.getService(IUserLoadAdvertService.class);
        if (userLoadAdvertService != null) {
            userLoadAdvertService.afterLoadAdvert();
        }
        SystemNoticeHelperOld.showPendingNotice(context);
    }

    public final void markAdvertLoaded() {
        PortalPresenterImpl.advertLoaded = true;
    }

    public final void setupLoginReceiver() {
        // An existing receiver is reused. This runs from the background task in handleIntent while
        // holding the presenter's lock.
        if (this.loginReceiver == null) {
            loginReceiver = new LoginOrOutReceiver();
        }
        loginReceiver.setListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
    }

    @Override
    public void runUmengTask() {
        // UMTask runs on the IO pool, not on the calling thread.
        HelloIOThreadExecutor.Companion.getInstance().execute(new UMTask(context));
    }

    public final void setupNetworkReceiver() {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected(context);
        // Registers a receiver only when currently offline; if already connected, nothing is
        // registered and networkReceiver stays null.
        if (!isNetworkConnected) {
            networkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = manager.getActiveNetworkInfo();
                        // Any non-null active network counts as connected. The receiver then
                        // reopens the socket, unregisters itself and marks the action bus as
                        // online, so later connectivity changes reach nothing here.
                        if (info != null) {
                            AppTcpManager.initSocket(context);
                            unregisterNetworkReceiver();
                            ActionBusProcesser.getInstance().setNetworkAvailable(true);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(999);
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    @Override
    public void onSplashFinished() {
        view.hideLoading();
        // Calls startLocationIfNeed without checking locationStarted, so location start and the
        // advert update run on every call.
        startLocationIfNeed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same monitor as the background task in handleIntent; after this block that task will not
        // register anything.
        synchronized (this) {
            destroyed = true;
            unregisterNetworkReceiver();
            unregisterLoginReceiver();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Any error, including a missing user record, is caught and printed; an empty guid skips
        // the analytics sign-in.
        try {
            ActionBusProcesser.getInstance().setLoggedIn(true);
            String guid = DBAccessor.getInstance().getUserInfo().getUserGuid();
            if (!TextUtils.isEmpty(guid)) {
                MobclickAgent.onProfileSignIn(guid);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onLogoutSuccess() {
        try {
            // The view is refreshed first; an exception there skips the action bus and analytics
            // sign-off.
            view.refreshLogoutState();
            ActionBusProcesser.getInstance().setLoggedIn(false);
            MobclickAgent.onProfileSignOff();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first call acts, whatever hasFocus is, so a focus-loss event also counts. It
        // records the launch end time, reports the launch and then drains the queued tasks.
        if (!this.focusGained) {
            this.focusGained = true;
            UpRecordU.launchEndMillis = System.currentTimeMillis();
            UpRecordU.reportLaunch();
            runPendingTasks();
        }
    }

    /**
     * 在focus获取之后再执行，用来处理一些UI相关的事情。
     * 比如启动广告
     */
    public final void runPendingTasks() {
        while (!pendingTasks.isEmpty()) {
            // poll can still return null if the queue empties between the check and the poll;
            // tasks added during the drain also run.
            Runnable runnable = pendingTasks.poll();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private Unit openSchemePath(String schemePath) {
        if (!TextUtils.isEmpty(schemePath)) {
            WebStarter.create(context).setUrl(schemePath).start();
        }
        return null;
    }

    @Override
    public void onPrivacyAgreed() {
        // Consent is stored before fingerprinting is enabled and device identifiers are collected.
        PrivacyUtils.agreePrivacy(this.context);
        privacyAgreed = true;
        refreshDeviceFingerprint();
        collectDeviceInfo();
    }

    public static Unit noopUnit() {
        return null;
    }

    /**
     * When a secret checker exists, clears the stored secret prefs, builds a new fingerprint and
     * swaps in a checker that keeps the app key, secret and expiry but carries the new
     * fingerprint, then checks expiry. Without a helper or checker, only the fingerprint enable
     * and the server refresh happen.
     */
    public final void refreshDeviceFingerprint() {
        DeviceFingerprint.setEnabled(true);
        SecretHelper helper = SecretHelper.Companion.getInstance();
        if (helper != null) {
            SecretChecker checker = helper.getSecretChecker();
            if (checker != null) {

                helper.getPrefs().clear();

                Fingerprint fingerprint = DeviceFingerprint.createFingerprint(this.context, true);
                helper.setFp(fingerprint);

                helper.setSecretChecker(new SecretChecker(
                        checker.getAppKey(),
                        checker.getSecret(),
                        fingerprint.getFingerprint(),
                        checker.getExpireTime()
                ));

                helper.checkSecretIsExpired();
            }
        }
        ServerFingerprint.INSTANCE.refresh();
    }

    public final void collectDeviceInfo() {
        try {
            // The OAID lookup runs on the dispatcher executor and logs the value only when one
            // comes back; a submission error is caught and printed.
            DispatcherExecutor.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    DeviceInfoUtil.INSTANCE.loadOaid((Application) context.getApplicationContext(), oaid -> {
                        if (oaid != null) {
                            HiLogger.log(oaid);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void enableUbtTracking() {
        HiUBT.getInstance().setEnabled(true);
    }

    public final void reportCameraPermission() {
        HashMap<String, String> map = new HashMap<>();
        String result = "0";
        // The event carries authority "1" when camera permission is granted and "0" otherwise.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            result = "1";
        }
        map.put("authority", result);
        UbtUtil.addPlatformCustomEvent("Camera.permissions", map);
    }

    public final void reportLocationPermission() {
        HashMap<String, String> map = new HashMap<>();
        String result = "0";
        // Only coarse location is checked: authority is "1" when it is granted, else "0".
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            result = "1";
        }
        map.put("authority", result);
        UbtUtil.addPlatformCustomEvent("Positioning.authority", map);
    }

}
