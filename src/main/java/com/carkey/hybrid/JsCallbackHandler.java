package com.carkey.hybrid;

import android.webkit.WebView;

import com.carkey.hybrid.control.HybridCode;

/**
 * Sends a bridge service's answers to its page; BaseHybridService.getJsCallbackHandler gives its
 * BaseHybridService.JsCallbackHandler. It may be kept and answer later, e.g. when a flow the page
 * started ends.
 */
public class JsCallbackHandler {

    private final BaseHybridService service;

    public JsCallbackHandler(BaseHybridService service) {
        this.service = service;
    }

    public void callbackOk(Object data, String callbackId) {
        BaseHybridService.send(webView(), HybridCode.OK.getCode(), data, "", callbackId);
    }

    public void callbackFail(String callbackId) {
        BaseHybridService.send(webView(), HybridCode.FAIL.getCode(), null, "", callbackId);
    }

    public void callbackFail(Object data, String msg, String callbackId) {
        BaseHybridService.send(webView(), HybridCode.FAIL.getCode(), data, msg, callbackId);
    }

    private WebView webView() {
        return service.getHost() == null ? null : service.getHost().getWebView();
    }
}
