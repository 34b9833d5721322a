/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.common;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.Debugger;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The routes of the route tables, by scheme, host and path; an empty scheme or host in a table
 * means the default ones the router was set up with.
 */
public class UriAnnotationHandler extends UriHandler {

    private final String mDefaultScheme;
    private final String mDefaultHost;
    private final Map<String, UriHandler> mRoutes = new HashMap<>();

    public UriAnnotationHandler(String defaultScheme, String defaultHost) {
        mDefaultScheme = defaultScheme == null ? "" : defaultScheme;
        mDefaultHost = defaultHost == null ? "" : defaultHost;
    }

    /**
     * Registers a route. handler is an activity class name, an activity class or a UriHandler.
     */
    public void register(String scheme, String host, String path, Object handler, boolean exported,
                         UriInterceptor... interceptors) {
        UriHandler uriHandler = toHandler(handler);
        if (uriHandler == null) {
            Debugger.e("bad route handler for %s: %s", path, handler);
            return;
        }
        if (interceptors != null) {
            uriHandler.addInterceptor(interceptors);
        }
        String key = key(TextUtils.isEmpty(scheme) ? mDefaultScheme : scheme,
                TextUtils.isEmpty(host) ? mDefaultHost : host, path);
        mRoutes.put(key, uriHandler);
    }

    private static UriHandler toHandler(Object handler) {
        if (handler instanceof UriHandler) {
            return (UriHandler) handler;
        }
        if (handler instanceof String) {
            return new ActivityClassNameHandler((String) handler);
        }
        if (handler instanceof Class) {
            return new ActivityClassNameHandler(((Class<?>) handler).getName());
        }
        return null;
    }

    private static String key(String scheme, String host, String path) {
        return scheme.toLowerCase() + "://" + host.toLowerCase() + RouterUtils.appendSlash(path);
    }

    private UriHandler findHandler(UriRequest request) {
        Uri uri = request.getUri();
        String scheme = TextUtils.isEmpty(uri.getScheme()) ? mDefaultScheme : uri.getScheme();
        String host = TextUtils.isEmpty(uri.getHost()) ? mDefaultHost : uri.getHost();
        return mRoutes.get(key(scheme, host, uri.getPath()));
    }

    @Override
    protected boolean shouldHandle(@NonNull UriRequest request) {
        return findHandler(request) != null;
    }

    @Override
    protected void handleInternal(@NonNull UriRequest request, @NonNull final UriCallback callback) {
        findHandler(request).handle(request, new UriCallback() {
            @Override
            public void onNext() {
                callback.onComplete(UriResult.CODE_NOT_FOUND);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }
}
