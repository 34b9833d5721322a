package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Passes a page's loading to its {@link WebClientListener}: a link the listener treats as a
 * scheme is not loaded; other links load in the page.
 */
public class MyWebViewClient extends WebViewClient {

    public interface WebClientListener {
        default boolean isSchemeUrl(String url) {
            return false;
        }

        default void onLoadingUrl(String url) {
        }

        default void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        default void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        }

        default void onLoadingSuccess(WebView view, String url) {
        }

        default void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        default void onPageLoading(WebView view, String url) {
        }

        default void onUpdateVisitedHistory(WebView view, String url) {
        }
    }

    private WebClientListener listener;

    /** The container page's "resource optimize" switch (from its PageConfig). */
    public boolean resourceOptimizeOpen;

    public MyWebViewClient() {
    }

    public MyWebViewClient(boolean resourceOptimizeOpen) {
        this.resourceOptimizeOpen = resourceOptimizeOpen;
    }

    public void setWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener == null) {
            return false;
        }
        if (listener.isSchemeUrl(url)) {
            return true;
        }
        listener.onLoadingUrl(url);
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (listener != null) {
            listener.onPageStarted(view, url, favicon);
            listener.onPageLoading(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (listener != null) {
            listener.onLoadingSuccess(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener != null) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (listener != null) {
            listener.onReceivedError(view, request, error);
            // Only the page itself failing counts as the page's error.
            if (request.isForMainFrame()) {
                listener.onReceivedError(view, error.getErrorCode(), String.valueOf(error.getDescription()),
                        request.getUrl().toString());
            }
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        if (listener != null) {
            listener.onUpdateVisitedHistory(view, url);
        }
    }
}
