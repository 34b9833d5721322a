/*
 * Hosts a mini-app inside a FragmentActivity. It builds the splash view and fragment manager, and
 * it sets the recent-tasks title and icon from the launch entry info. It also decides whether the
 * app is parked in the background or brought back instead of being closed. The constructor reads
 * "appInfo" and "entryInfo" from the scene params and schedules the task-description update on an
 * idle executor. The tab bar container is looked up lazily and cached, and reAttachTabbar
 * refreshes that cache. The background and foreground calls refuse on a destroyed app, on missing
 * task-root or fragment keep-alive support, or after a white screen, and otherwise defer to
 * MRKeepAliveUtil.
 */
package com.mpaas.mriver.integration.app;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.BaseAppContext;
import com.alibaba.ariver.app.activity.DefaultFragmentManager;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.SplashView;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.system.SystemUtils;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.integration.ResourceIds;
import com.mpaas.mriver.integration.keepalive.MRKeepAliveUtil;
import com.mpaas.mriver.integration.view.splash.SplashViewWithEntryInfo;

public class NebulaAppContext extends BaseAppContext {
    private static final String TAG = "MrAriverInt:NebulaAppContext";
    /**
     * Cached result of the tab_container lookup, filled on the first getTabBarContainer call and
     * replaced by reAttachTabbar.
     */
    private ViewGroup mTabContainer;
    private Class mStackBaseActivity;
    /**
     * Created once in the constructor and returned unchanged by getSplashView.
     */
    private SplashView mSplashView;

    public NebulaAppContext(App app, FragmentActivity activity) {
        super(app, activity, 0, 0);
        AppModel appModel = (AppModel) BundleUtils.getParcelable(app.getSceneParams(), "appInfo");
        mSplashView = new SplashViewWithEntryInfo(getFragmentManager().getInnerManager(), app, appModel);
        postInitTaskInfo((EntryInfo) BundleUtils.getParcelable(app.getSceneParams(), "entryInfo"));
    }

