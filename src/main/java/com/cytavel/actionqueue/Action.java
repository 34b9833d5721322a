package com.cytavel.actionqueue;

/** Queued work and its priority (smaller runs first). */
public class Action {
    final Runnable runnable;
    final int priority;

    public Action(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }
}
