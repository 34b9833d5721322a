/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.thirdpartyauth;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class HelloThirdPartyAuth {

    private static final Map<String, BaseAuthPlatform> PLATFORMS = new HashMap<>();

    /** No SDK to set up: the platforms are registered by their callers. */
    public static void init(Application application, boolean debug) {
    }

    public static synchronized void register(String type, BaseAuthPlatform platform) {
        PLATFORMS.put(type, platform);
    }

    /** The platform registered under the type ("ALIPAY", a carrier's), or null. */
    public static synchronized BaseAuthPlatform getTargetPlatform(String type) {
        return PLATFORMS.get(type);
    }
}
