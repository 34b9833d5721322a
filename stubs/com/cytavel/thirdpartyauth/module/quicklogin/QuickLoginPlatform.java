/*
 * Stand-in for the third-party sign-in SDKs (Alipay, WeChat, carrier quick login; not served,
 * sign-in is not rebuilt): the members this app calls. No platform is registered and every
 * request reports that sign-in is unavailable, so the app takes its own fallback paths.
 */
package com.cytavel.thirdpartyauth.module.quicklogin;

import android.content.Context;

import com.cytavel.thirdpartyauth.BaseAuthPlatform;
import com.cytavel.thirdpartyauth.listener.AuthListener;

/** Carrier quick login: a token for the phone's own number. */
public class QuickLoginPlatform extends BaseAuthPlatform {

    public void startAuth(Context context, AuthListener<String> listener) {
        listener.onFailed(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
    }

    public void getPhoneInfo(AuthListener<String> listener) {
        listener.onFailed(CODE_UNAVAILABLE, MSG_UNAVAILABLE);
    }
}
