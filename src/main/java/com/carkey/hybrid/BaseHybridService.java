package com.carkey.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.carkey.hybrid.control.HybridCode;
import com.carkey.hybrid.entity.HyCallBack;
import com.carkey.hybrid.host.HybridHost;
import com.carkey.hybrid.host.HybridWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A bridge service (marked @HybridService): HybridManager makes one for each page that calls it
 * and hands it the page's host; its @HybridMethod methods answer through JsCallbackHandler.
 */
public abstract class BaseHybridService {

    /** The JS function a page's answers are sent to, as javascript:callBack({code, data, msg, callbackId}). */
    public static final String JS_CALLBACK = "callBack";

    private HybridHost host;

    final void attach(HybridHost host) {
        this.host = host;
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

    /** Starts a screen from the page's activity; its result comes back to onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public JsCallbackHandler getJsCallbackHandler() {
        return new JsCallbackHandler();
    }

    public void traceException(Exception e, String where) {
        Log.e(getClass().getSimpleName(), where, e);
    }

    /**
     * Sends this service's answers to its page. It may be kept and answer later, e.g. when a flow
     * the page started ends.
     */
    public class JsCallbackHandler {

        public void callbackOk(Object data, String callbackId) {
            send(webView(), HybridCode.OK.getCode(), data, "", callbackId);
        }

        public void callbackFail(String callbackId) {
            send(webView(), HybridCode.FAIL.getCode(), null, "", callbackId);
        }

        public void callbackFail(Object data, String msg, String callbackId) {
            send(webView(), HybridCode.FAIL.getCode(), data, msg, callbackId);
        }

        private WebView webView() {
            return host == null ? null : host.getWebView();
        }
    }

    static void send(final WebView webView, int code, Object data, String msg, String callbackId) {
        HyCallBack callBack = new HyCallBack();
        callBack.setCode(code);
        callBack.setData(toJsonValue(data));
        callBack.setMsg(msg);
        callBack.setCallbackId(callbackId);
        final String script = "javascript:" + JS_CALLBACK + "(" + JsonUtil.toJson(callBack) + ")";
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(script);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> webView.loadUrl(script));
        }
    }

    /** JSON objects and JSON text go to the page as JSON, anything else as it is. */
    static Object toJsonValue(Object data) {
        if (data instanceof JSONObject || data instanceof JSONArray) {
            return JsonUtil.fromJson(data.toString(), Object.class);
        }
        if (data instanceof String) {
            String text = ((String) data).trim();
            if (!TextUtils.isEmpty(text) && (text.startsWith("{") || text.startsWith("["))) {
                try {
                    return JsonUtil.fromJson(text, Object.class);
                } catch (RuntimeException e) {
                    return data;
                }
            }
        }
        return data;
    }
}
