package com.cytavel.corebundle.executor;

/** Runs work on the main thread. */
public interface MainThread {
    void post(Runnable runnable);
}
