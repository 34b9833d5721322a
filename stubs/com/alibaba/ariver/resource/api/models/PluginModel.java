/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.models;

public class PluginModel {
    private String appId;
    private String version;
    private boolean specified_version;

    public String getAppId() { return appId; }

    public void setAppId(String appId) { this.appId = appId; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public boolean isSpecified_version() { return specified_version; }

    public void setSpecified_version(boolean specified_version) { this.specified_version = specified_version; }
}
