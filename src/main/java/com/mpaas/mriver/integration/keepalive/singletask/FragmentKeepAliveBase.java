package com.mpaas.mriver.integration.keepalive.singletask;

/**
 * An activity that can go to the back for single-task keep-alive.
 */
public interface FragmentKeepAliveBase {
    void moveBackForKeepAlive();
}
