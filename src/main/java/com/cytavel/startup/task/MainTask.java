package com.cytavel.startup.task;

/** A startup step that runs on the thread that starts the dispatcher (the main thread). */
public abstract class MainTask extends Task {
    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
