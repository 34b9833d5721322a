/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Runs work on the main looper or on a shared pool.
 */
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import java.util.concurrent.Executor;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ExecutorUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ScheduledThreadPoolExecutor POOL = new ScheduledThreadPoolExecutor(2);

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMain(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMain(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void removeOnMain(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    /** On the host's executor for that type when one is registered, else on the shared pool. */
    public static void execute(ExecutorType type, Runnable runnable) {
        RVExecutorService service = RVProxy.get(RVExecutorService.class);
        Executor executor = service == null ? null : service.getExecutor(type);
        (executor != null ? executor : POOL).execute(runnable);
    }

    public static ScheduledThreadPoolExecutor getScheduledExecutor() {
        return POOL;
    }
}
