/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.appinfo;

import java.util.List;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);

    void updatePlugins(List<UpdatePluginParam> params, UpdatePluginsCallback callback);
}
