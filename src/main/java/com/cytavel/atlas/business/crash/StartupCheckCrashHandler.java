/*
 * Records uncaught exceptions for startup crash protection and drops a repeat of the same
 * throwable text within 3 seconds. It then passes each exception to the handler that was the
 * default when this object was built, unless the manager reports child-thread grey mode.
 */
package com.cytavel.atlas.business.crash;

import android.text.TextUtils;

import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionTracer;

public class StartupCheckCrashHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    public StartupCheckCrashHandler() {
        // Captured at construction, so forwarding goes to whatever handler was the default before
        // this one was created.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public Throwable lastCrash; // 记录上一次的crash，关联上一次crash用来排重
    public long lastCrashTime = 0; // 用来validate关联lastCrash的时间

    public final void handleCrash(Thread t, Throwable e) {
        long now = System.currentTimeMillis();
        // 在关联上一次crash的时间范围内，进行对比，堆栈是一样，认为是同一次crash，需要排重
        if ((now - lastCrashTime < 3000L) && (lastCrash != null && e != null)
                && !TextUtils.isEmpty(lastCrash.toString())
                && !TextUtils.isEmpty(e.toString())
                && lastCrash.toString().equals(e.toString())) {
            return;
        }
        // Updated only for crashes that are not dropped, so repeats are measured from the first
        // recorded one: identical crashes at t, t+2000 and t+4000 ms record t and t+4000.
        lastCrashTime = now;
        lastCrash = e;
        try {
            StartupProtectionManager.INSTANCE.markStartupCrash(now, e);
        } catch (Exception exception) {
            StartupProtectionTracer.INSTANCE.trackCommonError(exception.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        handleCrash(t, e);
        // In grey mode the exception is only recorded and never reaches the previous handler.
        if (!StartupProtectionManager.INSTANCE.isChildThreadGrey()) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
