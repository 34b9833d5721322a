package com.cytavel.router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Tells web links, the app's own links and other apps' links (deep links) apart. Only schemes on
 * the white list (from the config center) count as deep links. INSTANCE and Companion are the
 * same helper.
 */
public class DeepLinkHelper {

    public static final DeepLinkHelper INSTANCE = new DeepLinkHelper();
    public static final DeepLinkHelper Companion = INSTANCE;

    private static final Set<String> WHITE_LIST = new LinkedHashSet<>();
    private String scheme;

    public static void clearWhiteList() {
        synchronized (WHITE_LIST) {
            WHITE_LIST.clear();
        }
    }

    public static void addWhiteList(String scheme) {
        if (!TextUtils.isEmpty(scheme)) {
            synchronized (WHITE_LIST) {
                WHITE_LIST.add(scheme.toLowerCase());
            }
        }
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isWebScheme(String scheme) {
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** A link to another app whose scheme is on the white list. */
    public boolean isDeepLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String linkScheme = Uri.parse(url).getScheme();
        if (TextUtils.isEmpty(linkScheme) || isWebScheme(linkScheme) || linkScheme.equalsIgnoreCase(scheme)) {
            return false;
        }
        synchronized (WHITE_LIST) {
            return WHITE_LIST.contains(linkScheme.toLowerCase());
        }
    }

    /** The url a web page is opened with: trimmed, never null. */
    public String resolveUrl(String url) {
        return url == null ? "" : url.trim();
    }
}
