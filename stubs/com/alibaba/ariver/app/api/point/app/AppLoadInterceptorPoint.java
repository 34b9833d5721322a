/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppLoadInterceptorPoint extends Extension {
    void intercept(String appId, android.os.Bundle startParams, android.os.Bundle sceneParams, com.alibaba.ariver.app.api.AppLoadResult result);
}
