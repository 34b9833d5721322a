package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs its tasks one at a time on the main thread, each when the main thread is idle.
 */
public class DelayInitDispatcher {
    private final Application application;
    private final Queue<Task> tasks = new LinkedList<>();

    private final MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler() {
        @Override
        public boolean queueIdle() {
            Task task = tasks.poll();
            if (task != null) {
                task.run();
            }
            return !tasks.isEmpty();
        }
    };

    public DelayInitDispatcher(Application application) {
        this.application = application;
    }

    public DelayInitDispatcher addTask(Task task) {
        task.setContext(application);
        tasks.add(task);
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
    }
}
