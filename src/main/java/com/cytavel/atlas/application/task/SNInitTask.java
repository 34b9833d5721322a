package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Survey template start.
 */
public class SNInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public SNInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
