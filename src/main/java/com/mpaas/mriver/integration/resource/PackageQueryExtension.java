/*
 * Tells the resource layer which packages make up an app. It returns a MainResourcePackage for the
 * app itself and a PluginResourcePackage for each plugin asked for. It adds a common package from
 * GlobalPackagePool when TinyAppConfig asks for it. Plugin packages use the model held by
 * RVPluginResourceManager when one is found, and the passed-in model otherwise.
 */
package com.mpaas.mriver.integration.resource;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.extension.PackageQueryPoint;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.ariver.resource.content.MainResourcePackage;
import com.alibaba.ariver.resource.content.PluginResourcePackage;
import com.mpaas.mriver.integration.config.TinyAppConfig;

import java.util.HashSet;
import java.util.Set;

public class PackageQueryExtension implements PackageQueryPoint {

    private static final String TAG = "PackageQueryExtension";

    private static final String TINY_WEB_APPX_T2_COMMON_APPID = "68688061";

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public ResourcePackage createPluginPackage(AppModel appModel, PluginModel pluginModel, ResourceContext resContext) {
        // A null plugin model leaves both the ID and the version empty for the lookup.
        String pluginId = "", version = "";
        if (pluginModel != null) {
            pluginId = pluginModel.getAppId();
            // The version is used only when the model says a specific version was requested;
            // otherwise the lookup gets an empty version.
            if (pluginModel.isSpecified_version()) {
                version = pluginModel.getVersion();
            }
        }

        RVPluginResourceManager pluginResourceManager = RVProxy.get(RVPluginResourceManager.class);
        PluginModel requiredPlugin = pluginResourceManager.getRequiredPlugin(pluginId, version);
        if (requiredPlugin != null) {
            // The managed model's flag is reset from whether this request had a version, and then
            // that model replaces the passed one. When no managed model is found, the passed model
            // is used, possibly null.
            requiredPlugin.setSpecified_version(!TextUtils.isEmpty(version));
            pluginModel = requiredPlugin;
        }
        RVLogger.d(TAG, "createPluginPackage plugin: " + pluginId + " " + version + " " + pluginModel + " " + requiredPlugin);
        return new PluginResourcePackage(appModel, pluginModel, resContext);
    }

    @Override
    public ResourcePackage getMainPackage(ResourceContext resContext) {
        return new MainResourcePackage(resContext);
    }

    @Override
    public Set<ResourcePackage> getResourcePackages(ResourceContext resContext) {

        //by default, return empty set.
        Set<ResourcePackage> packages = new HashSet<ResourcePackage>();

        // The common package is added only when the config check passes for this app ID and app
        // type; otherwise the set stays empty.
        if (TinyAppConfig.getInstance().isCollectT2(resContext.getAppId(), resContext.getApp().isTinyApp())) {
            // The set holds whatever the pool's add returns for the common package ID.
            packages.add(GlobalPackagePool.getInstance().add(TINY_WEB_APPX_T2_COMMON_APPID));
        }
        return packages;
    }

}
