/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.permission.view;

/** Asks the user for a device permission on a mini program's behalf. */
public interface LocalPermissionDialog {
    void setDialogContent(String appName, String message1, String message2);

    void setPermissionPermitListener(PermissionPermitListener listener);

    void show();
}
