/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.commonability.file.proxy;

public interface RVFileAbilityProxy {
    String getUserId();

    boolean hasFolderPermission(String path);

    String queryPathByLocalId(String localId);

    String queryLocalIdByPath(String path);

    boolean saveIdWithPath(String id, String path);
}
