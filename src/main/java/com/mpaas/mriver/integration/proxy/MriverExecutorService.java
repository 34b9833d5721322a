/*
 * Maps each engine executor type to an Executor. SYNC runs on the caller's thread, UI posts to the
 * main looper, and IDLE uses one background thread. Every other type gets a pool cached per type,
 * taken from the mPaaS task schedule service when it is available and otherwise built locally. A
 * shared 20-thread scheduled pool serves delayed work.
 */
package com.mpaas.mriver.integration.proxy;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MriverExecutorService implements RVExecutorService {
    private static final String TAG = "MriverExecutorService";
    private ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;
    private Executor mUiExecutor;
    private Executor mIdleExecutor;
    private Executor mSyncExecutor;
    private Handler mHandler;
    /**
     * Filled lazily by getExecutor, so each type's pool is created once and then reused.
     */
    private Map<ExecutorType, Executor> mTypeExecutorMap;

    public MriverExecutorService() {
        mHandler = new Handler(Looper.getMainLooper());
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(20);
        // Runs the task inline, so the caller blocks until it ends and sees its exceptions.
        mSyncExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                command.run();
            }
        };

        mUiExecutor = new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                mHandler.post(command);
            }
        };

        // Uses one thread with a 40-slot queue. When the thread is busy and 40 tasks are waiting,
        // the next submission is rejected by the default abort policy with
        // RejectedExecutionException.
        mIdleExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(40),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thread = new Thread(r);
                        thread.setName("mriver_idle_" + thread.getId());
                        thread.setPriority(Thread.NORM_PRIORITY);
                        // Exceptions escaping an idle task are logged instead of reaching the
                        // default handler.
                        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread t, Throwable e) {
                                RVLogger.e("H5ThreadPoolFactory", "H5SingleThreadFactory catchUncaughtException " + e);
                            }
                        });
                        return thread;
                    }
                }
        );
        mTypeExecutorMap =  new ConcurrentHashMap<ExecutorType, Executor>();
    }


    @Override
    public Executor getExecutor(ExecutorType type) {
        Executor ret;
        switch (type) {
            case SYNC:
                ret = mSyncExecutor;
                break;
            case UI:
                ret = mUiExecutor;
                break;
            case IDLE:
                ret = mIdleExecutor;
                break;
            default:
                // 其余类型按类型缓存，优先使用 mPaaS 调度线程池
                ret = mTypeExecutorMap.get(type);
                if (ret == null) {
                    // The second get under the lock is a double check that keeps two threads from
                    // building separate pools for one type.
                    synchronized (mTypeExecutorMap) {
                        ret = mTypeExecutorMap.get(type);
                        if (ret == null) {
                            ret = getMpaasExecutor(type);
                            if (ret == null) {
                                ret = getMriverExecutor(type);
                            }
                            // The result is cached even when it came from the local fallback, so a
                            // schedule service that appears later is not consulted for that type.
                            mTypeExecutorMap.put(type, ret);
                        }
                    }
                }
                break;
        }

        return ret;
    }

    private Executor getMpaasExecutor(ExecutorType type) {
        // Asks the framework's microapplication context for the schedule service. A null service
        // makes the caller fall back to a local pool.
        TaskScheduleService scheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        if (scheduleService == null) {
            RVLogger.d(TAG, "scheduleService == null");
            return null;
        }

        ThreadPoolExecutor executor = null;
        // NETWORK maps to the RPC pool. Types without a match, and null, share the URGENT pool.
        if (type == null || type.equals(ExecutorType.URGENT)) {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
        } else if (type.equals(ExecutorType.NORMAL)) {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.NORMAL);
        } else if (type.equals(ExecutorType.IO)) {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
        } else if (type.equals(ExecutorType.NETWORK)) {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC);
        } else if (type.equals(ExecutorType.URGENT_DISPLAY)) {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT_DISPLAY);
        } else {
            executor = scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.URGENT);
        }

        RVLogger.d(TAG, "getMpaasExecutor " + executor.toString());

        return executor;
    }

    private Executor getMriverExecutor(final ExecutorType type) {
        ThreadPoolExecutor executor = null;

        // With a one-slot queue, the 8 core threads take tasks first, then one more task waits,
        // then up to 32 threads are started; past that, submissions are rejected. Idle threads
        // above 8 end after 3 seconds.
        executor = new ThreadPoolExecutor(
                8, 32,
                3, TimeUnit.SECONDS,
                new ArrayBlockingQueue(1),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        String threadType = "";
                        if (type != null) {
                            threadType = type.name();
                        }
                        Thread thread = new Thread(runnable);
                        // Names each thread from the type's string form and the thread id.
                        thread.setName("mriver_" + type + "_" + thread.getId());

                        return thread;
                    }
                }
        );

        RVLogger.d(TAG, "getMriverExecutor " + executor.toString());
        return executor;
    }

    @Override
    public ScheduledThreadPoolExecutor getScheduledExecutor() {
        return mScheduledThreadPoolExecutor;
    }

    @Override
    public String getCurrentScheduleType() {
        // Only the main thread is identified; every other thread reports UNKNOW.
        String scheduleType = "UNKNOW";
        if (ExecutorUtils.isMainThread()) {
            scheduleType = "UI";
        }

        return scheduleType;
    }
}
