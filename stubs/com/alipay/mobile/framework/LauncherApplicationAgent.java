/*
 * Stand-in for the mPaaS framework (part of the mini-program host, not served): only the calls
 * this project uses. Holds the one MicroApplicationContext.
 */
package com.alipay.mobile.framework;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private final MicroApplicationContext context = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return context;
    }
}
