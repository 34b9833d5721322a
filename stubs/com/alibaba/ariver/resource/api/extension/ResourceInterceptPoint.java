/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Lets an extension replace a resource before the page gets it (null keeps it).
 */
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceInterceptPoint extends Extension {
    Resource intercept(Resource originRes);
}
