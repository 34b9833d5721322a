/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * Base of an embedded view: the host binds it to its page and app (bind) before onCreate.
 */
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public abstract class BaseEmbedView implements IEmbedView {
    protected Page mOuterPage;
    protected App mOuterApp;
    protected String mViewId;

    public void bind(Page page, String viewId) {
        this.mOuterPage = page;
        this.mOuterApp = page == null ? null : page.getApp();
        this.mViewId = viewId;
    }

    public Page getOuterPage() {
        return mOuterPage;
    }

    public String getViewId() {
        return mViewId;
    }

    @Override
    public void onCreate(Map<String, String> params) {
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public void triggerPreSnapshot() {
    }

    @Override
    public void onAttachedToWebView() {
    }

    @Override
    public void onDetachedToWebView() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    @Override
    public void onWebViewPause() {
    }

    @Override
    public void onWebViewResume() {
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onReceivedMessage(String action, JSONObject params, BridgeCallback callback) {
    }

    @Override
    public void onReceivedRender(JSONObject params, BridgeCallback callback) {
    }
}
