package com.mpaas.mriver.integration.plugin;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.proxy.RVPluginResourceManager;

/**
 * After the app info is updated: an app that names plugins starts only when they are available.
 */
public class PluginAuthorize {
    private final PrepareContext mContext;
    private final PrepareController mController;
    private final PrepareCallback mCallback;

    public PluginAuthorize(PrepareContext context, PrepareController controller, PrepareCallback callback) {
        mContext = context;
        mController = controller;
        mCallback = callback;
    }

    /**
     * True when the prepare stops here (the plugins are not available: the controller is moved to
     * its error).
     */
    public boolean check() {
        AppModel appModel = mContext.getAppModel();
        if (appModel == null || appModel.getAppInfoModel() == null
                || appModel.getAppInfoModel().getPlugins() == null
                || appModel.getAppInfoModel().getPlugins().isEmpty()) {
            return false;
        }
        RVPluginResourceManager manager = RVProxy.get(RVPluginResourceManager.class);
        if (manager != null && manager.isAvailable(appModel, appModel.getAppInfoModel().getPlugins())) {
            return false;
        }
        PrepareException e = new PrepareException("PLUGIN_NOT_AVAILABLE", "plugins of " + mContext.getAppId() + " are not available");
        e.setNeedShowFail(true);
        mController.moveToError(e);
        return true;
    }
}
