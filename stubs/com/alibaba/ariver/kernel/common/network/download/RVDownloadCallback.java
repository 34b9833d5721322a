/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.kernel.common.network.download;

public interface RVDownloadCallback {
    void onFinish(String savePath);

    void onFailed(String savePath, int errorCode, String errorMsg);
}
