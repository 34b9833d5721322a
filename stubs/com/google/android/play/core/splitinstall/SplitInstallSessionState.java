// Stand-in for Play Core's on-demand module install (not served): see SplitInstallManagerFactory.
package com.google.android.play.core.splitinstall;

import java.util.List;

public class SplitInstallSessionState {
    private final int status;
    private final List<String> moduleNames;

    public SplitInstallSessionState(int status, List<String> moduleNames) {
        this.status = status;
        this.moduleNames = moduleNames;
    }

    public int status() {
        return status;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
