/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The container's own resource services here: no app-info or package server can be reached, so updates, downloads and plugins answer that they failed; notices are logged.
 */
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginsCallback;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.prepare.PrepareStatus;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;

import java.util.List;

public class DefaultResourceProxies implements AppUpdaterProxy, IAppUpdater, RVResourceManager,
        RVPluginResourceManager, PrepareNotifyProxy {
    private static final String NO_SERVER = "no app-info server";

    @Override
    public IAppUpdater getAppUpdater(String appId, String version) {
        return this;
    }

    @Override
    public void updateApp(UpdateAppParam param, UpdateAppCallback callback) {
        callback.onError(new UpdateAppException("3", NO_SERVER));
    }

    @Override
    public void updatePlugins(List<UpdatePluginParam> params, UpdatePluginsCallback callback) {
        callback.onError(new UpdateAppException("3", NO_SERVER));
    }

    @Override
    public void downloadApp(AppModel appModel, boolean isHighPriority, PackageDownloadCallback callback) {
        callback.onFailed(appModel.getAppId(), 3, NO_SERVER);
    }

    @Override
    public PluginModel getRequiredPlugin(String pluginId, String version) {
        return null;
    }

    @Override
    public boolean isAvailable(AppModel appModel, List<PluginModel> plugins) {
        return false;
    }

    @Override
    public void downloadPlugins(AppModel appModel, List<PluginModel> plugins, PluginDownloadCallback callback) {
        callback.onFailed(3, NO_SERVER);
    }

    @Override
    public void installPlugins(AppModel appModel, List<PluginModel> plugins, PluginInstallCallback callback) {
        callback.onFailed(3, NO_SERVER);
    }

    @Override
    public void notify(String appId, PrepareStatus status) {
        RVLogger.d("PrepareNotify", appId + " step " + (status == null ? "" : status.step));
    }
}
