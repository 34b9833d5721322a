/*
 * Stand-in for the WMRouter library (not served): a small working URI router and service loader
 * with the members this app calls.
 */
package com.sankuai.waimai.router.utils;

import android.net.Uri;

import java.util.Map;

public class RouterUtils {

    /** Adds the non-null params to the query of the uri, replacing those of the same name. */
    public static Uri appendParams(Uri uri, Map<String, String> params) {
        if (uri == null || params == null || params.isEmpty()) {
            return uri;
        }
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!params.containsKey(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /** Gives a path that starts with one slash. */
    public static String appendSlash(String path) {
        if (path == null || path.isEmpty()) {
            return "/";
        }
        return path.startsWith("/") ? path : "/" + path;
    }
}
