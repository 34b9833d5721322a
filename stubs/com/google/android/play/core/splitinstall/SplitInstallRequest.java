// Stand-in for Play Core's on-demand module install (not served): see SplitInstallManagerFactory.
package com.google.android.play.core.splitinstall;

import java.util.ArrayList;
import java.util.List;

public class SplitInstallRequest {
    private final List<String> moduleNames;

    private SplitInstallRequest(List<String> moduleNames) {
        this.moduleNames = moduleNames;
    }

    public List<String> getModuleNames() {
        return moduleNames;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<String> moduleNames = new ArrayList<>();

        public Builder addModule(String moduleName) {
            moduleNames.add(moduleName);
            return this;
        }

        public SplitInstallRequest build() {
            return new SplitInstallRequest(moduleNames);
        }
    }
}
