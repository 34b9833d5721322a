/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface RVPluginResourceManager {
    PluginModel getRequiredPlugin(String pluginId, String version);

    boolean isAvailable(AppModel appModel, List<PluginModel> plugins);

    void downloadPlugins(AppModel appModel, List<PluginModel> plugins, PluginDownloadCallback callback);

    void installPlugins(AppModel appModel, List<PluginModel> plugins, PluginInstallCallback callback);
}
