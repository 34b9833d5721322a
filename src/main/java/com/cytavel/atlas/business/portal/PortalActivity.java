/*
 * Hosts the home page behind the /app/home route. onCreate sets the theme, status bar, permission
 * config and deep-link helper, then either shows a crash-recovery view or runs init, which builds
 * the presenter and hands it the launch intent. The view and advert callbacks converge on
 * showHomePage, which clears the splash background, notifies the presenter and builds the bottom
 * tab bar. Tab registration is reached from hideLoading and setupTabLayout and guarded by boolean
 * flags, so each step runs once per instance. Lifecycle callbacks forward to the presenter when it
 * exists and to launch tracing.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import cn.com.zrent.app.R;

import com.blankj.utilcode.util.AppUtils;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.advertbundle.splash.AdvertFinishCallBack;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.ScreenShotCallbacksManager;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.cytavel.atlas.business.portal.interceptor.PortalInterceptor;
import com.cytavel.atlas.business.portal.presenter.PortalInitKt;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView;
import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.atlas.web.SchemeWhiteList;
import com.cytavel.bundlelibrary.config.MainBottomTabConfig;
import com.cytavel.atlas.utils.AppNecessaryPermissionDelegate;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.library.lego.utils.DpUtils;
import com.cytavel.middle.hblink.HBLink;
import com.cytavel.middle.hblink.HBLinkConfig;
import com.cytavel.middle.hblink.core.IHBLinkDeploy;
import com.cytavel.middleware.tablibrary.RegisterTabActivity;
import com.cytavel.middleware.tablibrary.manager.RegisterManager;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.view.TabItemView;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.rent.privacy.PrivacyFragment;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomePageRegisterTabService;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startupprotect.auto.AutoProtection;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;
import com.cytavel.ui.util.HmUIDisplayUtil;
import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

@RouterUri(path = {"/app/home"}, interceptors = {PortalInterceptor.class})
public class PortalActivity extends RegisterTabActivity
        implements PortalPresenter.View, IPortalBottomDelegate, AdvertFinishCallBack {
    // Null until init runs, which is deferred while the recovery view is shown, and reset to null
    // in onDestroy; the lifecycle forwards check for that.
    public PortalPresenter presenter;
    // Zero until the first exit toast, so the first back press always toasts.
    public long lastBackPressTime = 0;
    public PrivacyFragment privacyFragment;

    // Starts true so onWindowFocusChanged does nothing before init; init replaces it with the
    // stored agreement.
    public boolean privacyAgreed = true;

    // Passed to the deep-link config in initHBLink as its web page opener.
    public static void openWebPage(Context context, String url, String title, HashMap extras) {
        WebStarter.create(context).setUrl(url).start();
    }

    // Recovery view callback: true clears the cache and restarts through the protection manager;
    // false runs the init that onCreate skipped, then shows the home page directly.
    private Unit onRecoverClicked(Boolean recover) {
        if (recover) {
            StartupProtectionManager.INSTANCE.clearCacheAndRestart(this);
        } else {
            init();
            showHomePage();
        }
        return null;
    }

    private Unit onPrivacyResult(Boolean agreed) {
        // Agreed on this page: regaining focus after the dialog must not run the decision again.
        privacyAgreed = agreed;
        handlePrivacyDecision(agreed);
        return null;
    }

    // 防重入
    public boolean pageReadyHandled = false;

    /**
     * 在主线程处理业务模块注册
     */
    @MainThread
    public final void registerPageTabs() {
        // Called first so basic info is registered before page tabs, whichever entry point arrives
        // first.
        registerTabBasicInfo();
        if (!pageTabsRegistered) {
            // Set before iterating, so a nested call made during registration returns at once.
            pageTabsRegistered = true;
            // Each service found receives this activity to add its page tab; a null list registers
            // nothing but still marks the step done.
            List<IHomePageRegisterTabService> list = HelloRouter.getServices(IHomePageRegisterTabService.class);
            if (list != null) {
                for (IHomePageRegisterTabService service : list) {
                    service.registerPageTab(this);
                }
            }
        }
    }

    // Guard for registerTabBasicInfo, which is reached from hideLoading, registerPageTabs and
    // setupTabLayout.
    public boolean basicTabInfoRegistered = false;

    /**
     * 在主线程处理业务模块注册
     */
    @MainThread
    public final void registerTabBasicInfo() {
        if (!basicTabInfoRegistered) {
            basicTabInfoRegistered = true;
            List<IHomePageRegisterTabService> list = HelloRouter.getServices(IHomePageRegisterTabService.class);
            if (list != null) {
                for (IHomePageRegisterTabService service : list) {
                    service.registerTabBasicInfo(this);
                }
            }
        }
    }

    // Called from onDestroy; any exception from dismiss is printed and ignored so teardown
    // continues.
    public final void dismissPrivacyFragment() {
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showDisasterRecoveryView() {
        DisasterRecoveryView recoveryView = new DisasterRecoveryView(PortalActivity.this);
        // -1 is MATCH_PARENT for both dimensions; the 44dp top margin leaves a strip above the
        // recovery view.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(-1, -1);
        params.topMargin = DeviceUtil.dp2px(PortalActivity.this, 44.0F);
        recoveryView.setLayoutParams(params);
        recoveryView.displayCrashed();
        recoveryView.setOnClickRecover(this::onRecoverClicked);
        // If the advert frame is missing, the view is never added and init stays deferred.
        ViewGroup viewGroup = getAdvFrameLayout();
        if (viewGroup != null) {
            viewGroup.addView(recoveryView);
        }
    }

    /**
     * 启动优化2.0灰度采用，上报task
     */
    public final void reportStartupTask(String time) {
        try {
            // Read with default false, so the name becomes PortalOnCreateV2 only when the stored
            // flag is true, otherwise PortalOnCreate.
            boolean isOptGray = SPHandle.getInstance(getApplication())
                    .getBoolean(StartupOptGrayTask.Companion.getAnnotationServiceLoaderKey(), false);
            String prefix = "PortalOnCreate";
            if (isOptGray) prefix += "V2";
            TaskUbtList.getInstance()
                    .addTaskUbt(prefix, time, TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleScanIntent(Intent intent) {
        // Only the boolean scanQR extra opens the scanner; an intent that reaches here from
        // onNewIntent with only bikeType does nothing.
        boolean openScan = intent.getBooleanExtra("scanQR", false);
        if (openScan) {
            try {
                HelloRouter.build(this, "/platform/scan")
                        .putExtra("adSource", intent.getStringExtra("adSource"))
                        .start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setBottomDot(final String tag, int isRedDot, BottomDotStyle style) {

    }

    @Override
    public void setAdvertShown(final boolean isShow) {
        // true loads the advert into the advert container; false goes straight to the home page.
        if (isShow) {
            ViewGroup container = findViewById(getAdvFragmentLayoutResId());
            AdvertPage.INSTANCE.loadAdvert(this, container);
        } else {
            showHomePage();
        }
    }

    @Override
    public void showAdvert() {
        // The splash drawable is set as the advert frame background unless the intent carries
        // showSplashIcon; showHomePage removes it later.
        boolean showSplashIcon = getIntent().getBooleanExtra("showSplashIcon", false);
        if (!showSplashIcon) {
            View view = getAdvFrameLayout();
            if (view != null) {
                view.setBackgroundResource(R.drawable.icon_home_splash);
            }
        }
    }

    @Override
    public String getDefaultTabName() {
        ITabRegister tabRegister = RegisterManager.getInstance().getCurrentRegister();
        // Empty string when no tab register is current.
        return (tabRegister != null) ? tabRegister.getTabConfig().getDefaultTabName() : "";
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The superclass receives the SysUtils wrapper rather than the raw base context.
        super.attachBaseContext(SysUtils.wrapContext(newBase));
    }

    @Override
    public void showLoading() {
        // Re-enables the home pages that onCreate disabled.
        setHomePagesEnabled(true);
    }

    @Override
    public void hideLoading() {
        // Runs once per instance; later calls leave the UpRecordU timestamps untouched.
        if (!pageReadyHandled) {
            pageReadyHandled = true;
            // This stamp and the one after registration bracket the registration time.
            UpRecordU.homeTabCreateMillis = System.currentTimeMillis();

            // 1.0 注册 -- 加载服务
            registerTabBasicInfo();

            // 2.0 注册 -- 页面
            registerPageTabs();

            UpRecordU.homeTabEndMillis = System.currentTimeMillis();
        }
    }

    public final void init() {
        // Replaces the default true with the stored agreement, which arms the focus check in
        // onWindowFocusChanged.
        privacyAgreed = PrivacyUtils.isPrivacyAgreed(this);
        // Built here rather than in onCreate so the recovery path can defer it until the user
        // declines recovery.
        presenter = new PortalPresenterImpl(this, this);
        presenter.handleIntent(getIntent());
        try {
            List<MainPageLifeCycleObserver> list =
                    HelloRouter.getServices(MainPageLifeCycleObserver.class);
            // Each observer is bound to this activity's lifecycle; a failure here or while setting
            // the bottom tab delegate is swallowed silently.
            if (list != null && !list.isEmpty()) {
                for (MainPageLifeCycleObserver obs : list) {
                    getLifecycle().addObserver(obs);
                }
            }
            BottomTabServiceImpl.INSTANCE.setDelegate(this);
        } catch (Exception e) {

        }
    }

    @Override
    public void refreshLogoutState() {
        // Re-applies MainBottomTabConfig.currentTab through the tab base class.
        this.checkRegisterTabIndex(MainBottomTabConfig.currentTab);
    }

    @Override
    public void onBackPressed() {
        // Enabled callbacks, such as those registered by fragments, take the back press first.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
            return;
        }
        // Two presses within 3000 ms send the task to the background instead of finishing it: a
        // press at t toasts, t+2500 moves back, and t+3500 toasts again because only toasting
        // updates the stamp.
        if ((System.currentTimeMillis() - lastBackPressTime) > 3000) {
            HMUIToast.toast(PortalActivity.this, getString(R.string.msg_exit_app));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this,
                "pageOnCreate", true);
        HiLogger.info("crash", "portal activity oncreate");
        HmUIDisplayUtil.pageNames.add(getLocalClassName());
        // Set before super.onCreate so the window is created with this theme.
        setTheme(R.style.AppTheme_HomeNoTitleActivity);
        // Start stamp for the startup time reported below; the difference covers only
        // super.onCreate.
        UpRecordU.firstActivityCreateMillis = System.currentTimeMillis();

        // Opened before super.onCreate so crashes during it are attributed to the homepage stage;
        // onPause closes it.
        StartupProtectionWatcher.markCrashWatcher(GroupEnum.STARTUP, StageEnum.HOMEPAGE);
        super.onCreate(savedInstanceState);

        String time = String.valueOf(System.currentTimeMillis() - UpRecordU.firstActivityCreateMillis);
        reportStartupTask(time);

        // Home pages stay disabled until showLoading re-enables them.
        setHomePagesEnabled(false);
        initImmersionBar();

        PortalInitKt.initPermissionConfig();
        AutoProtection.initToken(this);
        initHBLink();

        // When the protection manager asks for the fix page, init is deferred until
        // onRecoverClicked.
        if (StartupProtectionManager.INSTANCE.needShowFixPage()) {
            showDisasterRecoveryView();
        } else {
            init();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is told first, then the singletons this activity configured are cleared
        // before super.onDestroy.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        StartupProtectionManager.INSTANCE.onDestroy();
        ModuleHelper.INSTANCE.release();
        ImmersionBar.with(this).destroy();
        // Clears the delegate so the singleton no longer refers to this destroyed activity.
        BottomTabServiceImpl.INSTANCE.setDelegate(null);

        dismissPrivacyFragment();

        HBLink.INSTANCE.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        // Stored so later getIntent calls, including the presenter's, see the newest intent.
        setIntent(intent);

        // Scan-style intents skip both tab switching and the deep-link new-intent handling.
        if (intent.hasExtra("scanQR") || intent.hasExtra("bikeType")) {
            handleScanIntent(intent);
        } else {
            Bundle bundle = intent.getExtras();
            String tag = "";
            if (bundle != null) {
                // The bottomTab extra wins; otherwise the bottomTab query parameter of the data
                // URI is used, so a URI ending in ?bottomTab=home with no extra selects that tag.
                tag = bundle.getString("bottomTab");
            }
            if (TextUtils.isEmpty(tag) && intent.getData() != null) {
                tag = intent.getData().getQueryParameter("bottomTab");
            }
            if (!TextUtils.isEmpty(tag)) {
                this.checkRegisterTabTag(tag);
            } else {
                // With no tab tag, the intent may still carry scanQR.
                handleScanIntent(intent);
            }

            HBLink.INSTANCE.handleNewIntent(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The watcher opened in onCreate is closed on the first pause and stays closed on later
        // ones.
        HmUIDisplayUtil.restoreDensity(this, getApplication());
        StartupProtectionWatcher.closeCrashWatcher();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LaunchManager.onTracePage(this,
                "pageOnReStart", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        // Marks the end of first-activity startup; it is rewritten on every resume.
        UpRecordU.firstActivityEndMillis = System.currentTimeMillis();
        LaunchManager.onTracePage(this,
                "pageOnResume", false);
    }

    @Override
    public void onSkip() {
        // Removes the loaded advert views before showing the home page.
        FrameLayout layout = this.findViewById(getAdvFragmentLayoutResId());
        if (layout != null) {
            layout.removeAllViews();
        }
        showHomePage();
    }

    @Override
    public void onStart() {
        super.onStart();
        LaunchManager.onTracePage(this,
                "pageOnStart", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        LaunchManager.onTracePage(this,
                "pageOnStop", true);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        HiLogger.debug("fwc", "activity onWindowFocusChanged");
        if (presenter != null) {
            presenter.onWindowFocusChanged(hasFocus);
        }

        // Covers agreement given elsewhere: when the stored flag has turned true while the field
        // is false, the decision runs here once and the field blocks any repeat.
        if (!privacyAgreed && PrivacyUtils.isPrivacyAgreed(this)) {
            privacyAgreed = true;
            handlePrivacyDecision(true);
        }
    }

    @Override
    public void showGuide() {
        try {
            // Puts the splash background behind the privacy dialog.
            showAdvert();
            privacyFragment = new PrivacyFragment();
            privacyFragment.setAgreeCallback(this::onPrivacyResult);
            privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            // If the dialog cannot be shown, the flow continues as if the user agreed.
            handlePrivacyDecision(true);
        }
    }

    public final void handlePrivacyDecision(Boolean privacyAgreed) {
        try {
            // Agreement enables tracking, deep links and screenshot callbacks and resets the
            // permission-explain flag before ending the splash; refusal exits the app.
            if (privacyAgreed) {
                presenter.enableUbtTracking();
                presenter.onPrivacyAgreed();
                presenter.runUmengTask();
                HBLink.INSTANCE.start(this);

                ScreenShotCallbacksManager.INSTANCE.registerCallbacks(getApplication());

                UserConfigUtils.setPermissionExplainShown(this, false);

                presenter.onSplashFinished();
            } else {
                AppUtils.exitApp();
            }
        } catch (Exception e) {
            // Any failure above still ends the splash through the presenter.
            presenter.onSplashFinished();
        }
    }

    public final float dpToPx(float dp) {
        float density = getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 makes the later int cast round: density 2.75 and 1 dp give 3.25, cast to 3;
        // density 3 and 24 dp give 72.5, cast to 72.
        return density * dp + 0.5f;
    }

    public final void clearSplashBackground() {
        View view = getAdvFrameLayout();
        if (view != null) view.setBackground(null);
    }

    @Override
    public void showError(String error) {

    }

    /**
     * 兼容必要权限、=》系统权限弹框的权限
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        List<String> necessaryPermissionList = AppNecessaryPermissionDelegate.getCheckPermissionList();
        // A null or empty list, or a permission not in it, falls back to the platform answer.
        if (necessaryPermissionList == null || necessaryPermissionList.isEmpty() || !necessaryPermissionList.contains(permission)) {
            return super.shouldShowRequestPermissionRationale(permission);
        }
        // Permissions in the necessary list always report true here.
        return true;
    }

    public final void initHBLink() {
        // Deep-link deploy that is always enabled and accepts a URL only when it is in the scheme
        // white list.
        IHBLinkDeploy hbLinkDeploy = new IHBLinkDeploy() {
            @Override
            public boolean isSchemeAllowed(@NonNull String url) {
                return SchemeWhiteList.isInWhiteList(url);
            }

            @Override
            public boolean isEnabled() {
                return true;
            }
        };

        // Routes web pages to openWebPage, takes the debug flag from the bundle library's AppUtils
        // and logs through HiLogger.
        HBLinkConfig config = new HBLinkConfig(
                hbLinkDeploy,
                (context, url, title, extras) -> openWebPage(context, url, title, extras),
                com.cytavel.bundlelibrary.util.AppUtils.isDebug(this),
                HiLogger.getLogger());
        HBLink.INSTANCE.init(config);
    }

    public final void initImmersionBar() {
        try {
            // A missing ll_home_page root throws here and is caught, so no status bar setup
            // happens.
            ViewGroup rootView = findViewById(R.id.ll_home_page);
            View statusBarView = new View(this);
            statusBarView.setBackgroundColor(Color.WHITE);
            // A white view with wrap-content height becomes the first child and is handed to
            // ImmersionBar as the status bar view.
            rootView.addView(statusBarView, 0, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            ImmersionBar.with(this)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(false)
                    .statusBarView(statusBarView)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 记录 tabLayout 是否已初始化
    public boolean tabLayoutInitialized = false;

    // 记录 页面 是否已注册
    public boolean pageTabsRegistered = false;

    /**
     * 设置 TabLayout 样式和注册相关 Tab。
     */
    @MainThread
    public final void setupTabLayout() {
        // 1.0 注册 -- 加载服务
        registerTabBasicInfo();

        // 2.0 注册 -- 页面
        registerPageTabs();

        // The tab UI is built once, starting at index 0; the styling below is reapplied on every
        // call.
        if (!tabLayoutInitialized) {
            tabLayoutInitialized = true;
            initRegisterTabUI(0);
        }

        try {
            //底部 TabLayout 分割线样式
            View splitLine = findViewById(R.id.split_line);
            if (splitLine != null) {
                splitLine.setBackgroundColor(Color.parseColor("#F0F2F5"));
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) splitLine.getLayoutParams();
                // The 1dp split line is converted through dpToPx, so its height is the rounded
                // pixel count for the current density.
                params.height = (int) dpToPx(1f);
                splitLine.setLayoutParams(params);
            }

            View tabParentView = findViewById(R.id.register_tab_llt);
            if (tabParentView instanceof ViewGroup) {
                //底部 TabLayout 高度
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tabParentView.getLayoutParams();
                // 50dp high and full width; the cast assumes the tab parent sits in a FrameLayout.
                layoutParams.height = DpUtils.INSTANCE.dp2px(50f);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                tabParentView.setLayoutParams(layoutParams);

                tabParentView.setVisibility(View.VISIBLE);
                // 5 秒后再执行
                View finalTabParentView = tabParentView;
                tabParentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalTabParentView.setVisibility(View.VISIBLE);
                    }
                }, 5000);

                // Only TabItemView children get their iv_tab_icon resized to 24dp square; any
                // exception in this loop is caught below.
                int childCount = ((ViewGroup) tabParentView).getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = ((ViewGroup) tabParentView).getChildAt(i);
                    if (childView instanceof TabItemView) {
                        //底部tab iconSize
                        View tabIconView = childView.findViewById(R.id.iv_tab_icon);
                        RelativeLayout.LayoutParams params =
                                (RelativeLayout.LayoutParams) tabIconView.getLayoutParams();
                        params.height = params.width = (int) dpToPx(24f);
                        tabIconView.setLayoutParams(params);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shared end point of setAdvertShown(false), onSkip and onRecoverClicked: clears the splash
    // background, notifies the presenter if present and builds the tab bar.
    public final void showHomePage() {
        clearSplashBackground();
        if (presenter != null) {
            presenter.afterLoadAdvert();
        }
        setupTabLayout();
    }
}
