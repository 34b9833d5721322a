/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.appinfo;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface UpdatePluginsCallback {
    void onSuccess(List<PluginModel> models);

    void onError(UpdateAppException e);
}
