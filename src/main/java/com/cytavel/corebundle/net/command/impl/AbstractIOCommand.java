package com.cytavel.corebundle.net.command.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.corebundle.net.command.inter.ICommand;
import com.cytavel.thread.pool.HelloIOThreadExecutor;

/**
 * A command whose work runs on the I/O pool; its results go back with {@link #runOnMainThread}.
 */
public abstract class AbstractIOCommand implements ICommand, Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final Context context;

    public AbstractIOCommand(Context context) {
        this.context = context;
    }

    @Override
    public void execute() {
        runInBackground(this);
    }

    protected void runInBackground(Runnable runnable) {
        HelloIOThreadExecutor.getInstance().execute(runnable);
    }

    protected void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
