/*
 * Holds locale-change listeners and calls each one in registration order on every dispatch.
 * Listener failures and same-thread re-entry are reported to the monitor instead of propagating.
 * Dispose stops any later delivery.
 */
package com.cytavel.platform.library.i18n.core;

import com.cytavel.platform.library.i18n.api.HBLocale;
import com.cytavel.platform.library.i18n.api.I18nMonitor;
import com.cytavel.platform.library.i18n.api.OnLocaleChangedListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 语言变更监听派发器。
 *
 * <p>语言变更时遍历 listener 快照；某个 listener 抛异常只隔离并上报给 monitor。
 * 在派发回调中再次派发会上报给 monitor 并忽略。
 * dispose 后不再派发，已在派发中的遍历在下个循环停止。
 */
public final class LocaleChangeDispatcher {

    /** 是否已 dispose（dispose 后不再派发） */
    public volatile boolean disposed;

    /** 监听器列表 */
    public final CopyOnWriteArrayList<OnLocaleChangedListener> listeners = new CopyOnWriteArrayList<>();

    /** 派发线程重入 guard（线程本地标记） */
    public final ThreadLocal<Boolean> reentryGuard = new ThreadLocal<>();

    /** 监控接收方，未注入时使用 NO_OP */
    public final I18nMonitor monitor;

    public LocaleChangeDispatcher(I18nMonitor monitor) {
        this.monitor = monitor == null ? I18nMonitor.NO_OP : monitor;
    }

    public void addListener(OnLocaleChangedListener listener) {
        if (listener == null || disposed) {
            return;
        }
        // addIfAbsent keeps each listener at most once, compared by equals; adds after dispose are
        // ignored.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(OnLocaleChangedListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * dispose 屏障。进行中的遍历在下个循环停止
     */
    public void dispose() {
        disposed = true;
        // Clearing does not affect an iteration already in progress, which still holds the old
        // array, so dispatch rechecks disposed on every step.
        listeners.clear();
    }

    public void dispatch(HBLocale previous, HBLocale current) {
        if (disposed) {
            return;
        }
        // The guard is per thread, so only a dispatch made from inside a listener on the same
        // thread is rejected; another thread can dispatch at the same time.
        if (Boolean.TRUE.equals(reentryGuard.get())) {
            monitor.onError("localeChangedDispatch#reentrant", new IllegalStateException("语言变更回调中不允许再次切换语言"));
            return;
        }
        reentryGuard.set(Boolean.TRUE);
        try {
            for (OnLocaleChangedListener ln : listeners) {
                if (disposed) {
                    return;
                }
                try {
                    ln.onLocaleChanged(previous, current);
                } catch (Throwable ex) {
                    monitor.onError("localeChangedListener:" + ln.getClass().getName(), ex);
                }
            }
        } finally {
            // Removed in finally, so the flag is cleared even if the monitor throws and later
            // dispatches on this thread still run.
            reentryGuard.remove();
        }
    }
}
