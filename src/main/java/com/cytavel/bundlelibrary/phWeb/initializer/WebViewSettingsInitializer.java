package com.cytavel.bundlelibrary.phWeb.initializer;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.util.AppUtils;

/** Applies the web container's settings (JavaScript, storage, zoom, the app's user agent). */
public class WebViewSettingsInitializer {

    public WebView initialize(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        String suffix = AppUtils.getUserAgentSuffix(context);
        String userAgent = settings.getUserAgentString();
        if (suffix != null && (userAgent == null || !userAgent.endsWith(suffix))) {
            settings.setUserAgentString(userAgent + suffix);
        }
        return webView;
    }
}
