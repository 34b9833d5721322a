/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;

public class MainResourcePackage extends ResourcePackage {
    public MainResourcePackage(ResourceContext context) {
        super(context.getAppId());
    }
}
