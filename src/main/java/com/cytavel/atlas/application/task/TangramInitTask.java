package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * Dynamic-page start. The magic cube pages set themselves up when first shown, so nothing is
 * done here yet.
 */
public class TangramInitTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
    }
}
