/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.appinfo;

public class UpdatePluginParam {
    private final String appId;
    private final String pluginId;
    private String requiredVersion;
    private int experienceFlag;

    public UpdatePluginParam(String appId, String pluginId) {
        this.appId = appId;
        this.pluginId = pluginId;
    }

    public String getAppId() { return appId; }

    public String getPluginId() { return pluginId; }

    public String getRequiredVersion() { return requiredVersion; }

    public void setRequiredVersion(String requiredVersion) { this.requiredVersion = requiredVersion; }

    public int getExperienceFlag() { return experienceFlag; }

    public void setExperienceFlag(int experienceFlag) { this.experienceFlag = experienceFlag; }
}
