/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Told of each bridge call of a page before it is dispatched.
 */
package com.alibaba.ariver.engine.api.point;

import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface NativeCallDispatchPoint extends Extension {
    void onCallDispatch(NativeCallContext nativeCallContext);
}
