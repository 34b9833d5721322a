/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.PluginModel;

public interface PluginDownloadCallback {
    void onFailed(int errorCode, String message);

    void onSingleFailed(PluginModel pluginModel, int errorCode, String message);

    void onSuccess();
}
