/*
 * Wraps the app updater from AppUpdaterProxy to refresh app info and then start package and plugin
 * downloads. The updateApp overloads build an UpdateAppParam and pass a wrapping callback. On
 * success, each returned app goes through checkDownloadApp, which may call downloadAppPackage
 * depending on config, channel, download type and Wi-Fi. A single-app update also reads the model
 * back from AppInfoStorage and passes it to checkUpdatePlugins, whose successful result flows to
 * checkDownloadPlugin to download and then install plugins that are not yet available. Every
 * method is static and there is no shared state.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.NetworkUtil;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.DownloadInstallCallback;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageInstallCallback;
import com.alibaba.ariver.resource.api.PluginDownloadCallback;
import com.alibaba.ariver.resource.api.PluginInstallCallback;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginsCallback;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.ContainerModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.api.proxy.RVResourceManager;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.proxy.AppUpdaterProxy;
import com.mpaas.mriver.resource.storage.dbdao.AppInfoStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MriverAppUpdaterUtil {
    private static final String TAG = "Ariver:MriverAppUpdaterUtil";

    /**
     * Delegates with a null app id; how a null id is scoped is left to the updater.
     */
    public static void updateAllForce(final UpdateAppCallback updateAppCallback) {
        updateAppForce(null,updateAppCallback);
    }
    /**
     * 根据appId强制更新App
     */
    public static void updateAppForce(final String appId,
                                      final UpdateAppCallback updateAppCallback) {
        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class)
                .getAppUpdater(null, null);
        UpdateAppParam updateParams = new UpdateAppParam(appId, null);
        updateParams.setForce(true);
        // The caller's callback goes straight to the updater, so unlike updateApp no package or
        // plugin download follows a forced update here.
        appUpdater.updateApp(updateParams, updateAppCallback);
    }

    public static void updateAll(final UpdateAppCallback updateAppCallback) {
        // The cast picks the String overload, which a bare null would make ambiguous with the Map
        // overload; that path then forces the update with no fixed version.
        updateApp((String)null,updateAppCallback);
    }

    /**
     * 强制更新指定的小应用，空的requestApps不做任何处理
     */
    public static void updateApp(final Map<String, String> requestApps, final UpdateAppCallback updateAppCallback) {
        // Returns without calling the callback at all, so a caller waiting on it for a null or
        // empty map gets no result.
        if (requestApps == null || requestApps.isEmpty()) {
            return;
        }
        IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class)
                .getAppUpdater(null, null);
        // No single app id is set; the apps to update come from requestApps instead.
        UpdateAppParam updateParams = new UpdateAppParam(null, null);
        updateParams.setRequestApps(requestApps);
        updateParams.setForce(true);
        appUpdater.updateApp(updateParams, new UpdateAppCallback() {
            @Override
            public void onSuccess(List<AppModel> list) {
                // Each non-null returned app is checked for auto-download before the caller is
                // told of success.
                if (list != null) {
                    for (AppModel app : list) {
                        if (app != null) {
                            checkDownloadApp(app);
                        }
                    }
                }
                // No plugin check follows here, since plugin updates need one app id and this path
                // has none.
                if (updateAppCallback != null) {
                    updateAppCallback.onSuccess(list);
                }
            }

            @Override
            public void onError(UpdateAppException e) {
                if (updateAppCallback != null) {
                    updateAppCallback.onError(e);
                }
            }
        });
    }

    public static void updateApp(final String appId, final UpdateAppCallback updateAppCallback) {
        // Defaults to a forced update with no fixed version.
        updateApp(appId, true, updateAppCallback);
    }

    public static void updateApp(final String appId, final String forceVersion, final UpdateAppCallback updateAppCallback) {
        updateApp(appId, true, forceVersion, updateAppCallback);
    }

    public static void updateApp(final String appId, final boolean force, final UpdateAppCallback updateAppCallback) {
        // Keeps the given force flag and passes no fixed version.
        updateApp(appId, force, null,updateAppCallback);
    }
    /**
     *
     * @param forceVersion  若不为空，则强制更新到forceVersion
     */
    public static void updateApp(final String appId, final boolean force, final String forceVersion, final UpdateAppCallback updateAppCallback) {
        // 通过AppUpdaterProxy拿到AppUpdater
        final IAppUpdater appUpdater = RVProxy.get(AppUpdaterProxy.class)
                .getAppUpdater(null, null);
        final UpdateAppParam updateParams = new UpdateAppParam(appId, null);
        // setForce is only called for true, so false leaves whatever default UpdateAppParam has.
        if (force) {
            // 强制更新
            updateParams.setForce(force);
        }

        // A null or empty forceVersion is ignored rather than set.
        if(!TextUtils.isEmpty(forceVersion)){
            // 针对单个小应用强制更新到指定版本
            updateParams.setForceVersion(forceVersion);
        }

        // 调用AppUpdater.updateApp更新小应用
        appUpdater.updateApp(updateParams, new UpdateAppCallback() {
            // 更新成功
            @Override
            public void onSuccess(List<AppModel> list) {
                if (list != null) {
                    for (AppModel app : list) {
                        if (app != null) {
                            checkDownloadApp(app);
                        }
                    }
                }
                // The model is read back from storage after the update; if storage has no entry,
                // checkUpdatePlugins gets null and returns false without requesting anything.
                if (!TextUtils.isEmpty(appId)) {
                    // 通知插件更新
                    AppModel appModel = getAppModel(appId);
                    checkUpdatePlugins(appUpdater, appModel);
                }
                if (updateAppCallback != null) {
                    updateAppCallback.onSuccess(list);
                }
            }

            // 更新失败
            @Override
            public void onError(UpdateAppException e) {
                if (updateAppCallback != null) {
                    updateAppCallback.onError(e);
                }
            }
        });
    }

    /**
     * Looks up the stored app info by app id in the AppInfoStorage singleton, so only apps already
     * known locally are found.
     */
    public static AppModel getAppModel(String appId) {
        AppInfoStorage resourceAppInfoStorage = (AppInfoStorage) AppInfoStorage.getInstance();
        AppInfoQuery query = AppInfoQuery.make(appId);
        return resourceAppInfoStorage.getAppInfo(query);
    }

    /**
     * Returns true only when at least one plugin update request was sent, not when it succeeds;
     * false when an input or the plugin list is missing or every plugin is skipped.
     */
    public static boolean checkUpdatePlugins(final IAppUpdater appUpdater, final AppModel appModel) {

        if (appUpdater == null || appModel == null || appModel.getAppInfoModel() == null || appModel.getAppInfoModel().getPlugins() == null) {
            RVLogger.w(TAG, "update Plugins false");
            return false;
        }
        RVLogger.d(TAG, "update plugins, appId =:" + appModel.getAppId());
        // Capacity is sized to all plugins, though skipped ones never get a param.
        final List<UpdatePluginParam> updatePluginParams = new ArrayList<UpdatePluginParam>(appModel.getAppInfoModel().getPlugins().size());

        for (PluginModel plugin : appModel.getAppInfoModel().getPlugins()) {
            // A plugin whose id equals the app's own id is skipped rather than updated.
            if (TextUtils.equals(appModel.getAppId(), plugin.getAppId())) {
                RVLogger.d(TAG, "appId equals pluginId, maybe plugin's host:" + plugin.getAppId());
                continue;
            }
            // Plugins pinned to a specified version are never requested for update.
            if (plugin.isSpecified_version()) {
                RVLogger.d(TAG, "plugin's version is specified, no need update: " + plugin.getAppId());
                continue;
            }
            final UpdatePluginParam updatePluginParam = new UpdatePluginParam(appModel.getAppId(), plugin.getAppId());
            PluginModel requiredPlugin = RVProxy.get(RVPluginResourceManager.class).getRequiredPlugin(plugin.getAppId(), null);
            // Uses the version held by the plugin resource manager, or the wildcard "*" when it
            // has none.
            updatePluginParam.setRequiredVersion(requiredPlugin != null ? requiredPlugin.getVersion() : "*");
            updatePluginParam.setExperienceFlag(2);
            updatePluginParams.add(updatePluginParam);
        }

        // E.g. an app whose two plugins are one with its own id and one pinned version ends here
        // with false and no request.
        if (updatePluginParams.isEmpty()) {
            RVLogger.d(TAG, "plugins is empty, no need update");
            return false;
        }
        RVLogger.d(TAG, "update Plugins: " + updatePluginParams.size());
        appUpdater.updatePlugins(updatePluginParams, new UpdatePluginsCallback() {
            @Override
            public void onSuccess(List<PluginModel> models) {
                // A null model list is ignored; update errors below are only logged and never
                // reported upward.
                if (models != null) {
                    RVLogger.d(TAG, "update Plugins success: " + models.size());
                    checkDownloadPlugin(appModel, models);
                }
            }

            @Override
            public void onError(UpdateAppException e) {
                RVLogger.w(TAG, "update Plugins failed", e);
            }
        });

        return true;
    }

    /**
     * 下载小应用资源包
     */
    public static void downloadAppPackage(final String appId) {
        // Convenience overload with no-op callbacks, so the download outcome is not observed.
        downloadAppPackage(appId, new PackageDownloadCallback() {
            @Override
            public void onCancel(String appId) {

            }

            @Override
            public void onFailed(String appId, int errorCode, String msg) {

            }

            @Override
            public void onFinish(@Nullable String filePath) {

            }

            @Override
            public void onPrepare(String appId) {

            }

            @Override
            public void onProgress(String appId, int progress) {

            }
        });
    }

    /**
     * 下载小应用资源包
     */
    public static void downloadAppPackage(final String appId, final PackageDownloadCallback callback) {
        // The app must already be in local storage; there is no network lookup here.
        AppModel appModel = getAppModel(appId);
        if (appModel == null) {
            if (callback != null) {
                // On a missing model, onFailed gets null and -1 rather than the requested app id.
                callback.onFailed(null, -1, "AppModel is null.");
            }
            return;
        }

        // Fixed to true, so a download is always followed by installation through the install
        // callback.
        boolean needInstall = true;

        RVLogger.d(TAG, "downloadMiniApp, appid: " + appId + ",needInstall: " + needInstall);

        PackageInstallCallback packageInstallCallback = new PackageInstallCallback(){

            @Override
            public void onResult(boolean isSuccess, String message) {

            }
        };


        // Each override calls super first so the base download and install handling runs before
        // the event is forwarded to the caller's callback.
        DownloadInstallCallback installCallback = new DownloadInstallCallback(appModel, needInstall, false, false, packageInstallCallback){
            @Override
            public void onCancel(String appId) {
                super.onCancel(appId);
                if (callback != null) {
                    callback.onCancel(appId);
                }
            }

            @Override
            public void onFailed(String appId, int errorCode, String msg) {
                super.onFailed(appId, errorCode, msg);
                if (callback != null) {
                    callback.onFailed(appId, errorCode, msg);
                }
            }

            @Override
            public void onFinish(@Nullable String filePath) {
                super.onFinish(filePath);
                if (callback != null) {
                    callback.onFinish(filePath);
                }
            }

            @Override
            public void onPrepare(String appId) {
                super.onPrepare(appId);
                if (callback != null) {
                    callback.onPrepare(appId);
                }
            }

            @Override
            public void onProgress(String appId, int progress) {
                super.onProgress(appId, progress);
                if (callback != null) {
                    callback.onProgress(appId, progress);
                }
            }
        };
        // The caller learns of progress and result only through installCallback, never through
        // this method's return.
        RVProxy.get(RVResourceManager.class).downloadApp(appModel, true, installCallback);
    }

    /**
     * Skips apps without container info. When config autodownload_only_miniapp is YES, only apps
     * whose appChannel is "4" continue. A download then starts if the download type is 1 or the
     * device is on Wi-Fi; e.g. appChannel "4", type 0 on WIFI downloads, but the same app on a
     * mobile network does not.
     */
    private static void checkDownloadApp(final AppModel appModel) {
         String appChannel;
        if (appModel != null && appModel.getContainerInfo() != null) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            String autoDownloadOnlyTinyApp = configService.getConfig("autodownload_only_miniapp", null);
            // A missing config value makes equalsIgnoreCase false, so the channel filter is off by
            // default.
            if ("YES".equalsIgnoreCase(autoDownloadOnlyTinyApp)) {
                JSONObject extendInfos = appModel.getExtendInfos();
                appChannel = extendInfos != null ? extendInfos.getString("appChannel") : null;

                // TextUtils.equals tolerates null, so an app without extendInfos or appChannel is
                // rejected when the filter is on.
                if (!TextUtils.equals(appChannel, "4")) {
                    RVLogger.d(TAG, "autoDownloadMiniApp, appid: " + appModel.getAppId() + " is not miniapp, type=" + appChannel);
                    return;
                }
            }

            ContainerModel container = appModel.getContainerInfo();
            // Compares the simple network type case-insensitively with WIFI using the application
            // context.
            boolean isWifi = "WIFI".equalsIgnoreCase(NetworkUtil.getSimpleNetworkType(RVProxy.get(
                    RVEnvironmentService.class).getApplicationContext()));
            RVLogger.d(TAG, "autoDownloadMiniApp, appid: " + appModel.getAppId() + ",downloadType: " + container.getDownloadType() + ",isWifi: " + isWifi);
            if (container.getDownloadType() == 1 || isWifi) {
                downloadAppPackage(appModel.getAppId());
            }
        }
    }

    /**
     * Does nothing for a null or empty list or when the plugins are already available; otherwise
     * downloads and then installs, with failures and install results ignored.
     */
    private static void checkDownloadPlugin(final AppModel appModel, final List<PluginModel> models) {
        if (models != null && !models.isEmpty()) {
            final RVPluginResourceManager pluginResourceManager = RVProxy.get(RVPluginResourceManager.class);

            if (!pluginResourceManager.isAvailable(appModel, models)) {
                RVLogger.d(TAG, "loadPlugin not installed, just enter download install process!");
                pluginResourceManager.downloadPlugins(appModel, models, new PluginDownloadCallback() {
                    @Override
                    public void onFailed(int errorCode, String s) {

                    }

                    @Override
                    public void onSingleFailed(PluginModel pluginModel, int i, String s) {

                    }

                    @Override
                    public void onSuccess() {
                        // Installation starts only after the whole download reports success; a
                        // failed download leaves plugins uninstalled with no retry.
                        pluginResourceManager.installPlugins(appModel, models, new PluginInstallCallback() {
                            @Override
                            public void onFailed(int errorCode, String s) {

                            }

                            @Override
                            public void onSingleFailed(PluginModel pluginModel, int i, String s) {

                            }

                            @Override
                            public void onSuccess(List<Pair<PluginModel, String>> list) {

                            }
                        });
                    }
                });
            }

        }
    }
}
