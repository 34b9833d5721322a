/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.thirdpartyauth.listener;

public interface AuthListener<T> {
    void onSuccess(T resultData);

    void onFailed(String code, String msg);
}
