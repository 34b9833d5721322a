/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean isSuccess, String message);
}
