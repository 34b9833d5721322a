/*
 * Sets up the app at startup: it works out the environment tag, finds whether this is the main
 * process, installs startup crash protection, runs a batch of init tasks and queues idle-time
 * tasks. onCreate sets the fields isMainProcess, envTag and isRelease before calling the init
 * methods that read them, so the order of calls there matters. Most setup runs only in the main
 * process. initIdleTask and the first part of initTaskManager run in every process. Locale changes
 * reach a restart watcher through onConfigurationChanged. Foreground and background switches in
 * the main process are reported as analytics events.
 */
package com.cytavel.atlas.application;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.Utils;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.i18n.HelloI18nConfig;
import com.cytavel.atlas.application.i18n.SystemLocaleRestartWatcher;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.AbTestTask;
import com.cytavel.atlas.application.task.AdvertTask;
import com.cytavel.atlas.application.task.AnnouncementTask;
import com.cytavel.atlas.application.task.ApmTask;
import com.cytavel.atlas.application.task.AppEnvironmentTask;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.DeepLinkTask;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.HelloAllPayTask;
import com.cytavel.atlas.application.task.HelloCacheTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.atlas.application.task.SNInitTask;
import com.cytavel.atlas.application.task.ShortCutTask;
import com.cytavel.atlas.application.task.TangramInitTask;
import com.cytavel.atlas.application.task.UbtTask;
import com.cytavel.atlas.application.task.UriRouterTask;
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.application.task.asyn.ConstrictModuleTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.atlas.application.task.asyn.ServerFingerTask;
import com.cytavel.atlas.application.task.asyn.UpdateLibTask;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.crash.StartupCheckCrashHandler;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.config.OhoRealmConfig;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.ProcessUtil;
import com.cytavel.atlas.utils.WebViewUtil;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.doraemonkitnoop.HbDoraemonKitService;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.hotfix.reporter.HelloTinkerReporters;
import com.cytavel.hotfix.utils.TinkerManager;
import com.cytavel.library.common.util.AppContext;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.cytavel.startupprotect.mock.MockCrashManager;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;
import com.cytavel.thread.pool.HelloIOThreadExecutor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply initEnv. Its result becomes envTag and decides release mode and debug i18n.
 */
public abstract class CytaVelApp extends App {

    /**
     * 是否为主进程
     */
    private boolean isMainProcess = false;
    /**
     * True only when the final envTag equals "pro". It is computed in onCreate after the
     * debug-tool override and passed into many init tasks.
     */
    private boolean isRelease;
    /**
     * Assigned twice: in onBaseContextAttached for i18n setup, and again in onCreate, where the
     * debug tool's selected environment may replace it.
     */
    private String envTag;
    /**
     * Stays null until onCreate creates it, which is why onConfigurationChanged checks for null.
     */
    private SystemLocaleRestartWatcher localeRestartWatcher;
    /**
     * True until the first onForeground callback. It separates the launch event from later returns
     * to the foreground.
     */
    private boolean startFirst = true;

    public CytaVelApp(@Nullable Application delegate, int processId, boolean isDebug, long appOnCreateTime, long appInitTime, @Nullable Intent backgroundLaunchIntent) {
        super(delegate, processId, isDebug, appOnCreateTime, appInitTime, backgroundLaunchIntent);
    }

    /**
     * Called once from onBaseContextAttached and once from onCreate. Each call's result is
     * compared with "pro".
     */
    public abstract String initEnv();

    /**
     * Turns on the gray-opt switches in the config center and the task init service. It is reached
     * only through initTaskManager, so it runs only when initNormalTask runs.
     */
    private void configGrayOpt() {
        ConfigCenterManager.setGrayOptEnabled(true);

        TaskInitService.setGrayEnable(true);
    }

