package com.cytavel.actionqueue;

import android.util.Log;

import java.util.PriorityQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds actions until a trigger starts the queue, then runs them by priority (smaller first,
 * in the order added within one priority), at most maxConcurrency at once. Actions added after
 * the start run as soon as a slot is free.
 */
public class ActionQueueManager {
    private static final String TAG = "ActionQueueManager";
    private static final ActionQueueManager INSTANCE = new ActionQueueManager();

    private final PriorityQueue<Entry> queue = new PriorityQueue<>();
    private ActionRunnerConfig config = ActionRunnerConfig.newBuilder().build();
    private Executor executor;
    private boolean started;
    private int running;
    private long sequence;

    public static ActionQueueManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(ActionRunnerConfig config) {
        this.config = config;
        this.executor = config.executor;
    }

    public void addAction(Action action) {
        synchronized (this) {
            queue.add(new Entry(action, sequence++));
        }
        drain();
    }

    /** Starts running the queue; called by a trigger. */
    public void start() {
        synchronized (this) {
            started = true;
        }
        drain();
    }

    public synchronized boolean isStarted() {
        return started;
    }

    private void drain() {
        while (true) {
            final Action action;
            synchronized (this) {
                if (!started || running >= config.maxConcurrency || queue.isEmpty()) {
                    return;
                }
                action = queue.poll().action;
                running++;
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(config.maxConcurrency);
                }
            }
            executor.execute(() -> {
                try {
                    action.runnable.run();
                } catch (RuntimeException e) {
                    Log.e(TAG, "queued action failed", e);
                } finally {
                    synchronized (ActionQueueManager.this) {
                        running--;
                    }
                    drain();
                }
            });
        }
    }

    private static final class Entry implements Comparable<Entry> {
        final Action action;
        final long sequence;

        Entry(Action action, long sequence) {
            this.action = action;
            this.sequence = sequence;
        }

        @Override
        public int compareTo(Entry other) {
            int byPriority = Integer.compare(action.priority, other.action.priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
