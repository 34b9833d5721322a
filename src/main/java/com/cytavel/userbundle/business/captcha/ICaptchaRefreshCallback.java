package com.cytavel.userbundle.business.captcha;

/**
 * The outcome of asking CaptchaImpl for a new captcha image.
 */
public interface ICaptchaRefreshCallback {
    void onSuccess();

    default void onFailed(int code, String msg) {
    }
}
