/*
 * Stand-in for the NetEase mobile-security SDK's configuration (not served by the registry).
 */
package com.netease.mobsec.xs;

public class NTESCSConfig {
    public String serverUrl;
}
