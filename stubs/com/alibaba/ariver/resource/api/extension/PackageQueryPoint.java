/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.Set;

public interface PackageQueryPoint extends Extension {
    ResourcePackage createPluginPackage(AppModel appModel, PluginModel pluginModel, ResourceContext resContext);

    ResourcePackage getMainPackage(ResourceContext resContext);

    Set<ResourcePackage> getResourcePackages(ResourceContext resContext);
}
