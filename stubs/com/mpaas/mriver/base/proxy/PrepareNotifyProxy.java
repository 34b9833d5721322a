/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.resource.api.prepare.PrepareStatus;

/** Told of each prepare step of an app (the container's default only logs it). */
public interface PrepareNotifyProxy {
    void notify(String appId, PrepareStatus status);
}
