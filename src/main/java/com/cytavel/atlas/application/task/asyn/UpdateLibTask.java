package com.cytavel.atlas.application.task.asyn;

import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;

/**
 * Sets up the app-update library, which later checks for a new version.
 */
public class UpdateLibTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public UpdateLibTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public void run() {
        HelloAppUpdate.INSTANCE.init(mContext, new AppUpdateConfig());
    }
}
