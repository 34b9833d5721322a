/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVPrepareStateProxy {
    void notifyStatus(AppModel appModel, PrepareStatus status);
}
