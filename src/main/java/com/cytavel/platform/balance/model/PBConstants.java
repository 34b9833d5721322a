package com.cytavel.platform.balance.model;

/**
 * 余额模块常量
 */
public final class PBConstants {

    /** 余额 SDK 版本，随页面请求上报 */
    public static final String sdkVersion = "2.0.0";

    private PBConstants() {
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }
}
