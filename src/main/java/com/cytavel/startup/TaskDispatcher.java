package com.cytavel.startup;

import android.app.Application;
import android.os.SystemClock;
import android.util.Log;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs the startup tasks in the order their dependencies give: main-thread tasks on the calling
 * thread, the others on a pool, each after the tasks it depends on. {@link #await} waits for all.
 */
public class TaskDispatcher {
    private static final String TAG = "TaskDispatcher";
    private static final long AWAIT_SECONDS = 30;

    public static Application application;
    private static boolean release;

    private final List<Task> tasks = new ArrayList<>();
    private final Map<Class<? extends Task>, CountDownLatch> finished = new HashMap<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors() - 1));
    private CountDownLatch all;

    private TaskDispatcher() {
    }

    public static TaskDispatcher createInstance(Application app, boolean isRelease) {
        application = app;
        release = isRelease;
        return new TaskDispatcher();
    }

    public static Application getApplication() {
        return application;
    }

    public TaskDispatcher addTask(Task task) {
        task.setContext(application);
        tasks.add(task);
        finished.put(task.getClass(), new CountDownLatch(1));
        return this;
    }

    /** The tasks with each after those it depends on; a dependency cycle or an unknown task throws. */
    List<Task> sorted() {
        Map<Class<? extends Task>, Task> byClass = new LinkedHashMap<>();
        for (Task task : tasks) {
            byClass.put(task.getClass(), task);
        }
        List<Task> order = new ArrayList<>();
        Map<Class<?>, Integer> state = new HashMap<>();
        for (Task task : tasks) {
            visit(task, byClass, state, order);
        }
        return order;
    }

    private void visit(Task task, Map<Class<? extends Task>, Task> byClass, Map<Class<?>, Integer> state, List<Task> order) {
        Integer s = state.get(task.getClass());
        if (s != null) {
            if (s == 1) {
                throw new IllegalStateException("startup task cycle at " + task.getClass().getName());
            }
            return;
        }
        state.put(task.getClass(), 1);
        List<Class<? extends Task>> deps = task.dependsOn();
        if (deps != null) {
            for (Class<? extends Task> dep : deps) {
                Task depTask = byClass.get(dep);
                if (depTask == null) {
                    throw new IllegalStateException(task.getClass().getName() + " depends on " + dep.getName() + ", which was not added");
                }
                visit(depTask, byClass, state, order);
            }
        }
        state.put(task.getClass(), 2);
        order.add(task);
    }

    public void start() {
        List<Task> order = sorted();
        all = new CountDownLatch(order.size());
        for (final Task task : order) {
            if (task.runOnMainThread()) {
                execute(task);
            } else {
                executor.execute(() -> execute(task));
            }
        }
        executor.shutdown();
    }

    private void execute(Task task) {
        try {
            List<Class<? extends Task>> deps = task.dependsOn();
            if (deps != null) {
                for (Class<? extends Task> dep : deps) {
                    finished.get(dep).await();
                }
            }
            long begin = SystemClock.uptimeMillis();
            task.run();
            TaskUbtList.getInstance().addTaskUbt(task.getClass().getSimpleName(),
                    String.valueOf(SystemClock.uptimeMillis() - begin), TaskUbtBean.TASK_PHASE_APP_START, "task");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            if (!release) {
                throw e;
            }
            Log.e(TAG, "startup task " + task.getClass().getSimpleName() + " failed", e);
        } finally {
            finished.get(task.getClass()).countDown();
            all.countDown();
        }
    }

    /** Waits until every task has run. */
    public void await() {
        if (all == null) {
            return;
        }
        try {
            if (!all.await(AWAIT_SECONDS, TimeUnit.SECONDS)) {
                Log.w(TAG, "startup tasks still running after " + AWAIT_SECONDS + "s");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
