/*
 * Stand-in for the mini-program container kernel (ariver, a host program that is not served):
 * only the types and calls this project uses. 
 * A native view that a page embeds; the host calls these as the page and its web view change.
 */
package com.alibaba.ariver.engine.api.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface IEmbedView {
    void onCreate(Map<String, String> params);

    View getView(int width, int height, String viewId, String type, Map<String, String> params);

    String getType();

    Bitmap getSnapshot();

    void triggerPreSnapshot();

    void onAttachedToWebView();

    void onDetachedToWebView();

    void onDestroy();

    void onEmbedViewVisibilityChanged(int visibility);

    void onWebViewPause();

    void onWebViewResume();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onReceivedMessage(String action, JSONObject params, BridgeCallback callback);

    void onReceivedRender(JSONObject params, BridgeCallback callback);
}
