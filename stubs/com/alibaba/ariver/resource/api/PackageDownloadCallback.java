/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api;

public interface PackageDownloadCallback {
    void onCancel(String appId);

    void onFailed(String appId, int errorCode, String msg);

    void onFinish(String filePath);

    void onPrepare(String appId);

    void onProgress(String appId, int progress);
}
