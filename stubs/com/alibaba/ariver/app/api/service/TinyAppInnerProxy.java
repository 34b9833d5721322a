/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * The host's list of its own (inner) mini programs.
 */
package com.alibaba.ariver.app.api.service;

import com.alibaba.ariver.app.api.App;

public interface TinyAppInnerProxy {
    boolean isInner(App app);
}
