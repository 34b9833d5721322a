/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.app.proxy;

import android.os.Bundle;

import com.alibaba.ariver.app.AppNode;

public interface RVAppFactory {
    AppNode createApp(String appId, Bundle startParams, Bundle sceneParams);
}
