/*
 * Builds named thread pools when the class is first loaded and keeps them in a shared map under
 * "WORK", "DISK" and "UBT", plus a Handler bound to the main looper. Both pool kinds take their
 * threads from InnerThreadFactory, which gives each thread a numbered name, the normal priority
 * and non-daemon status.
 */
package com.cytavel.library.common.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {

    /**
     * A concurrent map, so callers may look up or add pools from any thread.
     */
    public static final Map<String, ExecutorService> executors = new ConcurrentHashMap<>();

    static {
        executors.put("WORK", createMultiThreadPool("WORK"));
        executors.put("DISK", createMultiThreadPool("DISK"));
        executors.put("UBT", createSingleThreadPool("UBT"));
    }

    public static ExecutorService createSingleThreadPool(@NonNull String poolName) {
        return new ThreadPoolExecutor(1, 1,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new InnerThreadFactory(poolName));
    }

    public static ExecutorService createMultiThreadPool(@NonNull String poolName) {
        //默认2个线程
        return new ThreadPoolExecutor(2, Integer.MAX_VALUE,
                10L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new InnerThreadFactory(poolName));
    }

    public static class InnerThreadFactory implements ThreadFactory {

        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final String poolName;
        public final ThreadGroup group;

        public InnerThreadFactory(String poolName) {
            this.poolName = poolName;
            // Threads join the security manager's group if one is installed, otherwise the group
            // of the thread that built the factory.
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is kept per factory, so each pool numbers from 1, giving HL-WORK-POOL-1,
            // then HL-WORK-POOL-2. A stack size of 0 leaves the choice to the VM.
            Thread t = new Thread(group, r, "HL-" + poolName + "-POOL-" +
                    threadNumber.getAndIncrement(), 0L);
            // A new thread takes its daemon flag and priority from the thread that creates it, so
            // both are reset here.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    public static final class MainThreadHolder {
        /**
         * Created on first use of this holder, not when ThreadUtils loads; work posted to it runs
         * on the main thread.
         */
        public static final Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadHolder() {
        }
    }
}
