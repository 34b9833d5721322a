/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.appinfo;

import java.util.Map;

public class UpdateAppParam {
    private final String appId;
    private final String version;
    private boolean force;
    private String forceVersion;
    private Map<String, String> requestApps;

    public UpdateAppParam(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    public String getAppId() { return appId; }

    public String getVersion() { return version; }

    public boolean isForce() { return force; }

    public void setForce(boolean force) { this.force = force; }

    public String getForceVersion() { return forceVersion; }

    public void setForceVersion(String forceVersion) { this.forceVersion = forceVersion; }

    public Map<String, String> getRequestApps() { return requestApps; }

    public void setRequestApps(Map<String, String> requestApps) { this.requestApps = requestApps; }
}
