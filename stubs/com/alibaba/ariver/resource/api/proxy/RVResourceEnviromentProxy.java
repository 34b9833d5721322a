/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The keys a mini program's package signature is checked with.
 */
package com.alibaba.ariver.resource.api.proxy;

public interface RVResourceEnviromentProxy {
    String getLegacySignPublicKey();

    String getNewSignPublicKey();

    String getConfigVariable();
}
