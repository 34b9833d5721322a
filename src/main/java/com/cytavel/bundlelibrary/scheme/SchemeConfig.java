package com.cytavel.bundlelibrary.scheme;

import android.text.TextUtils;

import androidx.annotation.MainThread;

import com.blankj.utilcode.util.MetaDataUtils;

public class SchemeConfig {

    public static String scheme;
    public static String host;

    @MainThread
    public static String buildUrl(String extraPath) {
        return getScheme() + "://" + getHost() + extraPath;
    }

    @MainThread
    public static String getHost() {
        // An empty cached value triggers a reread, so clearing the field forces a fresh lookup.
        if (TextUtils.isEmpty(host)) {
            host = MetaDataUtils.getMetaDataInApp("ROUTE_HOST_KEY");
            if (TextUtils.isEmpty(host)) {
                host = "app.example";
            }
        }
        return host;
    }

    @MainThread
    public static String getScheme() {
        if (TextUtils.isEmpty(scheme)) {
            scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
            if (TextUtils.isEmpty(scheme)) {
                scheme = "exampleapp";
            }
        }
        return scheme;
    }
}
