/*
 * Stand-in for the Geetest captcha SDK (not served by the registry). The puzzle is a web page served
 * by the captcha service, which is not here: verifying shows nothing and reports that the user
 * closed the slider ({"code":"-14460"}), the SDK's answer when no result comes back.
 */
package com.geetest.captcha;

import android.content.Context;

public class GTCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean isSuccess, String result);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private OnWebViewShowListener webViewShowListener;
    private boolean cancelled;

    private GTCaptcha4Client(Context context) {
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        failureListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        webViewShowListener = listener;
        return this;
    }

    public GTCaptcha4Client verifyWithCaptcha() {
        if (!cancelled && failureListener != null) {
            failureListener.onFailure("{\"code\":\"-14460\",\"msg\":\"captcha closed\",\"captchaId\":\""
                    + captchaId + "\"}");
        }
        return this;
    }

    public void cancel() {
        cancelled = true;
    }
}
