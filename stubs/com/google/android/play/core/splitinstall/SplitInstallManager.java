// Stand-in for Play Core's on-demand module install (not served): see SplitInstallManagerFactory.
package com.google.android.play.core.splitinstall;

import com.google.android.play.core.tasks.Task;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManager {
    private final CopyOnWriteArrayList<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    public Set<String> getInstalledModules() {
        return Collections.emptySet();
    }

    public void registerListener(SplitInstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    public Task<Integer> startInstall(SplitInstallRequest request) {
        return Task.failed(new IllegalStateException("No app store to install " + request.getModuleNames()));
    }
}
