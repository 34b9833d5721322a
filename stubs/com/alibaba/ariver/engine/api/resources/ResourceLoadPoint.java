/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Lets an extension serve a resource a page asks for (null lets the network serve it).
 */
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
    Resource loadGlobalResource(String resourceName);

    Resource load(ResourceLoadContext resourceLoadContext);
}
