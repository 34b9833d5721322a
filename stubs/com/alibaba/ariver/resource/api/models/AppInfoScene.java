/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Where an app's package comes from; the start parameter "scene" names it (ONLINE by default).
 */
package com.alibaba.ariver.resource.api.models;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;

public enum AppInfoScene {
    ONLINE, DEBUG, TRIAL, REVIEW;

    public static AppInfoScene extractScene(Bundle startParams) {
        String scene = BundleUtils.getString(startParams, "scene");
        for (AppInfoScene value : values()) {
            if (value.name().equalsIgnoreCase(scene)) {
                return value;
            }
        }
        return ONLINE;
    }

    /** A developer's start (debug, trial or review scene) rather than the online app. */
    public static boolean isDevSource(Bundle startParams) {
        return extractScene(startParams) != ONLINE;
    }
}
