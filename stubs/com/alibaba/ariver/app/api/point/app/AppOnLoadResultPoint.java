/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppOnLoadResultPoint extends Extension {
    void onLoadResult(com.alibaba.ariver.app.api.App app, com.alibaba.ariver.app.api.AppLoadResult result);
}
