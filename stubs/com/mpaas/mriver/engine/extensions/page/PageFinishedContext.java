/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.engine.extensions.page;

public class PageFinishedContext {
    public String url;
}
