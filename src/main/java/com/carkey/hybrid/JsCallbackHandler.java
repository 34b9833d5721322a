package com.carkey.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.carkey.hybrid.control.HybridCode;
import com.carkey.hybrid.entity.HyCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

/** Sends a service's answer to the page: javascript:callBack({code, data, msg, callbackId}). */
public class JsCallbackHandler {

    public static final String JS_CALLBACK = "callBack";

    private final WebView webView;

    public JsCallbackHandler(WebView webView) {
        this.webView = webView;
    }

    public void callbackOk(Object data, String callbackId) {
        send(HybridCode.OK.getCode(), data, "", callbackId);
    }

    public void callbackFail(String callbackId) {
        send(HybridCode.FAIL.getCode(), null, "", callbackId);
    }

    public void callbackFail(Object data, String msg, String callbackId) {
        send(HybridCode.FAIL.getCode(), data, msg, callbackId);
    }

    public void callback(HybridCode code, String msg, String callbackId) {
        send(code.getCode(), null, msg, callbackId);
    }

    private void send(int code, Object data, String msg, String callbackId) {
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
