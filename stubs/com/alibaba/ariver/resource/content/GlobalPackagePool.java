/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 * Packages shared by all apps, one an app id.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.content.ResourcePackage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalPackagePool {
    private static final GlobalPackagePool INSTANCE = new GlobalPackagePool();
    private final Map<String, ResourcePackage> packages = new ConcurrentHashMap<>();

    public static GlobalPackagePool getInstance() {
        return INSTANCE;
    }

    /** The shared package of that app id, added on first ask. */
    public ResourcePackage add(String appId) {
        ResourcePackage pkg = packages.get(appId);
        if (pkg == null) {
            pkg = new ResourcePackage(appId);
            packages.put(appId, pkg);
        }
        return pkg;
    }

    public ResourcePackage getPackage(String appId) {
        return packages.get(appId);
    }
}
