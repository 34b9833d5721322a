/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.thirdpartyauth;

/** A sign-in platform registered with HelloThirdPartyAuth under its type. */
public abstract class BaseAuthPlatform {
    public static final String CODE_UNAVAILABLE = "-1";
    public static final String MSG_UNAVAILABLE = "sign-in unavailable";
}
