/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api;

import android.util.Pair;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

public interface PluginInstallCallback {
    void onFailed(int errorCode, String message);

    void onSingleFailed(PluginModel pluginModel, int errorCode, String message);

    void onSuccess(List<Pair<PluginModel, String>> installed);
}
