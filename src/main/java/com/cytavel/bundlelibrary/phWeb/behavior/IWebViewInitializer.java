package com.cytavel.bundlelibrary.phWeb.behavior;

import android.webkit.WebView;

/** A page that hands out the WebView it shows. */
public interface IWebViewInitializer {
    WebView provideWebView();
}
