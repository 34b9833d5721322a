package com.mpaas.mriver.integration.keepalive.singletask;

/**
 * What single-task keep-alive knows of one keep-alive activity: the app it holds and its pending
 * destroy.
 */
public class FragmentKeepAliveInfo {
    public String appId;
    public String activityName;
    public KeepAliveActivityProxy activityHelper;
    public Runnable task;

    @Override
    public String toString() {
        return "FragmentKeepAliveInfo{appId=" + appId + ", activityName=" + activityName + "}";
    }
}