    /**
     * Registers the listener only in the main process. All three callbacks send the same event id
     * with pushStatus "1" or "0" from hasNotificationPermission. They differ only in the eventType
     * text: launch, back to foreground, or switched to background.
     */
    private void initAppStatus(){
        if (isMainProcess){
            AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
                @Override
                public void onForeground(Activity activity) {
                    // The first foreground after registration counts as the launch. For example,
                    // launch gives "启动", going to background gives "切换至后台", and returning gives
                    // "切回前台".
                    if (startFirst){
                        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                        ubtEvent.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1": "0");
                        ubtEvent.putBusinessInfo("eventType", "启动");

                        HiUBT.getInstance().track(ubtEvent);

                        startFirst = false;
                    }else {
                        BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                        ubtEvent.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1": "0");
                        ubtEvent.putBusinessInfo("eventType", "切回前台");

                        HiUBT.getInstance().track(ubtEvent);
                    }
                }

                @Override
                public void onBackground(Activity activity) {
                    BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_rentcar_app_status_switch", "rentCars");
                    ubtEvent.putBusinessInfo("pushStatus", hasNotificationPermission() ? "1": "0");
                    ubtEvent.putBusinessInfo("eventType", "切换至后台");

                    HiUBT.getInstance().track(ubtEvent);
                }
            });
        }
    }

    /**
     * Main process only. The WeChat id comes from the manifest meta-data key WX_APP_ID. This runs
     * after applicationEndMillis is recorded, so its time falls outside that measured window.
     */
    private void initBifrost() {
        if (isMainProcess) {
            BiFrostConfig.Companion.getInstance().setWxId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
            BiFrostConfig.Companion.getInstance().setMPaaSH5(false);
            OhoRealmConfig.INSTANCE.init(getApplication());
        }
    }

    /**
     * No process check here, so these deep-link, shortcut and lazy-module tasks are queued in
     * every process. DelayInitDispatcher runs them later instead of inline.
     */
    private void initIdleTask() {
        Application app = getApplication();
        DelayInitDispatcher dispatcher = new DelayInitDispatcher(app).addTask(new DeepLinkTask())
            .addTask(new ShortCutTask(app))
            .addTask(new LazyModuleTask(app));
        dispatcher.start();

    }

    /**
     * initTaskManager runs in every process, but tasks are added and started only in the main
     * process. The tasks take envTag and isRelease by value, so both must already be final when
     * this runs.
     */
    private void initNormalTask() {
        Application app = getApplication();
        initTaskManager(app);
        TaskDispatcher dispatcher = TaskDispatcher.createInstance(app, isRelease);
        if (isMainProcess){
            dispatcher
                .addTask(new RxPlugin())
                .addTask(new DatabaseTask(envTag))
                .addTask(new AppEnvironmentTask(envTag))
                .addTask(new UbtTask(isRelease, envTag))
                .addTask(new NetTask(isRelease, envTag))
                .addTask(new UriRouterTask(isRelease, envTag))
                .addTask(new SNInitTask(isRelease, envTag))
                .addTask(new AdvertTask(envTag))
                .addTask(new HelloAllPayTask(isRelease, envTag))
                .addTask(new ApmTask(envTag))
                .addTask(new ServerFingerTask(envTag))
                .addTask(new ConstrictModuleTask(envTag))
                .addTask(new PayTask())
                .addTask(new LogTask(isRelease))
                .addTask(new TangramInitTask(isRelease, envTag))
                .addTask(new MapTask(isRelease))
                .addTask(new ResourceTask())
                .addTask(new NotificationTask())
                .addTask(new CheatingDetectionTask(App.component()))
                .addTask(new ActivityLifecycleTask())
                .addTask(new BundleLibraryTask())
                .addTask(new AnnouncementTask(app))
                .addTask(new UpdateLibTask(isRelease, envTag))
                .addTask(new DeviceInfoTask())
                .addTask(new HelloCacheTask())
                .addTask(new HLRouterTask(app))
                .addTask(new DateTimeInitTask())
                .addTask(new AbTestTask(app, isRelease, envTag))
                .addTask(new StartupOptGrayTask(app))
                .addTask(new DelayActionQueueInitTask());

            // Starts the batch and then calls await, so onCreate does not move on to idle tasks or
            // timing until await returns.
            dispatcher.start();
            dispatcher.await();
        }
    }

    /**
     * In safe mode, any Exception from initNormalTask is caught and printed, so onCreate still
     * finishes. Outside safe mode it propagates. An Error is never caught on either path.
     */
    private void initSafeNormalTask() {
        if (StartupProtectionManager.INSTANCE.isSafeMode()) {
            try {
                initNormalTask();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            initNormalTask();
        }
    }

    /**
     * Main process only. It opens a crash watcher for the STARTUP stage, which onCreate closes
     * after init. When grey is open, it replaces the JVM-wide default uncaught exception handler
     * and checks crash info from earlier starts. A hotfix crash handler is added if the hotfix
     * crashed before.
     */
    private void initStartupProtection() {
        if (isMainProcess) {
            StartupProtectionManager manager = StartupProtectionManager.INSTANCE;
            manager.init(getApplication());
            StartupProtectionWatcher.markCrashWatcher(GroupEnum.STARTUP, StageEnum.STARTUP);
            if (manager.isOpenGrey()) {
                Thread.setDefaultUncaughtExceptionHandler(new StartupCheckCrashHandler());
                manager.checkStartupCrashInfo();
            }

            /**
             * 热修复启动安全保护
             */
            if (TinkerManager.isHotfixCrashed(getApplication())){
                TinkerManager.INSTANCE.installCrashHandler();
            }
        }
    }


    /**
     * Order: task manager, then the platform service loader, then gray switches. Last, the
     * device-info cache flag is set from StartupOptGrayTask, so it is known before the device-info
     * task runs.
     */
    private void initTaskManager(Context context) {
        TaskManager.initialize(context, true);
        HLPlatformServiceLoader.initialize(context);

        //配置开关
        configGrayOpt();

        DeviceInfoUtil.INSTANCE.setEnabledCache(StartupOptGrayTask.Companion.isOaidCacheEnabled(context));
    }

    /**
     * Returns the superclass value unchanged.
     */
    @NotNull
    @Override
    public HelloTinkerReporters getHelloTinkerReporters() {
        return super.getHelloTinkerReporters();
    }

    /**
     * Runs only in the main process and only after the user has agreed to the privacy terms.
     * UMTask goes to the IO thread pool, so it does not block onCreate. isMainProcess must be set
     * before this call.
     */
    private void initUMeng(Context application) {
        if (isMainProcess){
            if (PrivacyUtils.isPrivacyAgreed(application)){
                HelloIOThreadExecutor.Companion.getInstance().execute(new UMTask(application));
            }

        }
    }

    /**
     * envTag here is initEnv's raw value, without the debug-tool override, so the i18n debug flag
     * is true whenever that raw value is not "pro". The launch trace brackets the super call and
     * startMillis. WebView init runs after the trace ends.
     */
    @Override
    public void onBaseContextAttached(@Nullable Context base) {
        LaunchManager.onTraceApp(getApplication(), "appAttachBaseContext", true);
        envTag = initEnv();
        HelloI18nConfig.getInstance().init(base, !"pro".equals(envTag));
        super.onBaseContextAttached(base);
        UpRecordU.startMillis = System.currentTimeMillis();
        LaunchManager.onTraceApp(getApplication(), "appAttachBaseContext", false);
        WebViewUtil.init(base);
    }

    /**
     * Init order: crash protection first so later failures are watched, then the task batch, then
     * idle tasks. Analytics listeners are registered last, once isMainProcess is known.
     */
    @Override
    public void onCreate() {
        UpRecordU.applicationBeginMillis = System.currentTimeMillis();
        super.onCreate();
        AppContext.init(App.getAppContext());
        HelloI18nConfig.getInstance().loadAssetsAsync(App.getAppContext());
        localeRestartWatcher = SystemLocaleRestartWatcher.create(getApplication(), PortalActivity.class);
        // Every init method that checks isMainProcess is called after this line. Before it, the
        // field is still false.
        isMainProcess = ProcessUtil.isMainProcess(getApplication());
        initUMeng(App.getAppContext());
        HbDoraemonKitService.install(getApplication());
        envTag = initEnv();
        // A non-null selection from the debug tool replaces initEnv's tag. A null selection keeps
        // it.
        String hbName = HbDoraemonKitService.getSelectedEnv(envTag);
        if (hbName != null) {
            envTag = hbName;
        }
        // Example: envTag "pro" gives true. Any other tag, including one picked in the debug tool,
        // gives false.
        isRelease = "pro".equals(envTag);

        initStartupProtection();
        initSafeNormalTask();
        initIdleTask();
        // Recorded after idle tasks are queued but before initBifrost and the watcher close, so
        // those two fall outside the measured span.
        UpRecordU.applicationEndMillis = System.currentTimeMillis();
        initBifrost();

        MockCrashManager.INSTANCE.mockStartupLastTime();
        // Closes the watcher opened in initStartupProtection. Crashes after this point are no
        // longer counted as startup crashes by it.
        StartupProtectionWatcher.closeCrashWatcher();
        LaunchManager.onTraceApp(getApplication(), "appOnCreate", false);

        initAppStatus();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change that arrives before onCreate creates the watcher is ignored.
        if (localeRestartWatcher != null) {
            localeRestartWatcher.notifyChanged();
        }
    }

    /**
     * Below API 24 it returns true without asking, because areNotificationsEnabled needs API 24.
     * From 24 up, a null manager counts as no permission. For example, SDK 23 gives true, and SDK
     * 30 with notifications off gives false.
     */
    public boolean hasNotificationPermission() {
        NotificationManager notificationManager = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Build.VERSION.SDK_INT < 24 || (notificationManager != null && notificationManager.areNotificationsEnabled());
    }

}
