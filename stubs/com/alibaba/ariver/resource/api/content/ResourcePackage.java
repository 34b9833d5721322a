/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.alibaba.ariver.resource.api.content;

/** A package of an app's resources, known by its app id. */
public class ResourcePackage {
    private final String appId;

    public ResourcePackage(String appId) {
        this.appId = appId;
    }

    public String appId() { return appId; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{" + appId + "}"; }
}
