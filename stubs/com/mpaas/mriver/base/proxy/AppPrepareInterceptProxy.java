/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

/** The host app's own prepare interceptor, when it has one. */
public interface AppPrepareInterceptProxy {
    StepInterceptor createInterceptor();
}
