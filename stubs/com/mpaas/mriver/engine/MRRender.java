/*
 * Stand-in for the mPaaS mini-program engine's render (the web engine is not rebuilt): a page's
 * render over the view that holds it, reporting that view's scrolling; it has no web view.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.view.View;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.APWebView;

public class MRRender implements Render {
    private final Activity activity;
    private final View view;

    public MRRender(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    @Override
    public int getScrollY() {
        return view.getScrollY();
    }

    @Override
    public void setScrollChangedCallback(final ScrollChangedCallback callback) {
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                callback.onScroll(x - oldX, y - oldY);
            }
        });
    }

    /** The engine's web view: none without the engine. */
    public APWebView getWebView() {
        return null;
    }
}
