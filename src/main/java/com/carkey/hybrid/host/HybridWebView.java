package com.carkey.hybrid.host;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The page a bridge service works on when its host gives no behaviour of its own: the title is
 * the activity's, back goes back in the web view's history. Bars and menus belong to the host
 * screens, so here they are left as they are.
 */
public class HybridWebView {

    private final Activity activity;
    private final WebView webView;

    public HybridWebView(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public WebView getWebkitWebView() {
        return webView;
    }

    /** Whether this is a mini-program container's web view; a plain web view is not. */
    public boolean isAPWebView() {
        return false;
    }

    public void setTitle(String title) {
        if (activity != null) {
            activity.setTitle(title);
        }
    }

    public void goBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (activity != null) {
            activity.finish();
        }
    }

    public void showTitleView(boolean show) {
    }

    public void showOptionMenu(boolean show) {
    }

    public void showTitleLoading(boolean show) {
    }

    public void setStatusBar(String colorCode, boolean show, boolean darkFont) {
    }
}
