/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.RootUriHandler;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.service.ServiceLoader;

import java.util.List;

public class Router {

    private static RootUriHandler sRootHandler;

    public static void init(@NonNull RootUriHandler rootHandler) {
        sRootHandler = rootHandler;
    }

    public static RootUriHandler getRootHandler() {
        return sRootHandler;
    }

    /** Loads the services and route tables now instead of at the first request. */
    public static void lazyInit() {
        ServiceLoader.lazyInit();
        if (sRootHandler != null) {
            sRootHandler.lazyInit();
        }
    }

    public static void startUri(@NonNull UriRequest request) {
        if (sRootHandler == null) {
            RootUriHandler.complete(request, UriResult.CODE_ERROR);
            return;
        }
        sRootHandler.startUri(request);
    }

    public static <I, T extends I> T getService(Class<I> clazz, String key) {
        return ServiceLoader.load(clazz).get(key);
    }

    public static <I, T extends I> List<T> getAllServices(Class<I> clazz) {
        return ServiceLoader.load(clazz).getAll();
    }
}
