package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Payment start. The cashier sets itself up on its first payment, so nothing is done here yet.
 */
public class HelloAllPayTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
