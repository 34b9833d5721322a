/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.remotedebug.core;

public interface RVRemoteDebugProxy {
    boolean tyroRequestHasPermission(String miniAppId, String miniAppVersion);

    boolean enableTyroBlock(String appId);

    String getRemoteDebugWebSocketUrlForDebug(String tinyAppId, String url);

    String getRemoteDebugWebSocketUrl(String tinyAppId, String url);

    boolean supportRemoteDebug(String tinyAppId);
}
