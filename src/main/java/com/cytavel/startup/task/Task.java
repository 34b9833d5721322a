package com.cytavel.startup.task;

import android.app.Application;

import java.util.List;

/**
 * A startup step. It runs after the tasks it depends on, on a background thread unless it is a
 * {@link MainTask}.
 */
public abstract class Task {
    protected Application mContext;

    public void setContext(Application application) {
        mContext = application;
    }

    public abstract void run();

    /** The tasks that must have run before this one; null for none. */
    public List<Class<? extends Task>> dependsOn() {
        return null;
    }

    public boolean runOnMainThread() {
        return false;
    }

    /** Whether the start waits for this task; {@code TaskDispatcher.await} waits for every task. */
    public boolean needWait() {
        return false;
    }
}