    private void postInitTaskInfo(final EntryInfo entryInfo) {
        // When SystemUtils.isXiaoPeng() or isGenie() reports true, the task description is never
        // touched.
        if(SystemUtils.isXiaoPeng() || SystemUtils.isGenie()) {
            RVLogger.d(TAG, "skip postInitTaskInfo!");
            return;
        }

        RVLogger.d(TAG, "try postInitTaskInfo: " + entryInfo);
        // Nothing happens without entry info, and only an activity that is the root of its task
        // sets the task description.
        if (entryInfo != null && getActivity().isTaskRoot()) {
            // Deferred to the IDLE executor, so the icon fetch and task update do not run inside
            // the constructor.
            ExecutorUtils.execute(ExecutorType.IDLE, new Runnable() {
                @Override
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                public void run() {
                    try {
                        // The activity may finish between scheduling and running, in which case
                        // the update is dropped.
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        // With no icon URL, only the title is applied, with a null icon and a
                        // color of 0.
                        if (TextUtils.isEmpty(entryInfo.iconUrl)) {
                            ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(entryInfo.title, null, 0);
                            getActivity().setTaskDescription(description);
                        } else {
                            // The icon is fetched asynchronously with the app id, and the
                            // description is set in the callback once the bitmap arrives.
                            H5ImageUtil.loadImage(entryInfo.iconUrl, getApp().getAppId(), new H5ImageListener() {

                                @Override
                                public void onImage(Bitmap bitmap) {
                                    // The callback re-checks the activity because it can arrive
                                    // after the activity has gone or finished.
                                    if (getActivity() == null || getActivity().isFinishing()) {
                                        return;
                                    }
                                    ActivityManager.TaskDescription description = new ActivityManager.TaskDescription(entryInfo.title, bitmap, 0);
                                    getActivity().setTaskDescription(description);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        // Any failure in the update is logged and swallowed rather than propagated
                        // from the idle task.
                        RVLogger.e(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * launchWindowId is ignored, and each call returns a new DefaultFragmentManager bound to the
     * activity's fragment_container.
     */
    public IFragmentManager createFragmentManager(int launchWindowId) {
        return new DefaultFragmentManager(getApp(), ResourceIds.id.fragment_container, getActivity());
    }

    @Override
    public SplashView getSplashView() {
        return mSplashView;
    }

    @Override
    public void setStackBaseActivity(Class activityClass) {
        mStackBaseActivity = activityClass;
    }

    @Override
    public Class getStackBaseActivity() {
        return mStackBaseActivity;
    }

    /**
     * windowType is not used, so every window type shares the one container found by id.
     */
    public ViewGroup getTabBarContainer(int windowType) {
        if (mTabContainer == null) {
            mTabContainer = (ViewGroup) getActivity().findViewById(ResourceIds.id.tab_container);
        }
        return mTabContainer;
    }

    @Override
    public boolean moveToBackground() {
        if (getApp() == null || getApp().isDestroyed()) {
            return false;
        }

        // Parking the app needs either the activity to own its task or fragment-level keep-alive
        // support.
        boolean canMoveToBackground = isTaskRoot() || MRKeepAliveUtil.supportFragmentAlive();
        if (!canMoveToBackground) {
            RVLogger.d(TAG, "moveToBackground canMoveToBackground false");
            return false;
        }

        // An app started with the "startWithDegradeUrl" flag is never parked.
        if (BundleUtils.getBoolean(getApp().getStartParams(), "startWithDegradeUrl", false)) {
            RVLogger.d(TAG, "moveToBackground EXTRA_PREPARE_START_WITH_DEGRADE_URL");
            return false;
        }

        App app = getApp();
        if (app == null) {
            return false;
        }
        boolean enableKeepAlive = MRKeepAliveUtil.enableKeepAlive(app.getAppId(), app.getStartParams());

        // For example, with keep-alive enabled, miniappHasLaunched true and whiteScreenHappened
        // false, the result stays true; if the app never launched or showed a white screen, it
        // becomes false and the method returns false.
        if (enableKeepAlive) {
            boolean miniHasLaunched = getApp().getBooleanValue("miniappHasLaunched");
            boolean hasWhiteScreen = getApp().getBooleanValue("whiteScreenHappened");
            RVLogger.d(TAG, "miniapp has launched: " + miniHasLaunched + " whitescreen: " + hasWhiteScreen);
            enableKeepAlive = miniHasLaunched && !hasWhiteScreen;
        }

        RVLogger.d(TAG, "moveToBackground enableKeepAlive = " + enableKeepAlive);
        if (enableKeepAlive) {
            // The long keep-alive choice is made per app id and passed on to MRKeepAliveUtil.
            return MRKeepAliveUtil.moveToBackground(getApp(), getActivity(), MRKeepAliveUtil.needKeepAliveLong(getApp().getAppId()));
        }
        return false;
    }

    @Override
    public boolean moveToForeground(Context context, Bundle bundle) {
        if (getApp() == null || getApp().isDestroyed()) {
            return false;
        }

        boolean canMoveToBackground = isTaskRoot() || MRKeepAliveUtil.supportFragmentAlive();
        if (!canMoveToBackground) {
            RVLogger.d(TAG, "moveToForeground canMoveToBackground: false");
            return false;
        }

        App app = getApp();
        if (app == null) {
            return false;
        }
        boolean enableKeepAlive = MRKeepAliveUtil.enableKeepAlive(app.getAppId(), app.getStartParams());

        // Unlike moveToBackground, launch state is not checked here; only a recorded white screen
        // vetoes restoring the kept-alive app.
        boolean hasWhiteScreen = getApp().getBooleanValue("whiteScreenHappened");
        if(hasWhiteScreen){
            RVLogger.d(TAG, "moveToForeground hasWhiteScreen true set enableKeepAlive==false");
            enableKeepAlive = false;
        }

        RVLogger.d(TAG, "moveToForeground moveToBackground enableKeepAlive = " + enableKeepAlive);
        if (enableKeepAlive) {
            return MRKeepAliveUtil.moveToForeground(context, getActivity(), bundle);
        }
        return false;
    }

    /**
     * Re-resolves tab_container from the activity and moves the previous container's first child
     * into it, copying visibility and background. With no previous container, or an empty one,
     * only the cache is updated.
     */
    public void reAttachTabbar() {
        ViewGroup oldContainer = mTabContainer;
        this.mTabContainer = (ViewGroup) getActivity().findViewById(ResourceIds.id.tab_container);

        if (oldContainer != null && oldContainer.getChildCount() > 0) {
            View oldTabbar = oldContainer.getChildAt(0);
            oldContainer.removeView(oldTabbar);
            this.mTabContainer.addView(oldTabbar);
            this.mTabContainer.setVisibility(oldContainer.getVisibility());
            this.mTabContainer.setBackground(oldContainer.getBackground());
        }
    }
}
