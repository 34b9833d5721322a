package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared pools for startup and background work: one sized to the cores for computing, one that
 * grows for blocking IO.
 */
public class DispatcherExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));

    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
            5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), factory("dispatcher-cpu-"));
    private static final ExecutorService ioExecutor = Executors.newCachedThreadPool(factory("dispatcher-io-"));

    static {
        executor.allowCoreThreadTimeOut(true);
    }

    private DispatcherExecutor() {
    }

    public static ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public static ExecutorService getIOExecutor() {
        return ioExecutor;
    }

    private static ThreadFactory factory(String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, prefix + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
