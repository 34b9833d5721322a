/*
 * Stand-in for the mPaaS web view API (part of the mini-program container, not served): only the
 * calls this project uses.
 */
package com.mpaas.mriver.nebula.api.webview;

public interface APWebView {
    boolean canGoBack();
}
