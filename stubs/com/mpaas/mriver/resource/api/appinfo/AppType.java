/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses.
 */
package com.mpaas.mriver.resource.api.appinfo;

public enum AppType {
    WEB_TINY("WEB_TINY"), WEB_H5("WEB_H5"), NATIVE_CUBE("NATIVE_CUBE");

    private final String type;

    AppType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
