package com.mpaas.mriver.integration.embed;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * A native view inside an "mpaas-component" element: MRComponentView creates it (no-argument
 * constructor), gives it its element id, then onCreate, and passes on the page's lifecycle,
 * render and messages.
 */
public interface IMREmbedView {
    void initElementId(String elementId);

    void onCreate(Context context, Page page, IEmbedView hostView);

    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    void onReceivedRender(JSONObject data, BridgeCallback callback);

    void onReceivedMessage(String message, JSONObject data, BridgeCallback callback);

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onWebViewPause();

    void onWebViewResume();

    void onEmbedViewVisibilityChanged(int visibility);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onDestroy();
}
