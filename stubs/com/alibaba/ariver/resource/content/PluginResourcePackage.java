/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

public class PluginResourcePackage extends ResourcePackage {
    private final PluginModel pluginModel;

    public PluginResourcePackage(AppModel appModel, PluginModel pluginModel, ResourceContext context) {
        super(pluginModel == null ? null : pluginModel.getAppId());
        this.pluginModel = pluginModel;
    }

    public PluginModel getPluginModel() { return pluginModel; }
}
