/*
 * Serves JS bridge calls that show and hide a performance panel, and feeds the mini program's
 * lifecycle events into tracing, event tracking and the panel's data. showPerformancePanel stores
 * the page, checks permission once per instance, lazily creates a single PerformanceViewController
 * and shows it; hidePerformancePanel and onFinalized dismiss it. onAppPerfEvent closes one async
 * trace and opens the next for the states "renderFrameworkLoaded", "appLoaded" and "pageLoaded",
 * and reports every state as a "js_"-prefixed event. onPageInit records the wall-clock time used
 * to derive page-switch time, and onSendBack refreshes the panel after bridge calls whose name
 * contains "Storage". The showing flag is static and shared by all instances, while the tab-switch
 * flag belongs to each instance.
 */
package com.mpaas.mriver.integration.view.extension;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.page.PageInitPoint;
import com.alibaba.ariver.app.api.point.view.TinyAppLifecyclePoint;
import com.alibaba.ariver.app.api.ui.loading.SplashUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.api.track.Event;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceKey;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.service.performancepanel.DataProvider;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceDataProvider;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceLogger;
import com.mpaas.mriver.integration.service.performancepanel.PerformancePanelPermissionChecker;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceViewController;
import com.mpaas.mriver.integration.service.performancepanel.PerformanceViewProvider;
import com.mpaas.mriver.integration.service.performancepanel.PermissionChecker;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Nebula bridge for showPerformancePanel
 */
@Keep
public class PerformancePanelBridgeExtension implements PageInitPoint, NativeCallResultPoint, BridgeExtension {

  private static final String TAG = "PerformancePanelExtension";
  /**
   * Wall-clock milliseconds from the last onPageInit. It is subtracted from the JS "time" when a
   * page switch arrives without a positive loadTime.
   */
  private long mPageInitTime;
  /**
   * Created on the first permitted show, bound to that page's activity and the app id of that
   * moment, then reused. While it is null, every refresh and dismiss call is skipped.
   */
  private PerformanceViewController mViewController;
  private final PermissionChecker mPermissionChecker = new PerformancePanelPermissionChecker();
  private Page mCurrentPage = null;
  /**
   * Permission is computed on the first show and cached. Later calls return the cached result even
   * when they come from another page.
   */
  private boolean mIsPermissionInitialized = false;
  private boolean mHasPermission = false;
  /**
   * Static, so one flag is shared by all instances. Show sets it, and hide and finalize clear it.
   */
  private static AtomicBoolean sWaShowing = new AtomicBoolean(false);
  /**
   * Show and hide reset it to false. When it is true, a pageLoaded event also refreshes the panel
   * with the tab-switch action.
   */
  private AtomicBoolean mUserSwitchTab = new AtomicBoolean(false);
  /**
   * Filled by setAppIdIfNeeded and never overwritten once it is non-empty.
   */
  private String mAppId;

  @SuppressWarnings("unused")
  @ActionFilter
  @AutoCallback
  @ThreadType(ExecutorType.UI)
  public BridgeResponse showPerformancePanel(@BindingNode(Page.class) Page page,
                                             @BindingNode(App.class) App app,
                                             @BindingParam("param") JSONObject param) {
    // The panel view needs the page's activity. Without it the call fails before any state is
    // touched.
    if (page == null || page.getRender() == null || page.getRender().getActivity() == null) {
      return BridgeResponse.UNKNOWN_ERROR;
    }
    // This must be set before hasPermission, because the check reads mCurrentPage.
    mCurrentPage = page;
    if (!hasPermission()) {
      RVLogger.d(TAG, "not have permission");
      return BridgeResponse.FORBIDDEN_ERROR;
    } else {
      RVLogger.d(TAG, "have permission");
    }
    if (mViewController == null) {
      mViewController =
          new PerformanceViewController(
              mCurrentPage.getRender().getActivity(),
              new PerformanceViewProvider(),
              new PerformanceDataProvider(false, app.getAppId()));
    }
    setAppIdIfNeeded(mCurrentPage);
    mViewController.showPerformancePanel();
    setPanelShowingStatus(true);
    setUserSwitchTab(false);
    // Clears the provider's static tab-finished flag each time the panel is shown.
    PerformanceDataProvider.setTabFinishedCached(false);
    return BridgeResponse.SUCCESS;
  }

