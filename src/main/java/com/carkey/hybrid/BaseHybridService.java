package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.carkey.hybrid.host.HybridHost;
import com.carkey.hybrid.host.HybridWebView;

/**
 * A bridge service (marked @HybridService): HybridManager makes one for each page that calls it
 * and hands it the page's host; its @HybridMethod methods answer through the callback handler.
 */
public abstract class BaseHybridService {

    private HybridHost host;
    private JsCallbackHandler jsCallbackHandler;

    final void attach(HybridHost host) {
        this.host = host;
        this.jsCallbackHandler = new JsCallbackHandler(host.getWebView());
    }

    public void onCreate(HybridHost host) {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public HybridHost getHost() {
        return host;
    }

    public Activity getActivity() {
        return host == null ? null : host.getActivity();
    }

    public HybridWebView getWebView() {
        return host == null ? null : host.getHybridWebView();
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return jsCallbackHandler;
    }

    public void traceException(Exception e, String where) {
        Log.e(getClass().getSimpleName(), where, e);
    }
}
