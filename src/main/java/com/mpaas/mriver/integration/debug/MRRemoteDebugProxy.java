/*
 * Answers the remote-debug hooks. The permission and block checks grant every request. The socket
 * address and the on/off switch come from RVConfigService. Both socket-URL methods return the same
 * configured value and ignore the app id and url arguments.
 */
package com.mpaas.mriver.integration.debug;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.remotedebug.core.RVRemoteDebugProxy;

public class MRRemoteDebugProxy implements RVRemoteDebugProxy {
    private static final String TAG = ":RVRemoteDebugProxyImpl";

    @Override
    public boolean tyroRequestHasPermission(String miniAppId, String miniAppVersion) {
        return true;
    }

    @Override
    public boolean enableTyroBlock(String appId) {
        return true;
    }

    @Override
    public String getRemoteDebugWebSocketUrlForDebug(String tinyAppId, String url) {
        return getRemoteDebugWebSocketUrl(tinyAppId, url);
    }

    @Override
    public String getRemoteDebugWebSocketUrl(String tinyAppId, String url) {
        // Null is the default here, so this returns null when "remote_debug_server" is not set.
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // remote debug server address taken from config
        return configService.getConfig("remote_debug_server", null);
    }

    @Override
    public boolean supportRemoteDebug(String tinyAppId) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        // The mode defaults to "1", so remote debug counts as supported unless the config sets a
        // different value. The comparison is exact, so a value such as "true" or " 1" turns it
        // off.
        String supportRemoteDebugMode = configService.getConfig("remote_debug_mode", "1");
        RVLogger.d(TAG, "supportRemoteDebugMode: " + supportRemoteDebugMode);
        return "1".equals(supportRemoteDebugMode);
    }
}
