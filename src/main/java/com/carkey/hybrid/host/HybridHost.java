package com.carkey.hybrid.host;

import android.app.Activity;
import android.webkit.WebView;

/** The screen a bridge lives in: its activity, its web view and the object that hosts it. */
public class HybridHost {

    private final Activity activity;
    private final Object hostObject;
    private final WebView webView;
    private final HybridWebView hybridWebView;

    public HybridHost(Activity activity, Object hostObject, WebView webView) {
        this.activity = activity;
        this.hostObject = hostObject;
        this.webView = webView;
        this.hybridWebView = new HybridWebView(activity, webView);
    }

    public Activity getActivity() {
        return activity;
    }

    public Object getHostObject() {
        return hostObject;
    }

    public WebView getWebView() {
        return webView;
    }

    public HybridWebView getHybridWebView() {
        return hybridWebView;
    }
}
