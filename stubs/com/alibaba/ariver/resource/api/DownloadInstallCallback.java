/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * A package download that, when it finishes and install is asked, tells the install callback.
 */
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.models.AppModel;

public class DownloadInstallCallback implements PackageDownloadCallback {
    private final boolean needInstall;
    private final PackageInstallCallback installCallback;

    public DownloadInstallCallback(AppModel appModel, boolean needInstall, boolean isSync, boolean isPreload,
                                   PackageInstallCallback installCallback) {
        this.needInstall = needInstall;
        this.installCallback = installCallback;
    }

    @Override
    public void onCancel(String appId) {
    }

    @Override
    public void onFailed(String appId, int errorCode, String msg) {
        if (installCallback != null) {
            installCallback.onResult(false, msg);
        }
    }

    @Override
    public void onFinish(String filePath) {
        if (needInstall && installCallback != null) {
            installCallback.onResult(filePath != null, filePath);
        }
    }

    @Override
    public void onPrepare(String appId) {
    }

    @Override
    public void onProgress(String appId, int progress) {
    }
}
