/*
 * Restarts the app when a system language change alters the i18n runtime's effective locale. A
 * system broadcast resets the runtime; the runtime's locale listener then posts a restart request
 * to the main thread. Lifecycle callbacks keep a count of resumed activities: if none is resumed,
 * the request is parked in restartPending and replayed on the next resume. Otherwise a new task is
 * started for the launch activity and the current process is killed. The state fields are only
 * changed from main-thread callbacks and handler posts, which keeps them consistent without
 * locking.
 */
package com.cytavel.atlas.application.i18n;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.cytavel.platform.library.i18n.I18nRuntime;
import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nSubscription;
import com.cytavel.platform.library.i18n.api.OnLocaleChangedListener;

/**
 * 系统语言变更后重启流程：
 * 1. 系统语言变化广播通知 runtime，生效语言变化后回调到宿主；
 * 2. 当前无前台 Activity 时挂起重启，待回到前台后再执行；
 * 3. 当前有前台 Activity 时提交 restartTask 重启并杀掉当前进程。
 */
public final class SystemLocaleRestartWatcher {
    private static final String TAG = "SystemLocaleRestartWatcher";

    public final Application application;
    public final Class<? extends Activity> launchActivity;
    /**
     * Locale callbacks are posted here so that requestRestart always runs on the main thread, the
     * same thread as the lifecycle callbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 前台 Activity 计数：>0 表示有前台界面，=0 表示当前在后台。
    public int foregroundCount;
    // 在非前台收到语言变更时使用 pending 标记，等前台恢复后再重启。
    public boolean restartPending;
    // 防止重启过程中重复触发。
    public boolean restarting;
    /**
     * Kept so the runtime subscription has a live reference; nothing here cancels it.
     */
    public I18nSubscription localeSubscription;

    private SystemLocaleRestartWatcher(Application application, Class<? extends Activity> launchActivity) {
        this.application = application;
        this.launchActivity = launchActivity;
    }

    /**
     * Rejects null arguments and starts listening at once, so a returned watcher is always
     * subscribed and registered.
     */
    public static SystemLocaleRestartWatcher create(Application application, Class<? extends Activity> launchActivity) {
        if (application == null || launchActivity == null) {
            throw new IllegalArgumentException("application 与 launchActivity 不能为空");
        }
        SystemLocaleRestartWatcher watcher = new SystemLocaleRestartWatcher(application, launchActivity);
        watcher.start();
        return watcher;
    }

    /**
     * Subscribes before registering the receiver, so a locale change caused by the first broadcast
     * already has a listener.
     */
    public final void start() {
        // 订阅 runtime 的语言变更事件，并注册生命周期监听判断前后台。
        localeSubscription = I18nRuntime.getInstance().subscribeLocaleChanges(new LocaleListener());
        application.registerActivityLifecycleCallbacks(new ForegroundTracker());
        registerLocaleReceiver();
    }

    /**
     * 通知 runtime 系统语言已变化。
     */
    public final void notifySystemLocaleChanged() {
        try {
            // Reset lets the runtime work out its locale again; the restart only follows if the
            // listener then reports a change.
            I18nRuntime.getInstance().reset();
        } catch (Throwable throwable) {
            Log.e(TAG, "notifySystemLocaleChanged 失败", throwable);
        }
    }

    /**
     * 对外入口，内部委托给 notifySystemLocaleChanged。
     */
    public void notifyChanged() {
        notifySystemLocaleChanged();
    }

    public final void registerLocaleReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 语言变化来自系统广播，先统一交给 runtime 处理。
                notifySystemLocaleChanged();
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        // From API 33 a dynamically registered receiver must declare its export flag; this one
        // only accepts broadcasts from the system or the app itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    public final void requestRestart() {
        // 已经开始重启时，直接忽略重复请求。
        if (restarting) {
            return;
        }

        // 当前在后台，先挂起等待回到前台。
        if (foregroundCount <= 0) {
            restartPending = true;
            Log.i(TAG, "当前在后台，挂起重启，等回到前台再执行");
            return;
        }

        restarting = true;
        restartPending = false;
        restartProcess();
    }

    public final void restartProcess() {
        try {
            // 提交一个全新任务重新拉起启动页，随后杀掉当前进程。
            Intent restartIntent = Intent.makeRestartActivityTask(new ComponentName(application, launchActivity));
            application.startActivity(restartIntent);
        } catch (Throwable e) {
            // Clearing the flag lets a later request try again, because the process stays alive
            // after a failed submit.
            restarting = false;
            Log.e(TAG, "重启提交失败，保持当前进程", e);
            return;
        }
        // Only reached after startActivity returned; killing the process makes the new task start
        // fresh with the new locale.
        Process.killProcess(Process.myPid());
    }

    public final class LocaleListener implements OnLocaleChangedListener {
        private LocaleListener() {
        }

        @Override
        public void onLocaleChanged(HBLocale oldLocale, HBLocale newLocale) {
            // runtime 的语言真正变化后，统一触发重启流程。
            Log.i(TAG, "系统语言导致生效语言变化 " + oldLocale + " -> " + newLocale + "，准备重启");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    requestRestart();
                }
            });
        }
    }

    public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
        private ForegroundTracker() {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Example: one activity resumes and the count goes from 0 to 1, so a parked restart
            // now passes the foreground check in requestRestart.
            foregroundCount++;
            // 有待执行的重启请求时，回到前台后立刻继续。
            if (restartPending) {
                requestRestart();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Never drops below zero, for example when a pause arrives for an activity whose
            // resume came before the tracker was registered.
            if (foregroundCount > 0) {
                foregroundCount--;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
