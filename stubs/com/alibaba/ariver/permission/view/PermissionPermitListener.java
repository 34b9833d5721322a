/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.permission.view;

public interface PermissionPermitListener {
    void onSuccess();

    void onFailed(int errorCode, String errorMessage, boolean isUserDeny);
}
