package com.cytavel.atlas.application.task.asyn;

import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.startup.task.Task;

/**
 * Fetches the server-side device fingerprint for this environment.
 */
public class ServerFingerTask extends Task {

    private final String envTag;

    public ServerFingerTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        ServerFingerprint.INSTANCE.init(mContext, envTag);
    }
}
