/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A mini program's published info.
 */
package com.alibaba.ariver.resource.api.models;

public class AppInfoModel {
    private String name;
    private String version;
    private String logo;
    private String slogan;
    private String desc;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getVersion() { return version; }

    public void setVersion(String version) { this.version = version; }

    public String getLogo() { return logo; }

    public void setLogo(String logo) { this.logo = logo; }

    public String getSlogan() { return slogan; }

    public void setSlogan(String slogan) { this.slogan = slogan; }

    public String getDesc() { return desc; }

    public void setDesc(String desc) { this.desc = desc; }

    private java.util.List<PluginModel> plugins;

    public java.util.List<PluginModel> getPlugins() { return plugins; }

    public void setPlugins(java.util.List<PluginModel> plugins) { this.plugins = plugins; }
}