  @SuppressWarnings("unused")
  @ActionFilter
  @AutoCallback
  @ThreadType(ExecutorType.UI)
  public BridgeResponse hidePerformancePanel(@BindingNode(Page.class) Page page,
                                             @BindingNode(App.class) App app) {
    // page may be null here; setAppIdIfNeeded ignores a null page.
    mCurrentPage = page;
    setAppIdIfNeeded(mCurrentPage);
    if (mViewController != null) {
      mViewController.dismissPerformancePanel();
    }
    setPanelShowingStatus(false);
    setUserSwitchTab(false);
    return BridgeResponse.SUCCESS;
  }

  /**
   * Converts a JS wall-clock time to the elapsedRealtime base by subtracting the gap between the
   * two clocks. For example, with currentTimeMillis 1,000,000 and elapsedRealtime 200,000, a JS
   * time of 999,500 becomes 199,500. A missing, non-positive or non-positive-result time falls
   * back to the current elapsedRealtime. Returns the converted value and the original JS time.
   */
  private long[] getTimePair(JSONObject param) {
    long timeInJs = param.getLongValue("time");
    long elapsedTimeInJs = -1;
    if (timeInJs > 0) {
      elapsedTimeInJs = timeInJs - (System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }
    long elapsedTime = elapsedTimeInJs <= 0 ? SystemClock.elapsedRealtime() : elapsedTimeInJs;
    return new long[] {elapsedTime, timeInJs};
  }

  @SuppressWarnings("unused")
  @ActionFilter
  @AutoCallback
  public BridgeResponse onAppPerfEvent(
          @BindingNode(Page.class) Page page,
          @BindingNode(App.class) App app,
          @BindingParam("state") String state,
          @BindingParam(name = "loadTime", intDefault = -1) int loadTime,
          @BindingParam(name = "time", longDefault = -1) long timeInJs,
          @BindingParam(value = "data") Map<String, Object> data) {
    // A null or empty state returns INVALID_PARAM before any tracing or tracking.
    if (TextUtils.isEmpty(state)) {
      return BridgeResponse.INVALID_PARAM;
    }
    if ("pageLoaded".equals(state)) {
      RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_appxPhase_pageLoaded);
      RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_bizPhase_t2);

      RVProxy.get(EventTracker.class).stub(page, "flt_pageEnd_h5Ready");
      page.setPageLoaded();
      // The super splash is dismissed only when the page's app and its context both exist.
      if (SplashUtils.useSuperSplash(page.getStartParams())) {
        if (page.getApp() != null && page.getApp().getAppContext() != null) {
          page.getApp().getAppContext().getSplashView().exit(null);
        }
      }
      ExtensionPoint.as(TinyAppLifecyclePoint.class).node(page).create()
              .onPageLoaded(page);
      PerformanceLogger.track(
              PerformanceLogger.TrackType.STARTUP_APP_LOADED,
              timeInJs);
      // A loadTime of exactly 0 marks the first screen. The default -1, used when loadTime is
      // absent, takes the page-switch branch.
      boolean isFirstScreen = loadTime == 0;
      RVLogger.d(TAG, "handlePageSwitch " + "isFirstScreen: " + isFirstScreen + ", "
              + "loadedTime: "
              + loadTime);

      if (isFirstScreen) {
        // first screen--> "首屏加载"
        PerformanceDataProvider.setFirstScreenLoadTime(SystemClock.elapsedRealtime());
        PerformanceDataProvider.setTabFinishedCached(false);
      } else {
        // redirect --> "页面切换"
        if (loadTime <= 0) {
          // Derives the switch cost from the JS wall-clock time. For example, a time of 1,000,500
          // with mPageInitTime 1,000,000 gives 500 ms, which is then also used for the cost event
          // below.
          loadTime = (int) (timeInJs - mPageInitTime);
        }
        PerformanceDataProvider.setPageSwitchTime(loadTime);
        if (mViewController != null) {
          mViewController.refreshPerformancePanel(DataProvider.UserAction.ACTION_SWITCH_PAGE);
        }
      }
      // A tab switch refreshes the panel a second time, after any page-switch refresh.
      if (wasUserSwitchTab()) {
        if (mViewController != null) {
          mViewController.refreshPerformancePanel(DataProvider.UserAction.ACTION_SWITCH_TAB);
        }
      }
    }
    // The traces form a chain: renderFrameworkLoaded opens appLoaded, appLoaded opens pageLoaded,
    // and pageLoaded opens the business t2 phase.
    if ("renderFrameworkLoaded".equals(state)) {
      RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_appxPhase_renderFrameworkLoaded);
      RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_appxPhase_appLoaded);
    }
    if ("appLoaded".equals(state)) {
      RVTraceUtils.asyncTraceEnd(RVTraceKey.RV_appxPhase_appLoaded);
      RVTraceUtils.asyncTraceBegin(RVTraceKey.RV_appxPhase_pageLoaded);
    }
    // Same clock conversion as getTimePair, but without the fallback when the converted value is
    // not positive.
    long elapsedTime = SystemClock.elapsedRealtime();
    if (timeInJs > 0) {
      elapsedTime = timeInJs - (System.currentTimeMillis() - SystemClock.elapsedRealtime());
    }
    // The track id is "js_" plus the state, for example "js_pageLoaded".
    Event event =
            new Event.Stub(elapsedTime)
                    .setTrackId("js_" + state);
    if (data != null) {
      // Each data key is prefixed the same way, so "size" becomes the attribute "js_size".
      for (String k : data.keySet()) {
        event.putAttr("js_" + k, data.get(k));
      }
    }
    RVProxy.get(EventTracker.class).event(page, event);
    // Only a positive loadTime, given or derived above, adds a "_cost" event such as
    // "js_pageLoaded_cost".
    if (loadTime > 0) {
      Event eventCost =
              new Event.Cost(loadTime)
                      .setTrackId("js_" + state + "_cost");
      RVProxy.get(EventTracker.class).event(page, eventCost);
    }
    return BridgeResponse.SUCCESS;
  }

  @Override
  public void onInitialized() {

  }

  @Override
  public void onFinalized() {
    // Finalizing the extension dismisses the panel and clears the shared showing flag for every
    // instance.
    if (mViewController != null) {
      mViewController.dismissPerformancePanel();
    }
    setPanelShowingStatus(false);
  }

  /**
   * 判断浮窗是否在展示
   */
  public static boolean wasShowing() {
    return sWaShowing.get();
  }

  /**
   * 设置showing状态
   */
  public static void setPanelShowingStatus(boolean isShow) {
    sWaShowing.set(isShow);
  }

  private void setUserSwitchTab(boolean userSwitchTab) {
    mUserSwitchTab.set(userSwitchTab);
  }

  private boolean wasUserSwitchTab() {
    return mUserSwitchTab.get();
  }

  /**
   * Whether the current app has permission to open the debug panel
   *
   * @return result
   */
  private boolean hasPermission() {
    if (mIsPermissionInitialized) {
      return mHasPermission;
    }
    // 此处mCurrentPage可能为空
    mHasPermission = mCurrentPage != null && mPermissionChecker.hasPermission(mCurrentPage);
    mIsPermissionInitialized = true;
    return mHasPermission;
  }

  private void setAppIdIfNeeded(Page page) {
    if (!TextUtils.isEmpty(mAppId)) {
      return;
    }
    // appId优先从startParams读取，读不到再取App的appId
    if (page != null) {
      // The appId comes first from the page's start params and otherwise from its App.
      mAppId = BundleUtils.getString(page.getStartParams(), "appId");
      if (TextUtils.isEmpty(mAppId) && page.getApp() != null) {
        mAppId = page.getApp().getAppId();
      }
    }
  }

  @Override
  public void onPageInit(String pageUrl, Bundle startParams, Bundle extras) {
    RVLogger.d(TAG, "onPageInit: " + pageUrl);
    // Uses the wall clock, the same base as the JS "time" it is later compared with.
    mPageInitTime = System.currentTimeMillis();
  }

  @Override
  public void onSendBack(NativeCallContext context, JSONObject result) {
    // Any bridge result whose call name contains "Storage" triggers a normal refresh of an
    // existing panel.
    if(context!= null && context.getName() != null && context.getName().contains("Storage")){
      if (mViewController != null) {
        mViewController.refreshPerformancePanel(DataProvider.UserAction.ACTION_NORMAL);
      }
    }
  }

  @Override
  public Permission permit() {
    // Returns null, so these bridge methods carry no permission of their own.
    return null;
  }
}
